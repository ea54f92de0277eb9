/*
 * Runs the work of a settings button by type: backup, restore, export, clearing the cache, an
 * update check, or a licence check for 6 or any other type. The result becomes a long toast.
 * Restore and the licence check run the fragment's onViewCreated again on its current view, so the
 * screen is filled anew. Any failure other than cancellation becomes FAILED[type] with the
 * exception's message, while cancellation is rethrown and shows nothing.
 */
package L2

import D2.LicenseRepository
import android.widget.Toast
import androidx.room.RoomDatabase
import com.beltaro.tv.ui.settings.SettingsFragment
import di.DaoFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The work of a settings button (see ActionClickListener); its outcome or failure is shown as a toast. */
class SettingsTask(private val fragment: SettingsFragment, private val type: Int) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Read before the try, so a detached fragment makes the task throw here instead of showing
        // a failure toast.
        val context = fragment.requireContext()
        val message = try {
            when (type) {
                0 -> if (fragment.backupManager.saveBackup()) {
                    // Read after the save, and 0 formats as the epoch date if no time was stored.
                    val time = fragment.prefsManager.prefs().getLong("last_backup_time", 0L)
                    fragment.binding?.lastBackupText?.text = "Last backup: " + SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault()).format(Date(time))
                    "Backup saved"
                } else "Backup failed"
                1 -> if (fragment.backupManager.restoreBackup()) {
                    // Done only on success and only while a view exists. It sets the screen up
                    // again with the restored values.
                    fragment.view?.let { fragment.onViewCreated(it, null) }
                    "Backup restored"
                } else "No backup to restore"
                // Falls back to internal files when no external files directory is available.
                2 -> "Exported to " + fragment.backupManager.exportBackup(context.getExternalFilesDir(null) ?: context.filesDir).path
                3 -> {
                    // File deletion and the database write run on the IO dispatcher, and the
                    // message is built after they finish.
                    withContext(Dispatchers.IO) {
                        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                        val db: RoomDatabase = DaoFactory.from(context).appDatabaseProvider.get()
                        // Only the categories table is emptied; other tables keep their rows.
                        db.openHelper.writableDatabase.delete("categories", null, null)
                    }
                    "Cache cleared"
                }
                5 -> fragment.licenseRepository.checkForUpdate().let {
                    if (it.updateAvailable) "Update available: v${it.latestVersion}" else "You have the latest version (v${LicenseRepository.APP_VERSION})"
                }
                else -> {
                    val answer = fragment.licenseRepository.checkDevice()
                    fragment.view?.let { fragment.onViewCreated(it, null) }
                    // A message from the answer wins. With no answer the check counts as failed.
                    // Otherwise the status label, just refreshed by onViewCreated, is quoted.
                    answer?.message ?: if (answer == null) "Licence check failed" else "Licence: " + fragment.binding?.licenseStatusText?.text
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Indexed by type. Type 4 never runs here because ActionClickListener handles the PIN
            // itself, which is why its entry is empty.
            FAILED[type] + ": " + e.message
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    private companion object {
        val FAILED = arrayOf("Backup failed", "Restore failed", "Export failed", "Clearing the cache failed", "", "Update check failed", "Licence check failed")
    }
}
