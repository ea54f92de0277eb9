/*
 * Reloads a screen when its category spinner changes. Movies reload only after spinnerReady is
 * set; series store the chosen genre, then reload.
 */
package ui;

import android.view.View;
import android.widget.AdapterView;

import com.beltaro.tv.ui.main.MoviesFragment;
import com.beltaro.tv.ui.main.SeriesFragment;

/** The category filter: 0 movies (once the categories are in, spinnerReady), 1 series' genre. Position 0 is all. */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    private final int screen;
    private final Object fragment;

    public SpinnerSelectionListener(int screen, Object fragment) {
        this.screen = screen;
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (screen == 0) {
            // Selections reported while spinnerReady is unset cause no reload.
            if (((MoviesFragment) fragment).spinnerReady) {
                MoviesFragment.loadMovies((MoviesFragment) fragment);
            }
            return;
        }
        SeriesFragment series = (SeriesFragment) fragment;
        // Position 0 clears the genre, and other positions take the item text, so the spinner must
        // hold strings.
        series.selectedGenre = position == 0 ? null : (String) parent.getItemAtPosition(position);
        SeriesFragment.loadSeries(series);
    }

    /**
     * Keeps the current filter when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
