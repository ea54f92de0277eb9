/*
 * Robolectric tests for LiveTvFragment, the category-and-items screen used for live channels,
 * movies and series, built on ScreenTestBase helpers. The private open(type) navigates with an
 * optional content type and waits until loading ends with items or a status message; names() reads
 * the view model's shown list. The tests cover category choice, load errors, search, favourites,
 * playback and the switch-channel broadcast, and series episodes chosen in a dialog. They also
 * check that a late reply for a category no longer chosen changes nothing, and that the D-pad
 * moves focus between the two lists on a TV.
 */
package com.beltaro.tv.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.beltaro.tv.R;
import com.beltaro.tv.ui.player.PlayerActivityTest;
import com.beltaro.tv.data.model.Channel;
import com.beltaro.tv.util.AppConstants;
import com.sun.net.httpserver.HttpServer;
import di.DaoFactory;
import java.io.IOException;
import java.net.*;
import java.util.List;
import java.util.concurrent.*;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LiveTvFragmentTest extends ScreenTestBase {
    private LiveTvFragment f;

    private void open(String type) throws InterruptedException {
        Bundle args = new Bundle();
        args.putString(AppConstants.ARG_CONTENT_TYPE, type);
        // A null type sends no arguments; that case shows live channels.
        f = open(R.id.action_home_to_categories, type == null ? null : args);
        // The wait also ends when the status text shows, so it returns for a failed load that
        // fills no items.
        waitFor(() -> f.binding.progressBar.getVisibility() != View.VISIBLE
                && (names().size() > 0 || f.binding.statusText.getVisibility() == View.VISIBLE));
    }

    private List<String> names() {
        return names(f.getViewModel().getShown(), Channel::getName);
    }

    private List<Integer> favorites() throws InterruptedException {
        // getFavoriteIds is a suspend DAO call, run through runBlocking; it yields the stored
        // favourite ids.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> DaoFactory.provideChannelDao(factory).getFavoriteIds(c));
    }

    private void star(int position) {
        f.binding.channelList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_favorite).performClick();
    }

    @Test
    public void categoriesOfTheTypeLoadAChosenOneFillsTheItemsAndErrorsShow() throws Exception {
        open(null);
        // The live type has three categories; the first is chosen on load, so its two channels
        // show.
        assertEquals(3, f.categoryAdapter.getItemCount());
        assertEquals(List.of("Beltaro News 24", "City Info"), names());
        click(f.binding.categoryList, 1);
        waitFor(() -> names().equals(List.of("Sport One", "Sport Two")));
        open(AppConstants.TYPE_MOVIE);
        assertEquals(2, f.categoryAdapter.getItemCount());
        assertEquals(List.of("Night Chase", "Iron Harbour"), names());
        // With the server stopped, reopening fails to load, and the status text reports it.
        server.stop();
        open(null);
        assertTrue(f.binding.statusText.getText().toString().startsWith("Could not load"));
    }

    @Test
    public void searchNarrowsByNameAndTheActionEndsIt() throws Exception {
        open(null);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        // The keyboard is shown first, so the later check proves the editor action hid it.
        keyboard.showSoftInput(f.binding.searchField, 0);
        // Filtering runs as the text changes and ignores case: "city" keeps "City Info".
        f.binding.searchField.setText("city");
        assertEquals(List.of("City Info"), names());
        f.binding.searchField.setText("zzz");
        assertEquals("Nothing to show", f.binding.statusText.getText().toString());
        f.binding.searchField.onEditorAction(3);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void favouriteToggleAndTheFavouritesAndAllButtons() throws Exception {
        open(null);
        star(0);
        // The toggle is written in the background, so the test waits for the shown item to change.
        waitFor(() -> f.getViewModel().getShown().get(0).isFavorite());
        // 101 is the stream id of Beltaro News 24.
        assertEquals(List.of(101), favorites());
        f.binding.secondButton.performClick();
        waitFor(() -> names().equals(List.of("Beltaro News 24")));
        f.binding.firstButton.performClick();
        // All five channels across the categories.
        waitFor(() -> names().size() == 5);
        star(0);
        waitFor(() -> !f.getViewModel().getShown().get(0).isFavorite());
        assertTrue(favorites().isEmpty());
    }

    @Test
    public void choosingAChannelPlaysItAndTheSwitchBroadcastPlaysAnother() throws Exception {
        open(null);
        click(f.binding.channelList, 1);
        Intent intent = player("/live/demo/demo123/102.ts", false);
        // Index 1 of 2 is the position within the chosen category's list.
        assertEquals(102, intent.getIntExtra("stream_id", 0));
        assertEquals(1, intent.getIntExtra("channel_index", -1));
        assertEquals(2, intent.getIntExtra("channel_count", 0));
        // After the player runs with this intent, watch history records City Info.
        PlayerActivityTest.playsUntilReady(intent);
        assertEquals("City Info", lastWatched().getChannelName());
        // The broadcast asks for the channel at index 0 of the same list, which is stream 101.
        activity.sendBroadcast(new Intent("com.beltaro.tv.SWITCH_CHANNEL").putExtra("channel_index", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(0, player("/live/demo/demo123/101.ts", false).getIntExtra("channel_index", -1));
    }

    @Test
    public void aSeriesFromHomesSeriesCardOpensItsDetailAndAnEpisodePlays() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        // The home screen's series card opens this fragment with the series type.
        activity.findViewById(R.id.card_series).performClick();
        ShadowLooper.idleMainLooper();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        f = (LiveTvFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        waitFor(() -> names().equals(List.of("Harbour Lights", "Quiet Streets")));
        click(f.binding.channelList, 1);
        // Choosing a series opens a dialog of episodes, not the player.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Quiet Streets", ((android.widget.TextView) dialog.findViewById(R.id.title_view)).getText().toString());
        click((RecyclerView) dialog.findViewById(R.id.episode_recycler_view), 1);
        // The second episode plays as stream 5032.mp4 with the VOD flag true.
        player("/series/demo/demo123/5032.mp4", true);
        assertEquals("series", lastWatched().getType());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCategoryChosenWhileAnotherLoadsIsTheOneShown() throws Exception {
        // Between the app and the stand-in: the News category's channels are held back until released.
        CountDownLatch release = new CountDownLatch(1), released = new CountDownLatch(1);
        // release frees the held reply; released counts down once that exchange closes, so the
        // test knows the late reply reached the app before the final check.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets other requests be served while the News request waits in await.
        proxy.setExecutor(Executors.newCachedThreadPool());
        proxy.createContext("/", x -> {
            // String.valueOf turns a null query into the text "null", which does not match, so
            // requests with no query pass straight through.
            boolean held = String.valueOf(x.getRequestURI().getQuery()).contains("category_id=1");
            try {
                if (held) release.await();
                // The body fetched from url(...) for the same request URI is relayed with status
                // 200.
                byte[] body = new URL(url(x.getRequestURI().toString())).openStream().readAllBytes();
                x.sendResponseHeaders(200, body.length);
                x.getResponseBody().write(body);
            } catch (InterruptedException e) {
                // The handler may throw only IOException, so the interrupt is wrapped.
                throw new IOException(e);
            } finally {
                x.close();
                if (held) released.countDown(); // answered, or the app has hung up
            }
        });
        proxy.start();
        try {
            // Credentials point at the proxy's port, so all of the app's requests pass through it.
            factory.prefsManagerProvider.get().saveCredentials("http://127.0.0.1:" + proxy.getAddress().getPort(), "demo", "demo123");
            f = open(R.id.action_home_to_categories, null);
            waitFor(() -> f.categoryAdapter.getItemCount() == 3); // News, the first, is loading
            click(f.binding.categoryList, 1);
            waitFor(() -> names().equals(List.of("Sport One", "Sport Two")));
            // The held reply is released only after the second category shows, so it arrives last.
            release.countDown();
            assertTrue(released.await(5, TimeUnit.SECONDS));
            // About one second of idling gives the late result time to be posted and applied if
            // the fragment were to use it.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(List.of("Sport One", "Sport Two"), names());
        } finally {
            // stop(0) closes at once; in finally, it runs even when an assertion fails.
            proxy.stop(0);
        }
    }

    @Test
    @Config(qualifiers = "television")
    public void onATvTheDpadMovesBetweenTheLists() throws Exception {
        open(null);
        // On a TV the category list holds focus first.
        assertTrue(f.binding.categoryList.isFocused());
        // Action 0 is KeyEvent.ACTION_DOWN; right moves focus to the item list, and left brings it
        // back.
        f.binding.categoryList.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(f.binding.channelList.isFocused());
        f.binding.channelList.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(f.binding.categoryList.isFocused());
    }
}
