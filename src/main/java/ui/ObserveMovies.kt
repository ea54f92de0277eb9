/*
 * Fetches the movie categories and all movies, fills the category spinner, then runs LoadMovies in
 * the same coroutine to show the first page.
 */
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
class ObserveMovies(private val fragment: MoviesFragment, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val binding = fragment.binding ?: return
        binding.progressBar.isVisible = true
        binding.tvEmpty.isVisible = false
        try {
            val categories = fragment.viewModel.getVodCategories()
            // A null category asks for every category's movies, which LoadMovies then filters
            // locally.
            fragment.movies = fragment.viewModel.getVodStreams(null)
            val names = listOf(fragment.getString(R.string.all_categories)) + categories.map { it.name }
            binding.seriesSpinner.adapter = ArrayAdapter(fragment.requireContext(), simple_spinner_dropdown_item, names)
            // The flag is set only after the spinner has its adapter, and stays unset if either
            // fetch fails.
            fragment.spinnerReady = true
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine ends instead of reporting a load failure.
            if (e is CancellationException) throw e
            binding.tvEmpty.text = fragment.getString(R.string.live_load_failed, e.message)
            binding.tvEmpty.isVisible = true
            return
        } finally {
            // Runs on success, failure and cancellation alike, so the progress bar never stays
            // visible.
            binding.progressBar.isVisible = false
        }
        // Runs only after a successful load, when the spinner's position 0 selects "All".
        LoadMovies(fragment, null).invoke(scope)
    }
}
