/*
 * Groups the add-playlist dialog's inputs, type dropdown, and user name and password layouts into
 * public fields shared with the dialog code.
 */
package widget;

import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** The views of dialog_add_playlist. */
public final class PlaylistDialogViews {
    public TextInputEditText passwordInput;
    public TextInputEditText nameInput;
    public TextInputEditText serverUrlInput;
    public TextInputEditText usernameInput;
    public AutoCompleteTextView typeDropdown;
    public TextInputLayout passwordLayout;
    public TextInputLayout usernameLayout;

    /**
     * Sets nothing, so each field is null until assigned.
     */
    public PlaylistDialogViews(int kind) {
    }
}
