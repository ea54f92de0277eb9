package ui

import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import G2.SeriesDetailLoader
import com.beltaro.tv.R
import com.beltaro.tv.data.model.Category
import com.beltaro.tv.data.model.Channel
import com.beltaro.tv.data.model.SeriesItem
import com.beltaro.tv.ui.main.LiveTvFragment
import com.beltaro.tv.util.AppConstants
import data.SeriesDao
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * State of the live TV screen: the content type (live TV, movies or series), the items of the chosen
 * category and those matching the search. Movies and series are shown as channels without a favourite; a series
 * opens its detail.
 */
class LiveTvViewModel : ViewModel() {
    lateinit var dao: SeriesDao
    var type: String = AppConstants.TYPE_LIVE_TV
    var items: List<Channel> = emptyList()
    var shown: List<Channel> = emptyList()
    var query = ""
    private var series: List<SeriesItem> = emptyList()
    private var loadJob: Job? = null

    suspend fun categories(): List<Category> = when (type) {
        AppConstants.TYPE_MOVIE -> dao.getVodCategories()
        AppConstants.TYPE_SERIES -> dao.getSeriesCategories()
        else -> dao.getLiveCategories()
    }

    private suspend fun fetch(categoryId: String?): List<Channel> = when (type) {
        AppConstants.TYPE_MOVIE -> dao.getVodStreams(categoryId)
            .map { Channel(it.streamId, it.name, it.coverUrl, it.streamUrl, isLive = false, categoryId = categoryId) }
        AppConstants.TYPE_SERIES -> dao.getSeries(categoryId).also { series = it }
            .map { Channel(it.seriesId, it.name, it.coverUrl, null, isLive = false, categoryId = categoryId) }
        else -> dao.getLiveStreams(categoryId)
    }

    /**
     * Loads a category's items (every category's when null; only the favourites when asked). A load still running is
     * cancelled first, so an earlier choice that finishes last cannot replace this one.
     */
    fun load(fragment: LiveTvFragment, categoryId: String?, favorites: Boolean) {
        loadJob?.cancel()
        loadJob = fragment.viewLifecycleOwner.lifecycleScope.launch {
            val binding = fragment.binding ?: return@launch
            binding.progressBar.isVisible = true
            binding.statusText.isVisible = false
            try {
                items = fetch(categoryId).filter { !favorites || it.isFavorite }
                binding.progressBar.isVisible = false
                filter(fragment)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                binding.progressBar.isVisible = false
                items = emptyList()
                fragment.channelAdapter.setItems(items)
                status(fragment, fragment.getString(R.string.live_load_failed, e.message))
            }
        }
    }

    /** Shows the items whose name contains the search text; the status text when none. */
    fun filter(fragment: LiveTvFragment) {
        shown = items.filter { it.name.contains(query.trim(), ignoreCase = true) }
        fragment.channelAdapter.setItems(shown)
        status(fragment, if (shown.isEmpty()) fragment.getString(R.string.live_empty) else null)
    }

    fun status(fragment: LiveTvFragment, text: String?) {
        val binding = fragment.binding ?: return
        binding.statusText.text = text
        binding.statusText.isVisible = text != null
    }

    fun toggleFavorite(fragment: LiveTvFragment, channel: Channel) = fragment.viewLifecycleOwner.lifecycleScope.launch {
        dao.setFavorite(channel.streamId, !channel.isFavorite)
        items = items.map { if (it.streamId == channel.streamId) it.copy(isFavorite = !channel.isFavorite) else it }
        filter(fragment)
    }

    /** Opens the detail of a series of the list, as the Series screen does. */
    fun openSeries(fragment: LiveTvFragment, item: Channel) {
        val chosen = series.firstOrNull { it.seriesId == item.streamId } ?: return
        fragment.lifecycleScope.launch(block = SeriesDetailLoader(fragment, dao, chosen))
    }

    /** Plays the item at index of the shown list; an item without a stream (a series) is not played. */
    fun play(fragment: LiveTvFragment, index: Int) {
        val item = shown.getOrNull(index) ?: return
        val url = item.streamUrl ?: return
        play(fragment, dao, url, item.name, item.streamId, if (item.isLive) "live" else "movie", index, shown.size,
            item.logoUrl, if (item.isLive) null else item.name, null, null)
    }
}
