/*
 * Copies the device id text it was built with to the system clipboard and confirms with a short
 * toast. The copy only happens when the listener was built with type 5. Any other type makes a
 * click do nothing.
 */
package G2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.beltaro.tv.ui.settings.SettingsFragment;

/** Case 5: copies the device id shown in the settings to the clipboard. */
public final class CopyClickListener implements View.OnClickListener {
    private final SettingsFragment fragment;
    /**
     * Captured when the listener is built, so a device id shown later is not what gets copied.
     */
    private final String text;
    private final int type;

    public CopyClickListener(SettingsFragment fragment, String text, int type) {
        this.fragment = fragment;
        this.text = text;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (type == 5) {
            // requireContext throws if the fragment is no longer attached when the click arrives.
            Context context = fragment.requireContext();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The first argument is only the clip's label; pasting yields the text alone.
            clipboard.setPrimaryClip(ClipData.newPlainText("Device ID", text));
            Toast.makeText(context, "Device ID copied", Toast.LENGTH_SHORT).show();
        }
    }
}
