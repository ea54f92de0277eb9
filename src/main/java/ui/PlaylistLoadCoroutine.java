/*
 * Runs as a coroutine body that collects the playlists flow from getPlaylistDao. Each emitted list
 * is handed to the adapter, and the screen switches between the list and the empty state. collect
 * suspends while the flow stays open, so later inserts, edits and deletions reach the screen
 * without another load.
 */
package ui;

import android.view.View;

import com.beltaro.tv.data.model.Playlist;
import com.beltaro.tv.ui.main.PlaylistFragment;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Follows the playlists table: the list shows its rows, the empty state shows when there are none. */
public final class PlaylistLoadCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final PlaylistFragment fragment;

    public PlaylistLoadCoroutine(PlaylistFragment fragment, Continuation<? super Unit> completion) {
        this.fragment = fragment;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return fragment.getPlaylistDao().getAllPlaylists().collect((List<Playlist> playlists, Continuation<? super Unit> c) -> {
            fragment.playlistAdapter.submitList(playlists);
            // The two visibilities are always opposite, so exactly one of the empty state and the
            // list is shown.
            fragment.binding.emptyState.setVisibility(playlists.isEmpty() ? View.VISIBLE : View.GONE);
            fragment.binding.recyclerView.setVisibility(playlists.isEmpty() ? View.GONE : View.VISIBLE);
            return Unit.INSTANCE;
        }, continuation);
    }
}
