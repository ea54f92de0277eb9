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
class LoadSeriesCoroutine(private val f: SeriesFragment, c: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val b = f.binding ?: return
        val genre = f.selectedGenre
        val query = f.searchQuery.trim()
        val all = f.seasons.filterIsInstance<SeriesItem>()
        f.episodes = withContext(Dispatchers.Default) {
            all.filter { (genre == null || it.categoryName == genre) && it.name.contains(query, ignoreCase = true) }
        }
        f.seasonEpisodes = SeriesScrollListener.nextPage(f.episodes, emptyList<Any>())
        f.seriesAdapter.setItems(f.seasonEpisodes)
        b.tvEmpty.text = f.getString(R.string.series_empty)
        b.tvEmpty.isVisible = f.seasonEpisodes.isEmpty()
    }
}
