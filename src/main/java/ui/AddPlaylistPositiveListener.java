/*
 * Builds a Playlist from the dialog's fields when its positive button is pressed, and writes it
 * through the fragment's playlist DAO in a coroutine.
 */
package ui;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwnerKt;

import com.beltaro.tv.R;
import com.beltaro.tv.data.model.Playlist;
import com.beltaro.tv.ui.main.PlaylistFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import widget.PlaylistDialogViews;

/** Saves the dialog: a new playlist, or the edited one under its id. A blank URL saves nothing. */
public final class AddPlaylistPositiveListener implements DialogInterface.OnClickListener {
    private final PlaylistDialogViews views;
    private final PlaylistFragment fragment;
    private final boolean isEdit;
    private final Playlist playlist;

    public AddPlaylistPositiveListener(PlaylistDialogViews views, PlaylistFragment fragment, boolean isEdit, Playlist playlist) {
        this.views = views;
        this.fragment = fragment;
        this.isEdit = isEdit;
        this.playlist = playlist;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the URL is checked. A blank name is still saved.
        String url = String.valueOf(views.serverUrlInput.getText()).trim();
        if (StringsKt.isBlank(url)) {
            return;
        }
        // The type is M3U only when the dropdown text equals the M3U label; any other text saves
        // an Xtream playlist.
        boolean m3u = views.typeDropdown.getText().toString().equals(fragment.getString(R.string.type_m3u));
        String name = String.valueOf(views.nameInput.getText()).trim();
        // M3U playlists are saved with empty credentials. The password, unlike the other fields,
        // is not trimmed, so surrounding spaces are kept.
        String username = m3u ? "" : String.valueOf(views.usernameInput.getText()).trim();
        String password = m3u ? "" : String.valueOf(views.passwordInput.getText());
        String type = m3u ? "m3u" : "xtream";
        // An edit keeps the original id, active flag, added time and last-used time. A new
        // playlist gets id 0, starts inactive, is stamped with the current time and has last-used
        // 0.
        Playlist saved = isEdit
                ? new Playlist(playlist.getId(), name, url, username, password, type, playlist.isActive(), playlist.getAddedAt(), playlist.getLastUsed())
                : new Playlist(0, name, url, username, password, type, false, System.currentTimeMillis(), 0);
        // Launched in the fragment's lifecycle scope, so the write is cancelled if the fragment is
        // destroyed first. Edits call update and new entries call insert.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> isEdit ? fragment.getPlaylistDao().update(saved, continuation) : fragment.getPlaylistDao().insert(saved, (Continuation) continuation));
    }
}
