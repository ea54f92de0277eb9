/*
 * Feeds one RecyclerView with either channel rows or poster cells, chosen by the constructor. The
 * two-callback form leaves fragment null and inflates item_channel. The fragment form inflates
 * item_poster and uses the fragment for Glide. Any item of any kind calls onClick when tapped, and
 * setItems replaces and redraws the whole list.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beltaro.tv.R;
import com.beltaro.tv.data.model.Channel;
import com.beltaro.tv.data.model.SeriesItem;
import com.beltaro.tv.data.model.VodItem;
import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The live TV channel list (rows with a favourite star, made with the two callbacks) and the movie and
 * series grids (poster cells, made with the fragment that loads the posters).
 */
public final class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.Holder> {
    private final Fragment fragment;
    private final Function1<Object, Unit> onClick;
    private final Function1<Object, Unit> onFavorite;
    /**
     * Untyped, so one adapter can hold Channel, VodItem or SeriesItem lists.
     */
    private List<?> items = Collections.emptyList();

    public SeriesAdapter(AdapterCallback onClick, AdapterCallback onFavorite) {
        this.fragment = null;
        this.onClick = onClick;
        this.onFavorite = onFavorite;
    }

    public SeriesAdapter(Fragment fragment, Function1<Object, Unit> onClick) {
        this.fragment = fragment;
        this.onClick = onClick;
        this.onFavorite = null;
    }

    public void setItems(List<?> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null fragment is what selects the channel layout.
        int layout = fragment == null ? R.layout.item_channel : R.layout.item_poster;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = items.get(position);
        // Set on every bind, so a recycled view reports the item it now shows.
        holder.itemView.setOnClickListener(v -> onClick.invoke(item));
        if (item instanceof Channel) {
            Channel channel = (Channel) item;
            holder.title.setText(channel.getName());
            // The star shows only for live channels. It is filled for a favourite and hollow
            // otherwise, and a tap on it passes the channel to onFavorite.
            holder.favorite.setVisibility(channel.isLive() ? View.VISIBLE : View.GONE);
            holder.favorite.setText(channel.isFavorite() ? "\u2605" : "\u2606");
            holder.favorite.setOnClickListener(v -> onFavorite.invoke(channel));
            // Channels stop here; the poster code below runs only for other items.
            return;
        }
        // Any item that is neither a Channel nor a VodItem is cast to SeriesItem.
        boolean movie = item instanceof VodItem;
        holder.title.setText(movie ? ((VodItem) item).getName() : ((SeriesItem) item).getName());
        String cover = movie ? ((VodItem) item).getCoverUrl() : ((SeriesItem) item).getCoverUrl();
        // Glide is bound to the fragment and shows the placeholder while the cover loads.
        Glide.with(fragment).load(cover).placeholder(R.drawable.placeholder_poster).into(holder.poster);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView favorite;
        final ImageView poster;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.item_title);
            favorite = view.findViewById(R.id.item_favorite);
            poster = view.findViewById(R.id.item_image);
        }
    }
}
