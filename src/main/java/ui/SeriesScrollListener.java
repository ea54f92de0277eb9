/*
 * Pages a grid as the user scrolls down. When the last visible cell comes within two rows of the
 * end, the visible list grows by PAGE items from the front of the filtered list. The longer list
 * is then handed to the adapter again.
 */
package ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltaro.tv.ui.main.MoviesFragment;
import com.beltaro.tv.ui.main.SeriesFragment;

import java.util.List;

/** As the grid nears its end, the next page of the filtered list joins the visible one: 0 movies, 1 series. */
public final class SeriesScrollListener extends RecyclerView.OnScrollListener {
    public static final int PAGE = 60;

    private final Object fragment;
    private final GridLayoutManager manager;
    private final int screen;

    public SeriesScrollListener(Object fragment, GridLayoutManager manager, int screen) {
        this.fragment = fragment;
        this.manager = manager;
        this.screen = screen;
    }

    /** The first page of a list, or the next one after visible. */
    public static List nextPage(List filtered, List visible) {
        // Example: with 150 filtered items, an empty visible list gives 60, then 120, then 150.
        // The result is a subList view of filtered, not a copy.
        return filtered.subList(0, Math.min(filtered.size(), visible.size() + PAGE));
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward and purely sideways scrolls are ignored. With 60 items in 4 columns, paging
        // starts once the last visible position reaches 52.
        if (dy <= 0 || manager.findLastVisibleItemPosition() < manager.getItemCount() - manager.getSpanCount() * 2) {
            return;
        }
        if (screen == 0) {
            MoviesFragment movies = (MoviesFragment) fragment;
            // Stops once every filtered item is visible, so the adapter is not reset for nothing.
            if (movies.visibleMovies.size() < movies.filteredMovies.size()) {
                movies.visibleMovies = nextPage(movies.filteredMovies, movies.visibleMovies);
                movies.movieAdapter.setItems(movies.visibleMovies);
            }
        } else {
            SeriesFragment series = (SeriesFragment) fragment;
            if (series.seasonEpisodes.size() < series.episodes.size()) {
                series.seasonEpisodes = nextPage(series.episodes, series.seasonEpisodes);
                series.seriesAdapter.setItems(series.seasonEpisodes);
            }
        }
    }
}
