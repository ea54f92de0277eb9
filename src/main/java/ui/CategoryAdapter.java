/*
 * Shows one text row per category and hands the bound category to the callback when a row is
 * clicked.
 */
package ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltaro.tv.R;
import com.beltaro.tv.data.model.Category;

import java.util.Collections;
import java.util.List;

/** The live TV screen's category list; choosing a row hands its category to the callback. */
public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final AdapterCallback onClick;
    /**
     * Starts empty, so the list shows no rows until setItems is called.
     */
    private List<Category> items = Collections.emptyList();

    public CategoryAdapter(AdapterCallback onClick) {
        this.onClick = onClick;
    }

    /**
     * Keeps the caller's list as given and redraws every row.
     */
    public void setItems(List<Category> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a TextView, because binding casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Category category = items.get(position);
        ((TextView) holder.itemView).setText(category.getName());
        // The listener is set again on each bind because holders are recycled, so it always
        // captures the category currently shown.
        holder.itemView.setOnClickListener(v -> onClick.invoke(category));
    }
}
