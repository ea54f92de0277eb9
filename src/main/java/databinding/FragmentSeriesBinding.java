/*
 * Plain holder of the series screen's views: search field, progress bar, list, spinner and
 * empty-text view under a ConstraintLayout. It neither implements ViewBinding nor finds views
 * itself.
 */
package databinding;

import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/** View binding of the series screen (fragment_series). */
public final class FragmentSeriesBinding {
    public final ConstraintLayout root;
    public final EditText etSearch;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final Spinner spinner;
    public final TextView tvEmpty;

    public FragmentSeriesBinding(ConstraintLayout root, EditText etSearch, ProgressBar progressBar, RecyclerView recyclerView,
            Spinner spinner, TextView tvEmpty) {
        this.root = root;
        this.etSearch = etSearch;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.spinner = spinner;
        this.tvEmpty = tvEmpty;
    }
}
