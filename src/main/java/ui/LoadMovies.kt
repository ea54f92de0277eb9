/*
 * Narrows the movies already loaded on the fragment by category and search text off the main
 * thread. It then shows the first page and the empty message when nothing matches.
 */
package ui

import androidx.core.view.isVisible
import com.beltaro.tv.R
import com.beltaro.tv.data.model.VodItem
import com.beltaro.tv.ui.main.MoviesFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Filters the movies by the spinner's category and the search text, and shows the first page. */
class LoadMovies(private val fragment: MoviesFragment, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val binding = fragment.binding ?: return
        // Position 0 is the "All" entry that ObserveMovies puts first, so it means no category
        // filter.
        val category = if (binding.seriesSpinner.selectedItemPosition > 0) binding.seriesSpinner.selectedItem as String else null
        val query = fragment.searchText.trim()
        // Only VodItem entries are kept; anything else in the list is dropped.
        val movies = fragment.movies.filterIsInstance<VodItem>()
        fragment.filteredMovies = withContext(Dispatchers.Default) {
            // An empty search matches every name, because contains("") is true.
            movies.filter { (category == null || it.categoryName == category) && it.name.contains(query, ignoreCase = true) }
        }
        // The page is taken with an empty list of already shown items, so the result is the first
        // page.
        fragment.visibleMovies = SeriesScrollListener.nextPage(fragment.filteredMovies, emptyList<Any>())
        fragment.movieAdapter.setItems(fragment.visibleMovies)
        binding.tvEmpty.text = fragment.getString(R.string.movies_empty)
        binding.tvEmpty.isVisible = fragment.visibleMovies.isEmpty()
    }
}
