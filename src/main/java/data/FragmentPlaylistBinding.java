/*
 * Holds the views of the playlist screen: a CoordinatorLayout root, an empty-state layout, the add
 * button and the list. getRoot returns that coordinator layout. The constructor takes views
 * already found elsewhere and does no lookup of its own.
 */
package data;

import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** View binding of fragment_playlist. */
public final class FragmentPlaylistBinding implements ViewBinding {
    public final CoordinatorLayout rootView;
    public final LinearLayout emptyState;
    public final FloatingActionButton addButton;
    public final RecyclerView recyclerView;

    public FragmentPlaylistBinding(CoordinatorLayout rootView, LinearLayout emptyState, FloatingActionButton addButton, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.emptyState = emptyState;
        this.addButton = addButton;
        this.recyclerView = recyclerView;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
