/*
 * Robolectric tests for the guide screen, run against a local StubServer whose port is saved as
 * the server URL before MainActivity is built. open() reaches EpgFragment through the bottom bar
 * and the nav host. loaded() then blocks until the spinner gives way, so every check on rows or
 * visibility comes after a call to it. The tests cover the default on-now list, the empty state
 * when the server is down, the three filter chips, and that a click or a D-pad press on a row
 * starts PlayerActivity with that row's stream.
 */
package com.beltaro.tv.ui.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.beltaro.tv.R;
import com.beltaro.tv.data.model.Channel;
import com.beltaro.tv.data.model.XtreamEpgListing;
import com.beltaro.tv.prefs.PrefsManager;
import com.beltaro.tv.ui.main.MainActivity;
import java.util.List;
import kotlin.Pair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EpgFragmentTest {
    private StubServer server;
    private MainActivity activity;
    private EpgFragment fragment;

    @Before
    public void setUp() {
        // Port 0 lets the system choose a free port; server.port() reads it back, so every URL
        // built below matches it.
        server = StubServer.start(0);
        // Saved before MainActivity is built, so the guide loads from this server; "demo" and
        // "demo123" reappear in the stream path that assertPlays expects.
        new PrefsManager(ApplicationProvider.getApplicationContext())
                .saveCredentials("http://127.0.0.1:" + server.port(), "demo", "demo123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.epgFragment).performClick(); // the bottom bar's Guide item
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Navigation after the click is committed later; forcing pending transactions makes the
        // primary navigation fragment the guide and not the previous screen.
        host.getChildFragmentManager().executePendingTransactions();
        fragment = (EpgFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Waits for the loader: the spinner shows until the list or the empty text replaces it. */
    private List<Pair<Channel, XtreamEpgListing>> loaded() throws InterruptedException {
        // Asserting the spinner first proves a load is under way, so the loop below waits on it
        // and does not pass on an earlier idle state.
        assertEquals(View.VISIBLE, fragment.binding.progressBar.getVisibility());
        // Up to 500 polls of 20 ms, about ten seconds; the sleep lets background work move on and
        // idleMainLooper runs what it posted to the UI thread.
        for (int i = 0; i < 500 && fragment.binding.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, fragment.binding.progressBar.getVisibility());
        // One more idle runs list updates posted together with hiding the spinner, so rows are
        // bound before row() looks them up.
        ShadowLooper.idleMainLooper();
        return fragment.epgAdapter.items;
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this suits only rows on screen and throws otherwise.
        return fragment.binding.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertPlays(String streamId, String name) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // launch.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.beltaro.tv.ui.player.PlayerActivity", intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + server.port() + "/live/demo/demo123/" + streamId + ".ts", intent.getStringExtra("stream_url"));
        assertEquals(name, intent.getStringExtra("channel_name"));
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(intent.getBooleanExtra("is_vod", true));
    }

    @Test
    public void guideShowsEachLiveChannelsProgrammeOnNow() throws Exception {
        open();
        assertTrue(fragment.binding.defaultChip.isChecked());
        List<Pair<Channel, XtreamEpgListing>> rows = loaded();
        assertEquals(5, rows.size());
        assertEquals(View.VISIBLE, fragment.binding.recyclerView.getVisibility());
        assertEquals(View.GONE, fragment.binding.emptyText.getVisibility());
        // Beltaro News 24 has 30-minute slots cycling through four titles
        long slot = System.currentTimeMillis() / 1000 / 1800;
        String[] titles = {"Morning Briefing", "World Report", "Business Today", "Weather Watch"};
        View first = row(0);
        assertEquals("Beltaro News 24", ((TextView) first.findViewById(R.id.epg_channel_name)).getText().toString());
        // The slot is epoch seconds divided by 1800; at 5400 s the slot is 3, and 3 % 4 picks
        // "Weather Watch".
        assertEquals(titles[(int) (slot % 4)], ((TextView) first.findViewById(R.id.epg_programme_title)).getText().toString());
        // The time text is HH:mm, a spaced en dash, then HH:mm.
        assertTrue(((TextView) first.findViewById(R.id.epg_programme_time)).getText().toString().matches("\\d\\d:\\d\\d – \\d\\d:\\d\\d"));
    }

    @Test
    public void guideWithoutProgrammesShowsTheEmptyText() throws Exception {
        // With the server stopped before open, the load fails, yet the spinner must still clear,
        // leaving no rows and only the empty text.
        server.stop();
        open();
        assertTrue(loaded().isEmpty());
        assertEquals(View.VISIBLE, fragment.binding.emptyText.getVisibility());
        assertEquals(View.GONE, fragment.binding.recyclerView.getVisibility());
    }

    @Test
    public void eachChipReloadsWhatItChooses() throws Exception {
        open();
        loaded();
        // Seconds, taken after the first load, to compare with listing start and stop timestamps.
        long now = System.currentTimeMillis() / 1000;
        activity.findViewById(R.id.chip_upcoming).performClick();
        List<Pair<Channel, XtreamEpgListing>> upcoming = loaded();
        assertEquals(15, upcoming.size()); // four listings a channel, the one on now left out
        for (Pair<Channel, XtreamEpgListing> row : upcoming) assertTrue(row.getSecond().getStartTimestamp() > now);
        activity.findViewById(R.id.chip_all).performClick();
        // All shows 20 rows, four listings for each of the five channels.
        assertEquals(20, loaded().size());
        activity.findViewById(R.id.chip_now).performClick();
        List<Pair<Channel, XtreamEpgListing>> onNow = loaded();
        assertEquals(5, onNow.size());
        for (Pair<Channel, XtreamEpgListing> row : onNow) {
            // On now means start <= now < stop, so a listing that ends exactly now is left out.
            assertTrue(row.getSecond().getStartTimestamp() <= now && now < row.getSecond().getStopTimestamp());
        }
    }

    @Test
    public void choosingARowPlaysItsChannel() throws Exception {
        open();
        loaded();
        // Row 1 is City Info, stream 102.
        row(1).performClick();
        assertPlays("102", "City Info");
    }

    @Test
    @Config(qualifiers = "television")
    public void onTvTheFocusedRowIsTheOnePlayed() throws Exception {
        open();
        loaded();
        RecyclerView list = fragment.binding.recyclerView;
        View focused = row(0);
        // Rows must be focusable for requestFocus to return true under the television qualifier.
        assertTrue(focused.requestFocus());
        for (int i = 0; i < 2; i++) { // D-pad down, as the view root moves focus
            focused = focused.focusSearch(View.FOCUS_DOWN);
            assertTrue(focused.requestFocus());
        }
        // Two moves down from row 0 leave position 2 focused.
        assertEquals(2, list.getChildAdapterPosition(list.getFocusedChild()));
        // A full press, down then up, goes through the activity, so it reaches the focused row as
        // a remote's press would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // Row 2 is Sport One, stream 201.
        assertPlays("201", "Sport One");
    }
}
