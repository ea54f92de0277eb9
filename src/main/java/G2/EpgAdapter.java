/*
 * Shows guide rows, each pairing a channel with one of its programmes, and reports clicks and
 * focus through two callbacks. Rows are built only through submitList, which replaces the whole
 * list and redraws every row. onBindViewHolder fills the channel name, title and a start–end time
 * line. The click callback receives the bound pair, and the focus callback receives the row's
 * position. Times come from epoch seconds when present, or else from the server's own text.
 */
package G2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltaro.tv.R;
import com.beltaro.tv.data.model.Channel;
import com.beltaro.tv.data.model.XtreamEpgListing;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/** The guide's rows: a channel with one of its programmes (title and times). */
public final class EpgAdapter extends RecyclerView.Adapter<EpgAdapter.Holder> {
    public final Function1 clickListener;
    public final Function1 focusListener;
    /**
     * Starts empty, so getItemCount is 0 and nothing draws before the first submitList.
     */
    public List<Pair<Channel, XtreamEpgListing>> items = Collections.emptyList();
    /**
     * One formatter per adapter, with 24-hour hours and minutes in the device's default locale.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public EpgAdapter(Function1 clickListener, Function1 focusListener) {
        this.clickListener = clickListener;
        this.focusListener = focusListener;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws all rows, since no per-item diff is
     * computed.
     */
    public final void submitList(List<Pair<Channel, XtreamEpgListing>> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Pair<Channel, XtreamEpgListing> item = this.items.get(position);
        XtreamEpgListing listing = item.getSecond();
        holder.channelName.setText(item.getFirst().getName());
        holder.title.setText(listing.getTitle());
        // Start and end are each chosen separately, so a row can mix a formatted time with server
        // text.
        holder.time.setText(time(listing.getStartTimestamp(), listing.getStart()) + " – " + time(listing.getStopTimestamp(), listing.getEnd()));
        // The whole pair is passed on, which lets EpgItemClickListener take the channel from its
        // first element.
        holder.itemView.setOnClickListener(v -> this.clickListener.invoke(item));
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // The position can be -1 when the holder is no longer bound, which is why
                // EpgFocusListener checks for a negative value.
                this.focusListener.invoke(holder.getBindingAdapterPosition());
            }
        });
    }

    /** Epoch seconds as the local clock time; the server's text when there are none. */
    private String time(Long seconds, String text) {
        // Seconds are multiplied into milliseconds in long arithmetic, so there is no int
        // overflow. For example, 1700000000 becomes 1700000000000 ms, formatted as a local HH:mm.
        // With no timestamp and null text, String.valueOf shows the word null.
        return seconds != null ? this.timeFormat.format(new Date(seconds * 1000)) : String.valueOf(text);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView channelName;
        public final TextView title;
        public final TextView time;

        public Holder(View view) {
            super(view);
            this.channelName = view.findViewById(R.id.epg_channel_name);
            this.title = view.findViewById(R.id.epg_programme_title);
            this.time = view.findViewById(R.id.epg_programme_time);
        }
    }
}
