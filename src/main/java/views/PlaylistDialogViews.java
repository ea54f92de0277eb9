/*
 * Holds public references to the screen's two buttons, search field, progress bar, category and
 * channel lists and status text, for other code to assign and read.
 */
package views;

import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/** View binding of the live TV screen (fragment_live_tv). */
public final class PlaylistDialogViews {
    public MaterialButton firstButton;
    public MaterialButton secondButton;
    public EditText searchField;
    public ProgressBar progressBar;
    public RecyclerView categoryList;
    public RecyclerView channelList;
    public TextView statusText;

    /**
     * Assigns no field, so each stays null until set from outside.
     */
    public PlaylistDialogViews(int kind) {
    }
}
