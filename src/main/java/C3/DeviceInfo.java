package C3;

import android.content.Context;
import android.provider.Settings;

public final class DeviceInfo {
    /** The device's Android id, the key the backend knows this device by. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "unknown";
    }
}
