/*
 * Reacts to every edit of a search field by storing the full text on the owning screen and
 * filtering again. The screen code decides which fragment type the Object is cast to.
 */
package ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.beltaro.tv.ui.main.LiveTvFragment;
import com.beltaro.tv.ui.main.MoviesFragment;
import com.beltaro.tv.ui.main.SeriesFragment;

/** Search narrows the items by name as it is typed: 0 live TV, 1 movies, 2 series. */
public final class SearchTextWatcher implements TextWatcher {
    private final int screen;
    private final Object fragment;

    public SearchTextWatcher(int screen, Object fragment) {
        this.screen = screen;
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Any screen value other than 0 or 1 takes the series branch, so the object must then be a
        // SeriesFragment. Clearing the field stores an empty string and reloads.
        switch (screen) {
            case 0: {
                LiveTvFragment live = (LiveTvFragment) fragment;
                // The query is set before filter runs, so the filter sees the new text.
                live.getViewModel().setQuery(text.toString());
                live.getViewModel().filter(live);
                break;
            }
            case 1:
                ((MoviesFragment) fragment).searchText = text.toString();
                MoviesFragment.loadMovies((MoviesFragment) fragment);
                break;
            default:
                ((SeriesFragment) fragment).searchQuery = text.toString();
                SeriesFragment.loadSeries((SeriesFragment) fragment);
        }
    }

    /**
     * Only the finished text is used, so the two other callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
