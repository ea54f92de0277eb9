@file:JvmName("Playback")

package ui

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.beltaro.tv.data.model.WatchHistoryItem
import com.beltaro.tv.ui.player.PlayerActivity
import data.SeriesDao
import kotlinx.coroutines.launch

/**
 * Plays a stream in PlayerActivity with the extras it reads (type "live", "movie" or "series"; the
 * last two are VOD) and records it in watch_history. A player already open is replaced.
 */
fun play(fragment: Fragment, dao: SeriesDao, url: String, name: String, id: Int, type: String, index: Int, count: Int,
         logo: String?, title: String?, season: Int?, episode: Int?) {
    fragment.startActivity(Intent(fragment.requireContext(), PlayerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        .putExtra("stream_url", url).putExtra("channel_name", name).putExtra("stream_id", id)
        .putExtra("is_vod", type != "live").putExtra("channel_index", index).putExtra("channel_count", count))
    fragment.lifecycleScope.launch {
        runCatching {
            dao.addToHistory(WatchHistoryItem(channelId = id, channelName = name, channelLogo = logo, streamUrl = url,
                type = type, vodTitle = title, seasonNum = season, episodeNum = episode))
        }
    }
}
