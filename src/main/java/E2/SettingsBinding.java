/*
 * Holds the settings screen's views as final fields, so listeners and tasks reach them without
 * lookups. The constructor takes every view already found, and getRoot hands back the ScrollView
 * that wraps the layout. ActionClickListener, SettingsTask and ToggleListener reach these fields
 * through the fragment's binding, which may be null once the view is gone. SettingsTask and
 * ToggleListener check for that null, as does the PIN dialog's save callback in
 * ActionClickListener.
 */
package E2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;

/** View binding of fragment_settings. */
public final class SettingsBinding implements ViewBinding {
    /**
     * The outermost view of the layout, returned by getRoot.
     */
    public final ScrollView rootView;
    public final MaterialButton backupButton;
    public final MaterialButton checkUpdateButton;
    /**
     * An ImageButton rather than a MaterialButton, so it shows an icon and has no text to set.
     */
    public final ImageButton copyDeviceIdButton;
    public final MaterialButton clearCacheButton;
    public final MaterialButton exportButton;
    public final MaterialButton restoreButton;
    /**
     * Its label also serves as the PIN dialog's title, and ActionClickListener changes that label
     * after a PIN is saved.
     */
    public final MaterialButton parentalPinButton;
    /**
     * A card view that acts as a button; it has no text of its own.
     */
    public final MaterialCardView refreshButton;
    public final Spinner aspectRatioSpinner;
    public final Spinner bufferSizeSpinner;
    public final Spinner streamQualitySpinner;
    public final Spinner sleepTimerSpinner;
    public final Spinner themeSpinner;
    /**
     * Each switch's state is saved by ToggleListener under its own preference key.
     */
    public final SwitchMaterial analyticsSwitch;
    public final SwitchMaterial crystalShieldSwitch;
    public final SwitchMaterial hwDecoderSwitch;
    public final TextView planText;
    public final TextView licenseStatusText;
    public final TextView expiryDateText;
    public final TextView versionText;
    /**
     * ToggleListener sets this label and its colour when the switch it belongs to changes, so the
     * label follows the switch.
     */
    public final TextView crystalShieldText;
    public final TextView daysRemainingText;
    public final TextView deviceIdText;
    public final TextView renewalDateText;
    /**
     * SettingsTask writes the last backup time here after a successful backup.
     */
    public final TextView lastBackupText;
    /**
     * ActionClickListener sets this to Enabled once a non-empty PIN is saved.
     */
    public final TextView parentalStatusText;

    /**
     * Only stores the references and does not look up or configure any view, so a null argument
     * stays null in its field.
     */
    public SettingsBinding(ScrollView rootView, MaterialButton backupButton, MaterialButton checkUpdateButton,
            ImageButton copyDeviceIdButton, MaterialButton clearCacheButton, MaterialButton exportButton,
            MaterialButton restoreButton, MaterialButton parentalPinButton, MaterialCardView refreshButton,
            Spinner aspectRatioSpinner, Spinner bufferSizeSpinner, Spinner streamQualitySpinner,
            Spinner sleepTimerSpinner, Spinner themeSpinner, SwitchMaterial analyticsSwitch,
            SwitchMaterial crystalShieldSwitch, SwitchMaterial hwDecoderSwitch, TextView planText,
            TextView licenseStatusText, TextView expiryDateText, TextView versionText, TextView crystalShieldText,
            TextView daysRemainingText, TextView deviceIdText, TextView renewalDateText, TextView lastBackupText,
            TextView parentalStatusText) {
        this.rootView = rootView;
        this.backupButton = backupButton;
        this.checkUpdateButton = checkUpdateButton;
        this.copyDeviceIdButton = copyDeviceIdButton;
        this.clearCacheButton = clearCacheButton;
        this.exportButton = exportButton;
        this.restoreButton = restoreButton;
        this.parentalPinButton = parentalPinButton;
        this.refreshButton = refreshButton;
        this.aspectRatioSpinner = aspectRatioSpinner;
        this.bufferSizeSpinner = bufferSizeSpinner;
        this.streamQualitySpinner = streamQualitySpinner;
        this.sleepTimerSpinner = sleepTimerSpinner;
        this.themeSpinner = themeSpinner;
        this.analyticsSwitch = analyticsSwitch;
        this.crystalShieldSwitch = crystalShieldSwitch;
        this.hwDecoderSwitch = hwDecoderSwitch;
        this.planText = planText;
        this.licenseStatusText = licenseStatusText;
        this.expiryDateText = expiryDateText;
        this.versionText = versionText;
        this.crystalShieldText = crystalShieldText;
        this.daysRemainingText = daysRemainingText;
        this.deviceIdText = deviceIdText;
        this.renewalDateText = renewalDateText;
        this.lastBackupText = lastBackupText;
        this.parentalStatusText = parentalStatusText;
    }

    /**
     * ViewBinding's root is this ScrollView, the one view that stands for the whole screen.
     */
    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
