/*
 * Handles two clicks, selected by the action given at construction.
 */
package ui;

import android.app.Dialog;
import android.view.View;

import com.beltaro.tv.ui.main.PlaylistFragment;

/** 0: PlaylistFragment's add button opens the empty dialog; 1: closes the series detail dialog. */
public final class ClickActionListener implements View.OnClickListener {
    private final int action;
    /**
     * Must be a PlaylistFragment for action 0 and a Dialog for any other action; a mismatch throws
     * ClassCastException on click.
     */
    private final Object target;

    public ClickActionListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                ((PlaylistFragment) target).showPlaylistDialog(null);
                return;
            default:
                ((Dialog) target).dismiss();
        }
    }
}
