package ui;

import android.view.View;
import android.widget.AdapterView;

import com.beltaro.tv.ui.main.PlaylistFragment;

import widget.PlaylistDialogViews;

/** A type chosen in the dialog's dropdown shows or hides the user name and password. */
public final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    private final PlaylistDialogViews views;
    private final PlaylistFragment fragment;

    public PlaylistItemClickListener(PlaylistDialogViews views, PlaylistFragment fragment) {
        this.views = views;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlaylistFragment.updateFieldVisibility(views, fragment);
    }
}
