/*
 * Runs PlayerActivity under Robolectric against a StubServer and checks what the screen shows, how
 * the media3 player is built from the Intent and the settings, and how controls, keys, network
 * changes and timers act on it. launch builds the activity with a fixed channel name and channel
 * index 2 of 3. The tests then step the main looper, often by fake seconds or minutes, so posted
 * retries, hides and timers fire. prefs reads the settings file the activity writes
 * currently_playing to, so values put there before launch change its behaviour. playsUntilReady is
 * public so other screen tests can follow an Intent they produced into playback.
 */
package com.beltaro.tv.ui.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.*;
import androidx.media3.ui.PlayerView;
import androidx.test.core.app.ApplicationProvider;
import com.beltaro.tv.R;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final StubServer server = StubServer.start(0);
    /**
     * live ends with a slash, so live + "/999.ts" has a doubled slash that the first test expects
     * to be folded.
     */
    private final String live = "http://127.0.0.1:" + server.port() + "/live/demo/demo123/";
    private final SharedPreferences prefs = app.getSharedPreferences("beltaro_settings", Context.MODE_PRIVATE);
    private PlayerActivity a;

    @After
    public void stop() {
        server.stop();
    }

    private void launch(String url, boolean vod) {
        a = Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class).putExtra("stream_url", url)
                .putExtra("channel_name", "News One").putExtra("is_vod", vod).putExtra("channel_index", 2)
                .putExtra("channel_count", 3)).setup().get();
    }

    private Player player() {
        return player(a);
    }

    private static Player player(PlayerActivity a) {
        // The player is read from the view on every call because the activity replaces it on
        // retries, as the retry test shows.
        return ((PlayerView) a.findViewById(R.id.player_view)).getPlayer();
    }

    /** Starts the player with an Intent that the app made and lets it run until it is ready to play. */
    public static PlayerActivity playsUntilReady(Intent intent) throws InterruptedException {
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        awaitReady(a);
        return a;
    }

    private static void awaitReady(PlayerActivity a) throws InterruptedException {
        // Each try sleeps 20 ms of real time and steps 10 ms of looper time, up to 500 tries, so
        // the player's background loading can move on.
        for (int i = 0; i < 500 && player(a).getPlaybackState() != Player.STATE_READY; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertEquals(Player.STATE_READY, player(a).getPlaybackState());
    }

    private MediaItem.LocalConfiguration item() {
        return player().getCurrentMediaItem().localConfiguration;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tap(View target) {
        // Fails at once if target is hidden. The down and up are sent at the target's centre
        // through the decor view, so the touch goes through the window's normal dispatch and any
        // view on top, unlike performClick.
        assertTrue(target.isShown());
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        View window = a.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private ConnectivityManager.NetworkCallback network() {
        // Takes the first network callback the activity registered with ConnectivityManager; the
        // tests call onAvailable and onLost on it directly.
        return shadowOf(a.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().iterator().next();
    }

    @Test
    public void playingFillsTheScreenAndRetriesThreeTimes() throws Exception {
        launch(live + "/999.ts", false);
        assertEquals("News One", text(R.id.channel_name_text));
        assertTrue(shown(R.id.live_badge));
        assertFalse(shown(R.id.seek_bar_container));
        // The activity records the channel name under currently_playing.
        assertEquals("News One", prefs.getString("currently_playing", null));
        // Crystal Shield (on by default) folds the doubled slash.
        assertEquals(live + "999.ts", item().uri.toString());
        assertEquals(MimeTypes.VIDEO_MP2T, item().mimeType);
        assertEquals(app.getString(R.string.player_loading), text(R.id.status_text));
        // 999 is unknown to the server: each error rebuilds the player 3 s later, three times at most,
        // and each rebuilt player stays muted.
        click(R.id.mute_button);
        Set<Player> players = new HashSet<>();
        // Each pass sleeps 60 ms and steps 1 s of looper time, collecting every distinct player
        // seen. Once four are seen, the first plus three retries, 15 more passes show that no
        // fifth appears.
        for (int i = 0, after = 0; i < 200 && after < 15; i++) {
            Thread.sleep(60);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            players.add(player());
            if (players.size() >= 4) after++;
        }
        assertEquals(4, players.size());
        assertEquals(0f, player().getVolume(), 0f);
        // A network coming back builds a new player that is none of the four seen before.
        network().onAvailable(ShadowNetwork.newInstance(1));
        ShadowLooper.idleMainLooper();
        assertFalse(players.contains(player()));
    }

    @Test
    public void vodShowsSeekBarPausesByTouchAndShieldOffKeepsTheUrl() throws Exception {
        // Written before launch so the activity reads it while building the player.
        prefs.edit().putBoolean("crystal_shield_enabled", false).apply();
        String movie = "http://127.0.0.1:" + server.port() + "/movie/demo/demo123//1001.mp4";
        launch(movie, true);
        assertFalse(shown(R.id.live_badge) || shown(R.id.play_pause_button));
        assertTrue(shown(R.id.seek_bar_container));
        // With the setting off, the doubled slash in the movie URL stays as given.
        assertEquals(movie, item().uri.toString());
        // Unlike the .ts live stream, the mp4 gets no explicit MIME type.
        assertNull(item().mimeType);
        awaitReady(a);
        // After 6 s of playing the controller has hidden itself: a tap on the picture brings back the
        // movie's play/pause, which pauses it, both touched through the whole window.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        PlayerView view = a.findViewById(R.id.player_view);
        assertFalse(view.isControllerFullyVisible());
        assertTrue(player().isPlaying());
        tap(view);
        View button = a.findViewById(androidx.media3.ui.R.id.exo_play_pause);
        tap(button);
        assertFalse(player().getPlayWhenReady());
        // The controller holds nothing else, so no control of it lies under the app's bars.
        assertNull(a.findViewById(androidx.media3.ui.R.id.exo_progress));
        // Another 5 s of fake time lets the status text hide.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(shown(R.id.status_text));
        click(R.id.switch_stream_button);
        // A VOD URL has no alternate, so switching only shows a message.
        assertEquals("No alternate stream available", text(R.id.overlay_message_text));
    }

    @Test
    public void controls() throws Exception {
        launch(live + "101.ts", false);
        awaitReady(a);
        // The live channel switches to its HLS playlist, which plays too.
        click(R.id.switch_stream_button);
        // The .ts ending is replaced by .m3u8, with the HLS MIME type set.
        assertEquals(live + "101.m3u8", item().uri.toString());
        assertEquals(MimeTypes.APPLICATION_M3U8, item().mimeType);
        assertEquals("Switched stream", text(R.id.overlay_message_text));
        awaitReady(a);

        click(R.id.play_pause_button);
        assertFalse(player().getPlayWhenReady());
        // The media key toggles playback back on after the button paused it.
        a.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null);
        assertTrue(player().getPlayWhenReady());

        ImageButton mute = a.findViewById(R.id.mute_button);
        click(R.id.mute_button);
        // The mute state shows in the button's tint as well as in the player's volume.
        assertEquals(a.getColor(R.color.muted_red), mute.getImageTintList().getDefaultColor());
        assertEquals(0f, player().getVolume(), 0f);
        click(R.id.mute_button);
        assertEquals(a.getColor(R.color.icon_white), mute.getImageTintList().getDefaultColor());
        assertEquals(1f, player().getVolume(), 0f);

        click(R.id.speed_button);
        // Reading the numbers: the second click comes 1 s after the first, whose 1.5 s end falls
        // 0.5 s later. One second after the second click, its message must still be up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(R.id.speed_button);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Each message shows for 1.5 s: the first one's hide does not cut the second short.
        assertTrue(shown(R.id.overlay_message_text));
        click(R.id.speed_button);
        click(R.id.speed_button);
        // After four clicks, the speed reads 0.5x both on screen and in the player's playback
        // parameters.
        assertEquals("Speed: 0.5x", text(R.id.overlay_message_text));
        assertEquals(0.5f, player().getPlaybackParameters().speed, 0f);

        click(R.id.controls_overlay);
        // One tap on the overlay hides the bars within 1 s of fake time; a second tap shows them
        // again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(shown(R.id.top_bar));
        click(R.id.controls_overlay);
        assertTrue(shown(R.id.bottom_bar));

        // Channel 2 of 3: down wraps to 0, previous goes to 1.
        a.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
        click(R.id.prev_channel_button);
        // The last two broadcasts come from the DPAD_DOWN and the previous button, in that order;
        // only the last one's action is checked.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(0, sent.get(sent.size() - 2).getIntExtra("channel_index", -1));
        assertEquals("com.beltaro.tv.SWITCH_CHANNEL", sent.get(sent.size() - 1).getAction());
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("channel_index", -1));

        click(R.id.lock_button);
        assertTrue(shown(R.id.unlock_button) && !shown(R.id.controls_overlay));
        assertEquals(app.getString(R.string.controls_locked), text(R.id.overlay_message_text));
        // While the controls are locked, the key is consumed (true is returned) but no broadcast
        // is sent.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null));
        assertEquals(sent.size(), shadowOf(app).getBroadcastIntents().size());
        // Back unlocks the controls instead of leaving.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(shown(R.id.controls_overlay));
        assertEquals(app.getString(R.string.controls_unlocked), text(R.id.overlay_message_text));

        network().onLost(ShadowNetwork.newInstance(1));
        ShadowLooper.idleMainLooper();
        assertEquals("No Internet", text(R.id.overlay_message_text));
        // Losing the network also clears playWhenReady.
        assertFalse(player().getPlayWhenReady());

        // The picture-in-picture system feature is declared first, so the activity sees it as
        // supported.
        shadowOf(a.getPackageManager()).setSystemFeature("android.software.picture_in_picture", true);
        click(R.id.pip_button);
        assertTrue(a.isInPictureInPictureMode());

        click(R.id.sleep_timer_button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // List item 1 is 15 minutes, saved when the dialog is confirmed.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(15, prefs.getInt("sleep_timer_minutes", 0));
        assertEquals("Sleep: 15m", text(R.id.overlay_message_text));
        // 15 fake minutes later, the timer finishes the activity.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertTrue(a.isFinishing());
    }
}
