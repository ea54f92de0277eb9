/*
 * Saves a settings switch's state as a boolean preference chosen by type. For type 2 it also sets
 * the label text to Active or Disabled and its colour. Types above 2 use the same key as type 2.
 */
package L2;

import android.widget.CompoundButton;

import com.beltaro.tv.R;
import com.beltaro.tv.ui.settings.SettingsFragment;

/** The settings switches: 0 hardware decoder, 1 analytics consent, 2 Crystal Shield (with its label and colour). */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final int type;
    private final SettingsFragment fragment;

    public ToggleListener(int type, SettingsFragment fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        String key = type == 0 ? "hw_decoder_enabled" : type == 1 ? "analytics_consent" : "crystal_shield_enabled";
        // Every change is saved, including one made in code while this listener is attached.
        fragment.getPrefsManager().getPrefs().edit().putBoolean(key, checked).apply();
        // Skipped once the view is gone, and the preference is still saved.
        if (type == 2 && fragment.binding != null) {
            fragment.binding.crystalShieldText.setText(checked ? "Active" : "Disabled");
            fragment.binding.crystalShieldText.setTextColor(fragment.requireContext().getColor(checked ? R.color.status_active : R.color.text_secondary));
        }
    }
}
