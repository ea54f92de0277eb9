package data

import com.beltaro.tv.data.api.XtreamApi
import com.beltaro.tv.data.model.CachedCategory
import com.beltaro.tv.data.model.CachedChannel
import com.beltaro.tv.data.model.Category
import com.beltaro.tv.data.model.Channel
import com.beltaro.tv.data.model.Episode
import com.beltaro.tv.data.model.Playlist
import com.beltaro.tv.data.model.Season
import com.beltaro.tv.data.model.SeriesItem
import com.beltaro.tv.data.model.VodItem
import com.beltaro.tv.data.model.WatchHistoryItem
import com.beltaro.tv.data.model.XtreamAccountInfo
import com.beltaro.tv.data.model.XtreamCategory
import com.beltaro.tv.data.model.toChannel
import com.beltaro.tv.prefs.PrefsManager
import dao.ActivityMainBinding
import dao.FragmentPlaylistBinding
import dao.PlaylistDao
import dao.PlaylistRepository
import di.DaoFactory
import java.io.IOException
import java.net.URI
import retrofit2.Response

/** The body of a successful response; an HTTP error or an empty body throws IOException. */
fun <T> body(response: Response<T>): T {
    if (!response.isSuccessful) throw IOException("HTTP " + response.code())
    return response.body() ?: throw IOException("Empty response")
}

/**
 * The Xtream content of the saved server (URL, user name and password in PrefsManager): categories,
 * live streams (cached in the channels table with their favourite flag), movies, series and episodes.
 * Errors of the server or the network are thrown.
 */
class SeriesDao(
    private val prefs: PrefsManager,
    private val channelDao: PlaylistRepository,
    private val categoryDao: FragmentPlaylistBinding,
    private val historyDao: ActivityMainBinding,
    private val playlistDao: PlaylistDao
) {
    private var api: XtreamApi? = null
    private var apiUrl: String? = null

    private val user get() = prefs.username.orEmpty()
    private val pass get() = prefs.password.orEmpty()

    /** The Xtream service on the saved server URL. */
    @Synchronized
    fun api(): XtreamApi {
        val url = prefs.serverUrl ?: throw IOException("No server signed in")
        if (api == null || url != apiUrl) {
            api = DaoFactory.provideXtreamApi(url)
            apiUrl = url
        }
        return api!!
    }

    /**
     * Asks the server for the account. When it accepts (user_info.auth 1) the credentials are saved
     * and the playlist is added as the active one; a refusal saves nothing.
     */
    suspend fun signIn(serverUrl: String, username: String, password: String): XtreamAccountInfo {
        val info = body(DaoFactory.provideXtreamApi(serverUrl).getAccountInfo(username, password))
        if (info.userInfo?.auth == 1) {
            prefs.saveCredentials(serverUrl, username, password)
            val name = runCatching { URI(serverUrl).host }.getOrNull() ?: serverUrl
            val active = playlistDao.getActivePlaylist()
            val id = if (active != null && active.serverUrl == serverUrl && active.username == username) {
                playlistDao.update(active.copy(password = password))
                active.id
            } else {
                playlistDao.insert(Playlist(name = name, serverUrl = serverUrl, username = username, password = password))
            }
            playlistDao.setActive(id, System.currentTimeMillis())
        }
        return info
    }

    suspend fun getLiveCategories(): List<Category> =
        cache("live", body(api().getLiveCategories(user, pass, "get_live_categories")))

    suspend fun getVodCategories(): List<Category> =
        cache("movie", body(api().getVodCategories(user, pass, "get_vod_categories")))

    suspend fun getSeriesCategories(): List<Category> =
        cache("series", body(api().getSeriesCategories(user, pass, "get_series_categories")))

    private suspend fun cache(type: String, list: List<XtreamCategory>): List<Category> {
        categoryDao.insertAll(list.map { CachedCategory(it.categoryId, it.categoryName, type) })
        return list.map { Category(it.categoryId, it.categoryName) }
    }

    /** Category names by id, from the categories table (loaded from the server when empty). */
    private suspend fun names(type: String): Map<String, String> {
        val cached = categoryDao.getCategories(type)
        if (cached.isNotEmpty()) return cached.associate { it.categoryId to it.categoryName }
        val loaded = when (type) {
            "live" -> getLiveCategories()
            "movie" -> getVodCategories()
            else -> getSeriesCategories()
        }
        return loaded.associate { it.id to it.name }
    }

    /** Live channels of a category (all when null), stored in the channels table, favourites kept. */
    suspend fun getLiveStreams(categoryId: String? = null): List<Channel> {
        val list = body(api().getLiveStreams(user, pass, "get_live_streams", categoryId))
        val names = names("live")
        val favorites = channelDao.getFavoriteIds().toSet()
        val cached = list.map {
            CachedChannel(it.streamId, it.name, it.streamIcon, it.categoryId, names[it.categoryId], it.streamType ?: "live",
                it.epgChannelId, it.num, it.tvArchive, it.tvArchiveDuration, null, it.streamId in favorites)
        }
        channelDao.insertAll(cached)
        return cached.map { it.toChannel(streamUrl("live", it.streamId, "ts")) }
    }

    suspend fun getVodStreams(categoryId: String? = null): List<VodItem> {
        val list = body(api().getVodStreams(user, pass, "get_vod_streams", categoryId))
        val names = names("movie")
        return list.map {
            VodItem(it.streamId, it.name, it.streamIcon, it.rating, it.plot,
                streamUrl("movie", it.streamId, it.containerExtension ?: "mp4"), names[it.categoryId])
        }
    }

    /** Series of a category (all when null); categoryName is the category's name, else the genre. */
    suspend fun getSeries(categoryId: String? = null): List<SeriesItem> {
        val list = body(api().getSeries(user, pass, "get_series", categoryId))
        val names = names("series")
        return list.map { SeriesItem(it.seriesId ?: 0, it.name, it.cover, it.rating, it.plot, names[it.categoryId] ?: it.genre) }
    }

    /** The seasons of a series in order, each with its episodes and their stream URLs. */
    suspend fun getSeriesInfo(seriesId: Int): List<Season> {
        val info = body(api().getSeriesInfo(user, pass, "get_series_info", seriesId))
        return info.episodes.orEmpty().map { (number, episodes) ->
            Season(number.toIntOrNull() ?: 0, episodes.map {
                Episode(it.id, it.episodeNum, it.title, it.info?.duration,
                    streamUrl("series", it.id, it.containerExtension ?: "mp4"), it.info?.movieImage)
            })
        }.sortedBy { it.seasonNumber }
    }

    /** Marks a channel of the channels table as a favourite or not. */
    suspend fun setFavorite(streamId: Int, favorite: Boolean) {
        channelDao.setFavorite(streamId, favorite)
    }

    /** Records a played item in watch_history. */
    suspend fun addToHistory(item: WatchHistoryItem): Long = historyDao.insert(item)

    /** A stream URL the Xtream way: server/kind/user/password/id.extension, kind "live", "movie" or "series". */
    fun streamUrl(kind: String, id: Any, extension: String): String {
        val server = prefs.serverUrl.orEmpty().trimEnd('/')
        return "$server/$kind/$user/$pass/$id.$extension"
    }
}
