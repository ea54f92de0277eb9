package ui

import android.R.layout.simple_spinner_dropdown_item
import android.widget.ArrayAdapter
import androidx.core.view.isVisible
import com.beltaro.tv.R
import com.beltaro.tv.ui.main.MoviesFragment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Loads the server's movies and their categories (the spinner's filter, "All" first), then shows them. */
class ObserveMovies(private val f: MoviesFragment, c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val b = f.binding ?: return
        b.progressBar.isVisible = true
        b.tvEmpty.isVisible = false
        try {
            val categories = f.viewModel.getVodCategories()
            f.movies = f.viewModel.getVodStreams(null)
            val names = listOf(f.getString(R.string.all_categories)) + categories.map { it.name }
            b.seriesSpinner.adapter = ArrayAdapter(f.requireContext(), simple_spinner_dropdown_item, names)
            f.spinnerReady = true
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            b.tvEmpty.text = f.getString(R.string.live_load_failed, e.message)
            b.tvEmpty.isVisible = true
            return
        } finally {
            b.progressBar.isVisible = false
        }
        LoadMovies(f, null).invoke(scope)
    }
}
