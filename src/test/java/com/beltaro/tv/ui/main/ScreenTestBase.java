/*
 * Shared setup for the screen tests. Each test gets a fresh StubServer on a free port,
 * demo/demo123 credentials saved for that server, and helpers that open a navigation destination
 * inside MainActivity and poll until background work shows up. Subclass @Before methods run after
 * signIn, so they can use factory. open must be called before player or any other use of activity.
 */
package com.beltaro.tv.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.beltaro.tv.R;
import com.beltaro.tv.data.model.WatchHistoryItem;
import di.DaoFactory;
import java.util.*;
import java.util.function.*;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import stubs.StubServer;

/** The content screens inside MainActivity, signed in to the stand-in server as demo/demo123. */
public abstract class ScreenTestBase {
    /**
     * Port 0 lets the server pick a free port, which port() reports; url builds every address from
     * it.
     */
    protected StubServer server = StubServer.start(0);
    protected DaoFactory factory;
    protected MainActivity activity;

    @Before
    public void signIn() {
        factory = DaoFactory.from(ApplicationProvider.getApplicationContext());
        // url("") is the server root, the address the screens sign in to.
        factory.prefsManagerProvider.get().saveCredentials(url(""), "demo", "demo123");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected String url(String path) {
        return "http://127.0.0.1:" + server.port() + path;
    }

    protected <T> T open(int destination, Bundle args) {
        activity = Robolectric.setupActivity(MainActivity.class);
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The destination is reached through the real nav graph. Idling the main looper once lets
        // the transaction commit, so getPrimaryNavigationFragment returns the new screen. The cast
        // to T is unchecked and trusts the caller.
        host.getNavController().navigate(destination, args);
        ShadowLooper.idleMainLooper();
        return (T) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    protected static <T> List<String> names(List<?> items, Function<T, String> name) {
        List<String> names = new ArrayList<>();
        // Each item is cast to T without a check, so a list of another type fails with
        // ClassCastException inside name.
        for (Object item : items) names.add(name.apply((T) item));
        return names;
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 s, and idles the main looper between checks so
        // posted UI work runs. The final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    protected static void click(RecyclerView list, int position) {
        // Idling before the click lets pending layout create view holders; idling after it runs
        // whatever the click posted.
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected Intent player(String path, boolean vod) {
        // Reads the next activity start Robolectric recorded, so each call consumes one start.
        // Using !vod as the default makes a missing is_vod extra fail either way.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.beltaro.tv.ui.player.PlayerActivity", intent.getComponent().getClassName());
        assertEquals(url(path), intent.getStringExtra("stream_url"));
        assertEquals(vod, intent.getBooleanExtra("is_vod", !vod));
        return intent;
    }

    /** The newest watch-history entry, once there is one. */
    protected WatchHistoryItem lastWatched() throws InterruptedException {
        // Polls the watch history up to 200 times, about 4 s, reading it with an empty string
        // argument, and returns the list's first entry.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            List<WatchHistoryItem> items = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> FlowKt.first(DaoFactory.provideWatchHistoryDao(factory).getWatchHistory(""), c));
            if (!items.isEmpty()) return items.get(0);
            Thread.sleep(20);
        }
        throw new AssertionError("nothing recorded");
    }
}
