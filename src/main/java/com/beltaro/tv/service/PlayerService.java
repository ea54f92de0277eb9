package com.beltaro.tv.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.i_2;
import androidx.core.app.n_2;
import androidx.media3.common.util.c_2;

import com.beltaro.tv.ui.player.PlayerActivity;

import d3.h_2;

import k3.l_2;

public final class PlayerService extends Service {

    public String channelName = "";
    public boolean playing = true;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            // Register the notification channel used by the player notification.
            c_2.w();
            NotificationChannel channel = D0.l_2.a();
            D0.l_2.o(channel);
            c_2.x(channel);
            D0.l_2.B(channel);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            // A null intent means the system restarted the service with nothing to show, so it
            // stops and returns 2 to avoid another restart.
            return 2;
        }
        String action = intent.getAction();
        if (action != null) {
            int hashCode = action.hashCode();
            // The hash switch is a fast pre-check; equals still confirms the action since
            // different strings can share a hash.
            if (hashCode == -1085945270) {
                if (action.equals("com.beltaro.tv.ACTION_STOP")) {
                    // Stop removes the notification before stopping; returning 1 is harmless since
                    // stopSelf ends the service.
                    stopForeground(1);
                    stopSelf();
                    return 1;
                }
            } else if (hashCode == -1036136109 && action.equals("com.beltaro.tv.ACTION_PLAY_PAUSE")) {
                // Toggles the local state, tells the player via broadcast, and reposts under the
                // same id 1001 so the existing notification updates in place.
                this.playing = !this.playing;
                sendBroadcast(new Intent("com.beltaro.tv.TOGGLE_PLAY_PAUSE"));
                getSystemService(NotificationManager.class).notify(1001, buildNotification());
                return 1;
            }
        }
        // Any other action or none starts playback display; a missing channel name keeps the
        // previous one, and a missing playing flag keeps the current state.
        String stringExtra = intent.getStringExtra("channel_name");
        if (stringExtra == null) {
            stringExtra = this.channelName;
        }
        this.channelName = stringExtra;
        this.playing = intent.getBooleanExtra("is_playing", this.playing);
        startForeground(1001, buildNotification());
        return 1;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        stopForeground(1);
    }

    public final Notification buildNotification() {
        // Request codes 0, 1 and 2 keep the three pending intents distinct; with equal codes and
        // update flags they would overwrite each other.
        PendingIntent activity = PendingIntent.getActivity(this, 0, new Intent(this, PlayerActivity.class).setFlags(603979776), 201326592);
        Intent playPauseAction = new Intent(this, PlayerService.class).setAction("com.beltaro.tv.ACTION_PLAY_PAUSE");
        PendingIntent service = PendingIntent.getService(this, 1, playPauseAction, 201326592);
        boolean isPlaying = this.playing;
        int icon = isPlaying ? 2131230977 : 2131230978;
        String label = isPlaying ? "Pause" : "Play";
        Intent stopAction = new Intent(this, PlayerService.class).setAction("com.beltaro.tv.ACTION_STOP");
        PendingIntent stopService = PendingIntent.getService(this, 2, stopAction, 201326592);
        n_2 builder = new n_2(this, "crystalplay_player");
        builder.e = n_2.c(getString(2132082725));
        String name = this.channelName;
        // An empty or blank channel name shows "Playing" instead.
        builder.f = n_2.c(l_2.i0(name) ? "Playing" : name);
        builder.A.icon = 2131230967;
        builder.g = activity;
        // Marks the notification ongoing so the user cannot swipe it away while the service is in
        // the foreground.
        builder.h(2, true);
        builder.v = 1;
        builder.i = -1;
        // The first action's icon and label follow the playing state, so it reads "Pause" while
        // playing and "Play" while paused.
        builder.b.add(new i_2(icon, label, service));
        builder.b.add(new i_2(android.R.drawable.ic_menu_close_clear_cancel, "Stop", stopService));
        Notification notification = builder.b();
        h_2.e(notification, "build(...)");
        return notification;
    }
}
