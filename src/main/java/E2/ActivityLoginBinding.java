/*
 * Holds the views of the login screen as public mutable fields; it inflates and finds nothing
 * itself, so the caller assigns every field after its own lookups.
 */
package E2;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** View binding of activity_xtream_login; the views are set one by one after the lookups. */
public final class ActivityLoginBinding {
    public ImageButton backButton;
    public MaterialButton loginButton;
    public MaterialButton m3uModeButton;
    public MaterialButton xtreamModeButton;
    public EditText passwordInput;
    public EditText serverUrlInput;
    public EditText usernameInput;
    public LinearLayout passwordLayout;
    public LinearLayout usernameLayout;
    public ProgressBar progressBar;
    public TextView statusText;
    public TextView serverUrlLabel;

    /**
     * The argument is not stored; all fields start as null.
     */
    public ActivityLoginBinding(int unused) {
    }
}
