/*
 * Shows one row per episode as "number. title" and passes the clicked episode to the callback.
 */
package ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltaro.tv.R;
import com.beltaro.tv.data.model.Episode;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The episodes of the season shown in the series detail; choosing one hands it to the callback. */
public final class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Function1<Episode, Unit> onClick;
    private List<Episode> episodes = Collections.emptyList();

    public EpisodeAdapter(Function1<Episode, Unit> onClick) {
        this.onClick = onClick;
    }

    /** Shows these episodes. */
    public void b(List<Episode> list) {
        // Keeps the given list as is and redraws every row.
        episodes = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a TextView, because binding casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Episode episode = episodes.get(position);
        // A null title shows as empty. For example, episode 3 with no title reads "3. ".
        String title = episode.getTitle() == null ? "" : episode.getTitle();
        ((TextView) holder.itemView).setText(episode.getEpisodeNumber() + ". " + title);
        // The listener is replaced on every bind so that a recycled row reports its current
        // episode.
        holder.itemView.setOnClickListener(v -> onClick.invoke(episode));
    }
}
