/*
 * Handles a playlist row action for PlaylistFragment. Action 1 passes the playlist to the edit
 * dialog, and any other action value activates it. Before activating, an M3U playlist is turned
 * into a server, a user name and a password taken from its URL. The result goes to the fragment's
 * playlistRepository in a coroutine on the fragment's lifecycle scope, so invoke returns before
 * activation finishes.
 */
package ui;

import android.net.Uri;

import androidx.lifecycle.LifecycleOwnerKt;

import com.beltaro.tv.data.model.Playlist;
import com.beltaro.tv.ui.main.PlaylistFragment;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** A playlist row's actions: 0 makes it the active source, 1 opens it in the edit dialog. */
public final class PlaylistActionHandler implements Function1<Playlist, Unit> {
    private final PlaylistFragment fragment;
    private final int action;

    public PlaylistActionHandler(PlaylistFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public Unit invoke(Playlist playlist) {
        if (action == 1) {
            fragment.showPlaylistDialog(playlist);
            return Unit.INSTANCE;
        }
        Playlist source = playlist;
        if ("m3u".equals(playlist.getType())) {
            // An M3U URL (.../get.php?username=..&password=..) carries the server and the account.
            Uri uri = Uri.parse(playlist.getServerUrl());
            String username = uri.getQueryParameter("username");
            String password = uri.getQueryParameter("password");
            source = new Playlist(playlist.getId(), playlist.getName(), uri.getScheme() + "://" + uri.getEncodedAuthority(),
                    username == null ? "" : username, password == null ? "" : password, playlist.getType(),
                    playlist.isActive(), playlist.getAddedAt(), playlist.getLastUsed());
        }
        // The lambda needs an effectively final copy, because source may be reassigned above.
        Playlist active = source;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> fragment.playlistRepository.activate(active, continuation));
        return Unit.INSTANCE;
    }
}
