/*
 * Drives the playlist screen in MainActivity through its real views and checks each action against
 * the playlist table, which is read through the DAO. openScreen runs after ScreenTestBase.signIn,
 * because JUnit runs a superclass's @Before first, so factory is set when the DAO is fetched.
 * Database calls go through io, which runs a coroutine on its own thread and blocks for the
 * result. UI checks then poll with waitFor until the list or the prefs catch up, and shown lays
 * the RecyclerView out so its child rows exist to be read or touched.
 */
package com.beltaro.tv.ui.main;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.beltaro.tv.R;
import com.beltaro.tv.data.model.Playlist;
import com.beltaro.tv.prefs.PrefsManager;
import dao.PlaylistDao;
import di.DaoFactory;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest extends ScreenTestBase {
    private PlaylistDao dao;
    private View root;
    private RecyclerView list;

    @Before
    public void openScreen() {
        dao = DaoFactory.providePlaylistDao(factory);
        PlaylistFragment fragment = open(R.id.action_home_to_iptv, null);
        root = fragment.requireView();
        list = root.findViewById(R.id.playlist_list);
    }

    @SuppressWarnings("unchecked")
    private static <T> T io(Function2<CoroutineScope, Continuation<? super T>, Object> call) throws Exception {
        // Runs the suspend call to completion with runBlocking on a fresh single-thread executor
        // and blocks on the Future, so the DAO is never called on the test thread, which is also
        // the Robolectric main looper. A failure in the call surfaces as an ExecutionException
        // from get.
        return Executors.newSingleThreadExecutor().submit(() -> (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call)).get();
    }

    private List<Playlist> rows() {
        try {
            // FlowKt.first takes the first value the flow emits, that is the table's contents at
            // that moment. Checked exceptions are rethrown unchecked so rows can be called inside
            // waitFor lambdas.
            return io((s, c) -> FlowKt.first(dao.getAllPlaylists(), c));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private long add(String name, String url, String type) throws Exception {
        // The 3 ms pause makes each insert's currentTimeMillis differ from the one before.
        // choosingMakesItTheActiveSource relies on the resulting order: B, added last, shows at
        // position 0 and A at position 1.
        Thread.sleep(3);
        // Id 0 lets the table assign the id, and the returned long is that id, which
        // editOpensFilledAndSavesChange compares with getId. Every row carries "demo" and
        // "demo123"; the edit dialog shows the first of these as the user name.
        return io((s, c) -> dao.insert(new Playlist(0, name, url, "demo", "demo123", type, false, System.currentTimeMillis(), 0), c));
    }

    private void shown(int count) throws Exception {
        // Waits until the adapter holds count items, then measures and lays the list out at 1000
        // by 1000 px. Without a layout pass the RecyclerView creates no children, so getChildAt
        // and the swipe coordinates would find nothing.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
    }

    private AlertDialog dialog(int button) {
        // A button id of 0 clicks nothing and only fetches a dialog that something else already
        // opened, as after the row's edit icon in editOpensFilledAndSavesChange.
        if (button != 0) root.findViewById(button).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void type(AlertDialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    @Test
    public void listFollowsTableWithEmptyState() throws Exception {
        View empty = root.findViewById(R.id.empty_state);
        // Before any row exists, the empty state must be visible.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        long id = add("Home", url(""), "xtream");
        shown(1);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("Home", ((TextView) list.getChildAt(0).findViewById(R.id.playlist_item_name)).getText().toString());
        // Deleting the only row brings the empty state back, so the screen follows removals as
        // well as inserts.
        io((s, c) -> dao.delete(id, c));
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void addShowsCredentialsForXtreamOnlyAndEmptyUrlSavesNothing() throws Exception {
        AlertDialog d = dialog(R.id.floating_action_button);
        // The default type shows text_input_layout2. The save that follows has a name but no URL
        // and must store nothing.
        assertEquals(View.VISIBLE, d.findViewById(R.id.text_input_layout2).getVisibility());
        type(d, R.id.playlist_name_input, "Nameless");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        d = dialog(R.id.floating_action_button);
        AutoCompleteTextView types = d.findViewById(R.id.auto_complete_text_view);
        // Picking item 1 takes both steps. setText with filtering off only puts the label in the
        // field; calling the listener by hand runs the screen's reaction, which setText does not
        // trigger.
        types.setText(types.getAdapter().getItem(1).toString(), false);
        types.getOnItemClickListener().onItemClick(null, null, 1, 1);
        // With this type chosen, both text_input_layout2 and text_input_layout are hidden, and the
        // saved type is "m3u".
        assertEquals(View.GONE, d.findViewById(R.id.text_input_layout2).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.text_input_layout).getVisibility());
        type(d, R.id.playlist_name_input, "Tv");
        type(d, R.id.server_url_input, url("/get.php?username=demo&password=demo123&type=m3u_plus"));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shown(1);
        // Exactly one row here proves that the first, URL-less save stored nothing.
        assertEquals(1, rows().size());
        assertEquals("Tv", rows().get(0).getName());
        assertEquals("m3u", rows().get(0).getType());
    }

    @Test
    public void editOpensFilledAndSavesChange() throws Exception {
        long id = add("Old", url(""), "xtream");
        shown(1);
        list.getChildAt(0).findViewById(R.id.playlist_item_edit).performClick();
        AlertDialog d = dialog(0);
        assertEquals("Old", ((TextView) d.findViewById(R.id.playlist_name_input)).getText().toString());
        assertEquals("demo", ((TextView) d.findViewById(R.id.username_input)).getText().toString());
        type(d, R.id.playlist_name_input, "New");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The rename must keep the row's id and must not add a second row.
        waitFor(() -> rows().get(0).getName().equals("New"));
        assertEquals(id, rows().get(0).getId());
        assertEquals(1, rows().size());
    }

    @Test
    public void choosingMakesItTheActiveSource() throws Exception {
        PrefsManager prefs = factory.prefsManagerProvider.get();
        // A points at port 1 on the loopback address, a URL unlike the test server's, so the
        // server URL pref shows which playlist was chosen.
        add("A", "http://127.0.0.1:1", "xtream");
        add("B", url("/get.php?username=bob&password=pw&type=m3u_plus"), "m3u");
        shown(2);
        // Position 1 is A, the older row.
        click(list, 1);
        waitFor(() -> "http://127.0.0.1:1".equals(prefs.getServerUrl()));
        // For the xtream row, the user name comes from the row's own "demo".
        assertEquals("demo", prefs.getUsername());
        click(list, 0);
        // An M3U URL carries the server, user name and password.
        waitFor(() -> url("").equals(prefs.getServerUrl()));
        assertEquals("bob", prefs.getUsername());
        assertEquals("pw", prefs.getPassword());
        // Only the chosen row, B at index 0 of the table, ends up active.
        waitFor(() -> rows().get(0).isActive() && !rows().get(1).isActive());
    }

    @Test
    public void swipeDeletes() throws Exception {
        add("Gone", url(""), "xtream");
        shown(1);
        long t = SystemClock.uptimeMillis();
        // The swipe is faked as one finger going down at x 100 and moving right in 60 px steps to
        // x 900, across most of the 1000 px width, then lifting. Event times grow with x (12 ms at
        // x 120, 90 ms at x 900, 100 ms for the lift), so the move has a velocity.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int x = 120; x <= 900; x += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 10, MotionEvent.ACTION_MOVE, x, 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 900, 20, 0));
        waitFor(() -> {
            // Each poll also advances the main looper by 1 s of fake time, so the swipe-away
            // animation and its callback can finish before the table is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return rows().isEmpty();
        });
    }
}
