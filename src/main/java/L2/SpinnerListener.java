/*
 * Saves a spinner's choice into the main preferences under a key picked by type. The value is
 * taken from the array given at construction, at the chosen position. The theme type also applies
 * the night mode right away.
 */
package L2;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatDelegate;

import com.beltaro.tv.ui.settings.SettingsFragment;

/**
 * The settings spinners, each saving the value at the chosen position: 0 buffer_size, 1 stream_quality,
 * 2 aspect_ratio, 3 app_theme (also applied as the night mode), 4 sleep_timer_minutes.
 */
public final class SpinnerListener implements AdapterView.OnItemSelectedListener {
    private final SettingsFragment fragment;
    /**
     * An int array for the sleep timer and a String array for every other type, where positions
     * must match the spinner's items.
     */
    private final Object values;
    private final int type;

    public SpinnerListener(SettingsFragment fragment, Object values, int type) {
        this.fragment = fragment;
        this.values = values;
        this.type = type;
    }

    /**
     * Shortcut for the theme spinner, with type 3.
     */
    public SpinnerListener(String[] themeValues, SettingsFragment fragment) {
        this(fragment, themeValues, 3);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (type == 4) {
            // Saved as an int, unlike the other keys, which are saved as strings.
            fragment.getPrefsManager().getPrefs().edit().putInt("sleep_timer_minutes", ((int[]) values)[position]).apply();
            return;
        }
        String value = ((String[]) values)[position];
        // Any type from 3 up falls through to app_theme here, since type 4 has already returned.
        String key = type == 0 ? "buffer_size" : type == 1 ? "stream_quality" : type == 2 ? "aspect_ratio" : "app_theme";
        fragment.getPrefsManager().getPrefs().edit().putString(key, value).apply();
        if (type == 3) {
            // dark and light force the mode, and any other value, such as system, follows the
            // system setting.
            AppCompatDelegate.setDefaultNightMode(value.equals("dark") ? AppCompatDelegate.MODE_NIGHT_YES
                    : value.equals("light") ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    /**
     * Nothing is saved when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
