/*
 * Checks the foreground notification PlayerService posts while PlayerActivity plays: its title and
 * text, its Pause and Stop actions, and that those actions reach the running activity's player.
 * The service is built by hand from the start Intent the activity recorded. Each action Intent is
 * then fed back through onStartCommand with a rising start id.
 */
package com.beltaro.tv.ui.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import androidx.media3.ui.PlayerView;
import androidx.test.core.app.ApplicationProvider;
import com.beltaro.tv.R;
import com.beltaro.tv.service.PlayerService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.ShadowLooper;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void notificationTogglesThePlayerAndStops() {
        StubServer server = StubServer.start(0);
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("channel_name", "News One")
                        .putExtra("stream_url", "http://127.0.0.1:" + server.port() + "/live/demo/demo123/101.ts")).setup();
        // Setting up the activity starts the service, and the recorded Intent carries what the
        // notification shows, such as the channel name.
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, start).create().startCommand(0, 1);
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("News One", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Pause", n.actions[0].title);
        assertEquals("Stop", n.actions[1].title);

        // The notification's play/pause pauses the player and relabels the button.
        service.get().onStartCommand(shadowOf(n.actions[0].actionIntent).getSavedIntent(), 0, 2);
        ShadowLooper.idleMainLooper();
        assertFalse(((PlayerView) player.get().findViewById(R.id.player_view)).getPlayer().getPlayWhenReady());
        // The notification read back from NotificationManager under id 1001 now labels its first
        // action Play.
        assertEquals("Play", shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001).actions[0].title);

        service.get().onStartCommand(shadowOf(n.actions[1].actionIntent).getSavedIntent(), 0, 3);
        // The Stop action makes the service stop itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        player.destroy();
        // Destroying the activity also asks for the service to stop.
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        server.stop();
    }

    @Test
    public void blankNameShowsPlaying() {
        // A name of only blank space counts as none, so the text falls back to "Playing". No
        // player activity is needed for this.
        PlayerService service = Robolectric.buildService(PlayerService.class,
                new Intent(app, PlayerService.class).putExtra("channel_name", " ")).create().startCommand(0, 1).get();
        assertEquals("Playing", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));
    }
}
