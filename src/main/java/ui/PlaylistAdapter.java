/*
 * Binds Playlist rows for PlaylistFragment and sends clicks to two callbacks, each given the row's
 * playlist: a tap on the row calls onChoose, and the edit button calls onEdit. submitList replaces
 * the whole list and redraws every row. getItem maps an adapter position back to its playlist,
 * which the swipe-to-delete callback uses.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltaro.tv.R;
import com.beltaro.tv.data.model.Playlist;
import com.beltaro.tv.ui.main.PlaylistFragment;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Rows of item_playlist: a tap chooses the playlist, the pencil edits it. */
public final class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.Holder> {
    private final PlaylistFragment fragment;
    private final Function1<Playlist, Unit> onChoose;
    private final Function1<Playlist, Unit> onEdit;
    /**
     * Empty until the first submitList, so no rows show before data arrives.
     */
    private List<Playlist> items = Collections.emptyList();

    public PlaylistAdapter(PlaylistFragment fragment, Function1<Playlist, Unit> onChoose, Function1<Playlist, Unit> onEdit) {
        this.fragment = fragment;
        this.onChoose = onChoose;
        this.onEdit = onEdit;
    }

    /**
     * Keeps the given list itself and redraws every row, with no per-row change animation.
     */
    public void submitList(List<Playlist> playlists) {
        items = playlists;
        notifyDataSetChanged();
    }

    public Playlist getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Playlist playlist = items.get(position);
        holder.name.setText(playlist.getName());
        // Any type other than m3u gets the Xtream label. The details line reads that label, a
        // bullet, then the server URL.
        String type = fragment.getString("m3u".equals(playlist.getType()) ? R.string.type_m3u : R.string.type_xtream);
        holder.details.setText(type + " • " + playlist.getServerUrl());
        holder.active.setVisibility(playlist.isActive() ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind, so a recycled row always reports the playlist it
        // now shows.
        holder.itemView.setOnClickListener(v -> onChoose.invoke(playlist));
        holder.edit.setOnClickListener(v -> onEdit.invoke(playlist));
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView details;
        final TextView active;
        final ImageButton edit;

        /**
         * Looks the row's views up once per holder rather than on each bind.
         */
        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.playlist_item_name);
            details = view.findViewById(R.id.playlist_item_details);
            active = view.findViewById(R.id.playlist_item_active);
            edit = view.findViewById(R.id.playlist_item_edit);
        }
    }
}
