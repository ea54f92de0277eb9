package D2

import C3.DeviceInfo
import android.content.Context
import com.beltaro.tv.data.model.DeviceCheckRequest
import com.beltaro.tv.data.model.DeviceCheckResponse
import com.beltaro.tv.data.model.UpdateResult
import com.beltaro.tv.prefs.PrefsManager
import data.body
import di.DaoFactory
import java.util.Locale

/** The licence: the device check against the backend, and its latest version. */
class LicenseRepository(private val context: Context, private val prefs: PrefsManager) {

    private fun api() = DaoFactory.provideBackendApi(prefs.backendUrl)

    /**
     * Sends the device check and stores the answer with `cache_timestamp` (PrefsManager's cached
     * device check); returns it, or null when the backend answers with an error status. The
     * country and what is playing are sent only with analytics consent.
     */
    suspend fun checkDevice(): DeviceCheckResponse? {
        val consent = prefs.prefs().getBoolean("analytics_consent", false)
        val request = DeviceCheckRequest(DeviceInfo.getDeviceId(context), APP_VERSION, consent,
            if (consent) Locale.getDefault().country.ifBlank { null } else null,
            if (consent) prefs.prefs().getString("currently_playing", null) else null)
        val answer = api().checkDevice(request).body() ?: return null
        prefs.saveDeviceCheck(answer)
        return answer
    }

    suspend fun checkForUpdate(): UpdateResult {
        val version = body(api().getVersion())
        return UpdateResult(version.versionCode > APP_VERSION_CODE, version.version, version.downloadUrl, version.changelog)
    }

    companion object {
        const val APP_VERSION = "1.0.0"
        const val APP_VERSION_CODE = 1
    }
}
