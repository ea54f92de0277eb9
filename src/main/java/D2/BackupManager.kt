package D2

import C3.DeviceInfo
import android.content.Context
import com.beltaro.tv.data.model.BackupData
import com.beltaro.tv.data.model.BackupSaveRequest
import com.beltaro.tv.data.model.DeviceIdRequest
import com.beltaro.tv.prefs.PrefsManager
import dao.PlaylistRepository
import com.google.gson.Gson
import di.DaoFactory
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Backups on the backend, keyed by the device id: the favourite channels and the settings (without
 * the server credentials and the backend URL). Each call returns whether the backend accepted it.
 */
class BackupManager(private val context: Context, private val prefs: PrefsManager, private val channelDao: PlaylistRepository) {

    private fun api() = DaoFactory.provideBackendApi(prefs.backendUrl)

    private fun deviceId() = DeviceInfo.getDeviceId(context)

    private suspend fun backupData(now: Long) = BackupData(channelDao.getFavoriteIds().map { it.toString() },
        prefs.prefs().all.filter { it.key !in PRIVATE_KEYS && it.value != null }.mapValues { it.value!! }, now)

    /** Saves the backup; on success `last_backup_time` is set. */
    suspend fun saveBackup(): Boolean {
        val now = System.currentTimeMillis()
        val response = api().saveBackup(BackupSaveRequest(deviceId(), backupData(now)))
        val saved = response.isSuccessful && response.body()?.success == true
        if (saved) prefs.prefs().edit().putLong("last_backup_time", now).apply()
        return saved
    }

    /** Puts the saved settings back and marks the saved favourites; false when there is no backup. */
    suspend fun restoreBackup(): Boolean {
        val data = api().restoreBackup(DeviceIdRequest(deviceId())).body() ?: return false
        val current = prefs.prefs().all
        val editor = prefs.prefs().edit()
        data.settings.orEmpty().filterKeys { it !in PRIVATE_KEYS }.forEach { (key, value) ->
            when (value) {
                is Boolean -> editor.putBoolean(key, value)
                is String -> editor.putString(key, value)
                // JSON numbers come back as doubles: a key stored as a long, or too big for an int, stays a long
                is Number -> if (current[key] is Long || value.toLong() != value.toInt().toLong()) {
                    editor.putLong(key, value.toLong())
                } else {
                    editor.putInt(key, value.toInt())
                }
            }
        }
        editor.apply()
        data.favorites.orEmpty().mapNotNull { it.toIntOrNull() }.forEach { channelDao.setFavorite(it, true) }
        return true
    }

    /** Writes the favourites and settings as JSON to beltaro_backup.json in [dir]; returns the file. */
    suspend fun exportBackup(dir: File): File {
        val json = Gson().toJson(backupData(System.currentTimeMillis()))
        val file = File(dir, "beltaro_backup.json")
        withContext(Dispatchers.IO) { file.writeText(json) }
        return file
    }

    companion object {
        private val PRIVATE_KEYS = setOf("server_url", "username", "password", "backend_url")
    }
}
