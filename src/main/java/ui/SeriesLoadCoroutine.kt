package ui

import android.R.layout.simple_spinner_dropdown_item
import android.widget.ArrayAdapter
import androidx.core.view.isVisible
import com.beltaro.tv.R
import com.beltaro.tv.ui.main.SeriesFragment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Loads the server's series and their categories (the genre filter, "All" first), then shows them. */
class SeriesLoadCoroutine(private val f: SeriesFragment, c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val b = f.binding ?: return
        b.progressBar.isVisible = true
        b.tvEmpty.isVisible = false
        try {
            val categories = f.seriesDao.getSeriesCategories()
            f.seasons = f.seriesDao.getSeries(null)
            val names = listOf(f.getString(R.string.all_categories)) + categories.map { it.name }
            b.spinner.adapter = ArrayAdapter(f.requireContext(), simple_spinner_dropdown_item, names)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            b.tvEmpty.text = f.getString(R.string.live_load_failed, e.message)
            b.tvEmpty.isVisible = true
            return
        } finally {
            b.progressBar.isVisible = false
        }
        LoadSeriesCoroutine(f, null).invoke(scope)
    }
}
