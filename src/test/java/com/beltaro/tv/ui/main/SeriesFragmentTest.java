/*
 * Checks the series screen against the series data the test server serves: the grid's names, genre
 * and search filtering, and the detail dialog with its season tabs, episode list and playback.
 * detail opens the screen, waits for all three series, clicks one and returns the dialog it shows.
 * An episode click is then followed through PlayerActivityTest.playsUntilReady into the watch
 * history.
 */
package com.beltaro.tv.ui.main;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.*;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.beltaro.tv.R;
import com.beltaro.tv.ui.player.PlayerActivityTest;
import com.beltaro.tv.data.model.SeriesItem;
import com.beltaro.tv.data.model.WatchHistoryItem;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SeriesFragmentTest extends ScreenTestBase {
    private SeriesFragment f;

    private List<String> names() {
        // Reads the fragment's seasonEpisodes list directly, so the checks see the filtered data
        // rather than the views.
        return names(f.seasonEpisodes, SeriesItem::getName);
    }

    private Dialog detail(int position) throws InterruptedException {
        f = open(R.id.seriesFragment, null);
        // Three entries means the full list has loaded, so positions 0 to 2 are valid.
        waitFor(() -> names().size() == 3);
        click(f.binding.recyclerView, position);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void gridFillsAndGenreAndSearchFilterIt() throws Exception {
        f = open(R.id.seriesFragment, null);
        waitFor(() -> names().equals(List.of("Harbour Lights", "Quiet Streets", "Wild Rivers")));
        // Spinner index 2 is a genre that leaves only Wild Rivers. Index 0 undoes it before the
        // search.
        f.binding.spinner.setSelection(2);
        waitFor(() -> names().equals(List.of("Wild Rivers")));
        f.binding.spinner.setSelection(0);
        // The search ignores case: "quiet" matches Quiet Streets.
        f.binding.etSearch.setText("quiet");
        waitFor(() -> names().equals(List.of("Quiet Streets")));
        f.binding.etSearch.setText("none");
        // A search with no match shows tvEmpty.
        waitFor(() -> f.binding.tvEmpty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void detailShowsSeasonsAndAnEpisodePlaysAsVod() throws Exception {
        Dialog dialog = detail(0);
        assertEquals("Harbour Lights", text(dialog, R.id.title_view));
        assertEquals("Rating: 8.1", text(dialog, R.id.rating_view));
        assertEquals("2 Seasons • 5 Episodes", text(dialog, R.id.season_count_view));
        LinearLayout tabs = dialog.findViewById(R.id.season_tab_layout);
        RecyclerView episodes = dialog.findViewById(R.id.episode_recycler_view);
        // The selected-tab colour is the only way this test tells which tab is selected.
        int selected = ContextCompat.getColor(activity, R.color.tab_selected_text);
        assertEquals(2, tabs.getChildCount());
        assertEquals(selected, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertEquals(3, episodes.getAdapter().getItemCount());
        // Tab 1 holds 2 episodes against tab 0's 3, which makes up the 5 in the count line.
        // Selecting tab 1 moves the colour off tab 0.
        tabs.getChildAt(1).performClick();
        assertEquals(selected, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        assertNotEquals(selected, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertEquals(2, episodes.getAdapter().getItemCount());
        click(episodes, 1);
        // Position 1 of season 2 must open the player as VOD on the series path; playsUntilReady
        // fails unless that stream reaches STATE_READY.
        PlayerActivityTest.playsUntilReady(player("/series/demo/demo123/5022.mp4", true));
        WatchHistoryItem item = lastWatched();
        assertEquals("series", item.getType());
        // History records the episode with type series, and starting playback has closed the
        // dialog.
        assertTrue(item.getVodTitle().endsWith("New Owners"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void blankRatingIsHiddenAndCloseDismisses() throws Exception {
        Dialog dialog = detail(2);
        // Position 2 is Wild Rivers, whose rating is blank, so the rating view is gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.rating_view).getVisibility());
        assertEquals("2 Seasons • 3 Episodes", text(dialog, R.id.season_count_view));
        dialog.findViewById(R.id.close_button).performClick();
        assertFalse(dialog.isShowing());
    }
}
