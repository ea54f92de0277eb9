package L2;

import android.widget.CompoundButton;

import com.beltaro.tv.ui.settings.SettingsFragment;

/** The settings switches: 0 hardware decoder, 1 analytics consent, 2 Crystal Shield (with its label and colour). */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final int n;
    private final SettingsFragment fragment;

    public ToggleListener(int n, SettingsFragment fragment) {
        this.n = n;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        String key = n == 0 ? "hw_decoder_enabled" : n == 1 ? "analytics_consent" : "crystal_shield_enabled";
        fragment.getPrefsManager().getPrefs().edit().putBoolean(key, checked).apply();
        if (n == 2 && fragment.binding != null) {
            fragment.binding.crystalShieldText.setText(checked ? "Active" : "Disabled");
            fragment.binding.crystalShieldText.setTextColor(fragment.requireContext().getColor(checked ? 2131100515 : 2131100532));
        }
    }
}
