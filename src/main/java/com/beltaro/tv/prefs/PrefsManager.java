/*
 * Reads and writes two private SharedPreferences files. One holds the server login, theme and
 * backend URL; the other holds the last device-check answer as Gson JSON, beside the time it was
 * saved. Unset login fields read as null, while theme and backend URL fall back to fixed defaults.
 * Writers use apply, so the in-memory values change at once and the disk write follows in the
 * background.
 */
package com.beltaro.tv.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltaro.tv.data.model.DeviceCheckResponse;
import com.google.gson.Gson;

/**
 * Settings live in "beltaro_settings"; cached server answers, their time and the parental PIN in
 * "beltaro_cache".
 */
public final class PrefsManager {
    public static final String DEFAULT_BACKEND_URL = "http://127.0.0.1:8089/";

    private final SharedPreferences prefs;
    private final SharedPreferences cachePrefs;
    private final Gson gson = new Gson();

    public PrefsManager(Context context) {
        this.prefs = context.getSharedPreferences("beltaro_settings", Context.MODE_PRIVATE);
        this.cachePrefs = context.getSharedPreferences("beltaro_cache", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public SharedPreferences prefs() {
        return prefs;
    }

    public SharedPreferences getCachePrefs() {
        return cachePrefs;
    }

    public String getServerUrl() {
        return prefs.getString("server_url", null);
    }

    public String getUsername() {
        return prefs.getString("username", null);
    }

    public String getPassword() {
        return prefs.getString("password", null);
    }

    /**
     * All three keys go in one edit, so a reader never sees a new URL beside an old username.
     */
    public void saveCredentials(String serverUrl, String username, String password) {
        prefs.edit().putString("server_url", serverUrl).putString("username", username).putString("password", password).apply();
    }

    /** "dark", "light" or "system", as CrystalPlayApp applies it. */
    public String getThemeMode() {
        return prefs.getString("app_theme", "dark");
    }

    /** Base URL of the app's backend (BackendApi). */
    public String getBackendUrl() {
        return prefs.getString("backend_url", DEFAULT_BACKEND_URL);
    }

    public DeviceCheckResponse getCachedDeviceCheck() {
        String json = cachePrefs.getString("device_check", null);
        // Null when no check was ever saved.
        return json == null ? null : gson.fromJson(json, DeviceCheckResponse.class);
    }

    public DeviceCheckResponse getDeviceCheckResponse() {
        return getCachedDeviceCheck();
    }

    /** Stores the answer of the device check and the time it was received. */
    public void saveDeviceCheck(DeviceCheckResponse response) {
        cachePrefs.edit().putString("device_check", gson.toJson(response)).putLong("cache_timestamp", System.currentTimeMillis()).apply();
    }
}
