/*
 * Robolectric tests for MoviesFragment's movie grid, opened from home with the vod action and
 * built on ScreenTestBase helpers. open() waits until visibleMovies has items, and names() reads
 * that list. Tests cover paging as the grid scrolls, spinner and search filtering, column count on
 * phone and TV, and that a chosen movie plays as VOD and goes into history.
 */
package com.beltaro.tv.ui.main;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.GridLayoutManager;
import com.beltaro.tv.R;
import com.beltaro.tv.ui.player.PlayerActivityTest;
import com.beltaro.tv.data.model.VodItem;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MoviesFragmentTest extends ScreenTestBase {
    private MoviesFragment f;

    private void open() throws InterruptedException {
        f = open(R.id.action_home_to_vod, null);
        waitFor(() -> !f.visibleMovies.isEmpty());
    }

    private List<String> names() {
        return names(f.visibleMovies, VodItem::getName);
    }

    private int columns() {
        return ((GridLayoutManager) f.binding.rvMovies.getLayoutManager()).getSpanCount();
    }

    @Test
    public void gridFillsAPageAtATimeInThreeColumns() throws Exception {
        open();
        assertEquals(View.GONE, f.binding.progressBar.getVisibility());
        assertEquals(List.of("Night Chase", "Iron Harbour", "The Wrong Wedding", "Office Lunch"), names());
        assertEquals(3, columns());
        List<VodItem> many = new ArrayList<>();
        for (int i = 0; i < 130; i++) many.add(new VodItem(i, "Movie " + i, null, null, null, null, null));
        // The list is replaced directly; loadMovies rebuilds visibleMovies from it.
        f.movies = many;
        MoviesFragment.loadMovies(f);
        // A page is 60 items, so 130 movies first show 60.
        waitFor(() -> f.visibleMovies.size() == 60);
        // A scroll to the end adds one page: 120, with the last 10 left for a further scroll.
        f.binding.rvMovies.scrollBy(0, 100000);
        assertEquals(120, f.visibleMovies.size());
    }

    @Test
    public void spinnerCategoriesAndSearchFilterTheGrid() throws Exception {
        open();
        assertEquals(3, f.binding.seriesSpinner.getCount());
        // Position 2 is a category holding two of the four titles.
        f.binding.seriesSpinner.setSelection(2);
        waitFor(() -> names().equals(List.of("The Wrong Wedding", "Office Lunch")));
        f.binding.etSearch.setText("lunch");
        waitFor(() -> names().equals(List.of("Office Lunch")));
        f.binding.etSearch.setText("chase");
        // "chase" matches only Night Chase, which is outside the chosen category, so search and
        // category filters combine and the empty text shows.
        waitFor(() -> f.binding.tvEmpty.getVisibility() == View.VISIBLE);
    }

    @Test
    @Config(qualifiers = "television")
    public void aTvGetsFiveColumns() throws Exception {
        open();
        assertEquals(5, columns());
    }

    @Test
    public void choosingAMoviePlaysItAsVodAndRecordsIt() throws Exception {
        open();
        click(f.binding.rvMovies, 1);
        // Position 1 is Iron Harbour, stream 1002, played with the VOD flag true.
        Intent intent = player("/movie/demo/demo123/1002.mkv", true);
        assertEquals("Iron Harbour", intent.getStringExtra("channel_name"));
        PlayerActivityTest.playsUntilReady(intent);
        assertEquals("movie", lastWatched().getType());
    }
}
