/*
 * Routes the settings buttons by type. Type 4 opens a dialog that saves a numeric parental PIN and
 * updates the PIN label and button. Every other type launches SettingsTask in the view's lifecycle
 * scope, and that task does the work and shows the outcome.
 */
package L2;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import com.beltaro.tv.R;
import com.beltaro.tv.ui.settings.SettingsFragment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * The settings buttons: 0 backup, 1 restore, 2 export, 3 clear cache, 5 check for update and 6 refresh
 * the licence run as SettingsTask; 4 asks for the parental PIN.
 */
public final class ActionClickListener implements View.OnClickListener {
    private final SettingsFragment fragment;
    private final int type;

    public ActionClickListener(SettingsFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (type != 4) {
            // The view's lifecycle scope cancels the task when the view is destroyed, and
            // SettingsTask then rethrows the cancellation without a toast.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()),
                    EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SettingsTask(fragment, type));
            return;
        }
        Context context = fragment.requireActivity();
        EditText input = new EditText(context);
        input.setId(android.R.id.edit);
        // Opens a number pad and masks the digits as they are typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(context)
                .setTitle(fragment.binding.parentalPinButton.getText())
                .setView(input)
                .setPositiveButton("Save", (dialog, which) -> {
                    String pin = input.getText().toString().trim();
                    // An empty or all-space entry closes the dialog without saving or changing any
                    // label.
                    if (pin.isEmpty()) {
                        return;
                    }
                    // Stored in the cache preferences, not the main ones that the other settings
                    // use.
                    fragment.getPrefsManager().getCachePrefs().edit().putString("parental_pin", pin).apply();
                    // The view may be gone while the dialog is open, and then only the saved value
                    // changes.
                    if (fragment.binding != null) {
                        fragment.binding.parentalStatusText.setText("Enabled");
                        // Only changes the label if the string contains Set. For example, Set
                        // parental PIN becomes Change parental PIN.
                        fragment.binding.parentalPinButton.setText(fragment.getString(R.string.set_parental_pin).replace("Set", "Change"));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
