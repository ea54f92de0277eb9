/*
 * Holds the views of the fragment_epg screen, passed in already found, and hands back the
 * ConstraintLayout as the binding's root.
 */
package E2;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/** View binding of fragment_epg. */
public final class FragmentEpgBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ChipGroup chipGroup;
    public final Chip defaultChip;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final TextView emptyText;

    /**
     * Stores each view as given, with no lookups or null checks.
     */
    public FragmentEpgBinding(ConstraintLayout rootView, ChipGroup chipGroup, Chip defaultChip, ProgressBar progressBar,
            RecyclerView recyclerView, TextView emptyText) {
        this.rootView = rootView;
        this.chipGroup = chipGroup;
        this.defaultChip = defaultChip;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }

    @Override
    public View getRoot() {
        // Returns the same root passed to the constructor.
        return this.rootView;
    }
}
