/*
 * Deletes a playlist when its row is swiped left or right. The deletion runs by id through the
 * fragment's playlist DAO, in a coroutine on the fragment's lifecycle scope.
 */
package ui;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.beltaro.tv.data.model.Playlist;
import com.beltaro.tv.ui.main.PlaylistFragment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** A swipe to either side deletes the playlist of the row. */
public final class PlaylistSwipeCallback extends ItemTouchHelper.SimpleCallback {
    private final PlaylistFragment fragment;

    public PlaylistSwipeCallback(PlaylistFragment fragment) {
        // Zero drag directions turn dragging off, so only horizontal swipes are handled.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.fragment = fragment;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The playlist is read before the coroutine starts, while the holder still points at the
        // swiped row. Nothing here removes the row from the adapter; the list changes only when
        // new data is submitted to it.
        Playlist playlist = fragment.playlistAdapter.getItem(viewHolder.getBindingAdapterPosition());
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> fragment.getPlaylistDao().delete(playlist.getId(), continuation));
    }
}
