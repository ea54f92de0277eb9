package data

import com.beltaro.tv.data.model.Playlist
import com.beltaro.tv.prefs.PrefsManager
import dao.PlaylistDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The signed-in source: saved credentials and the active playlist. */
class PlaylistRepository(private val prefs: PrefsManager, private val playlistDao: PlaylistDao) {

    /** True while a server URL and a user name are saved, read when collected. */
    fun isAuthenticated(): Flow<Boolean> = flow {
        emit(!prefs.serverUrl.isNullOrBlank() && !prefs.username.isNullOrBlank())
    }

    /** Makes the playlist the active source: its credentials become the saved ones. */
    suspend fun activate(playlist: Playlist) {
        prefs.saveCredentials(playlist.serverUrl, playlist.username, playlist.password)
        playlistDao.setActive(playlist.id, System.currentTimeMillis())
    }
}
