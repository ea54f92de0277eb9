/*
 * Holds the views of the screen that uses a search field, a progress bar, a list, a spinner and an
 * empty-state text, all handed in ready-made by the constructor. It does not implement
 * ViewBinding, so callers use root directly.
 */
package bindings;

import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/** View binding of the movies screen (fragment_movies). */
public final class FragmentSeriesBinding {
    /**
     * The layout's outermost view, read directly since there is no getRoot.
     */
    public final ConstraintLayout root;
    public final EditText etSearch;
    public final ProgressBar progressBar;
    public final RecyclerView rvMovies;
    public final Spinner seriesSpinner;
    public final TextView tvEmpty;

    /**
     * Stores the six references as given and does no lookups.
     */
    public FragmentSeriesBinding(ConstraintLayout root, EditText etSearch, ProgressBar progressBar, RecyclerView rvMovies,
            Spinner seriesSpinner, TextView tvEmpty) {
        this.root = root;
        this.etSearch = etSearch;
        this.progressBar = progressBar;
        this.rvMovies = rvMovies;
        this.seriesSpinner = seriesSpinner;
        this.tvEmpty = tvEmpty;
    }
}
