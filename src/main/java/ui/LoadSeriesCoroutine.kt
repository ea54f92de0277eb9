/*
 * Narrows the series already loaded on the fragment by genre and search text off the main thread.
 * It then shows the first page, and the empty message when nothing matches.
 */
package ui

import androidx.core.view.isVisible
import com.beltaro.tv.R
import com.beltaro.tv.data.model.SeriesItem
import com.beltaro.tv.ui.main.SeriesFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Filters the series by the chosen genre and the search text, and shows the first page. */
class LoadSeriesCoroutine(private val fragment: SeriesFragment, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val binding = fragment.binding ?: return
        // A null genre applies no genre filter.
        val genre = fragment.selectedGenre
        val query = fragment.searchQuery.trim()
        // Only SeriesItem entries are kept from the fragment's list.
        val all = fragment.seasons.filterIsInstance<SeriesItem>()
        fragment.episodes = withContext(Dispatchers.Default) {
            all.filter { (genre == null || it.categoryName == genre) && it.name.contains(query, ignoreCase = true) }
        }
        // Starting from an empty list of shown items gives the first page.
        fragment.seasonEpisodes = SeriesScrollListener.nextPage(fragment.episodes, emptyList<Any>())
        fragment.seriesAdapter.setItems(fragment.seasonEpisodes)
        binding.tvEmpty.text = fragment.getString(R.string.series_empty)
        binding.tvEmpty.isVisible = fragment.seasonEpisodes.isEmpty()
    }
}
