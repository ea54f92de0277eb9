/*
 * Started service that keeps a foreground playback notification showing the current channel name,
 * with a play/pause action and a stop action. The notification's actions send intents back to this
 * same service. ACTION_PLAY_PAUSE flips the playing flag, broadcasts a toggle request and reposts
 * the notification, and ACTION_STOP removes it and stops the service. Any other intent updates the
 * name and flag and starts the foreground notification; id 1001 is shared by every post.
 */
package com.beltaro.tv.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.beltaro.tv.ui.player.PlayerActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class PlayerService extends Service {

    /**
     * Starts empty, so the notification reads "Playing" until an intent supplies a channel_name
     * extra.
     */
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
            NotificationChannel channel = new NotificationChannel("crystalplay_player", "Playback", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Player controls");
            channel.setShowBadge(false);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Because the service returns START_STICKY, a restart after it was killed delivers a null
        // intent. With nothing to show, it stops and returns START_NOT_STICKY so it is not
        // restarted again.
        if (intent == null) {
            stopSelf();
            return 2;
        }
        String action = intent.getAction();
        if (action != null) {
            int hashCode = action.hashCode();
            // The hash picks a candidate action cheaply and equals confirms it, so a different
            // string with the same hash falls through to the update path below.
            if (hashCode == -260501529) {
                if (action.equals("com.beltaro.tv.ACTION_STOP")) {
                    stopForeground(1);
                    stopSelf();
                    return 1;
                }
            } else if (hashCode == -2141475536 && action.equals("com.beltaro.tv.ACTION_PLAY_PAUSE")) {
                this.playing = !this.playing;
                sendBroadcast(new Intent("com.beltaro.tv.TOGGLE_PLAY_PAUSE"));
                getSystemService(NotificationManager.class).notify(1001, buildNotification());
                return 1;
            }
        }
        String stringExtra = intent.getStringExtra("channel_name");
        if (stringExtra == null) {
            stringExtra = this.channelName;
        }
        this.channelName = stringExtra;
        // Missing extras keep the current state: an intent with neither extra reposts the same
        // name and playing flag.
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
        PendingIntent activity = PendingIntent.getActivity(this, 0, new Intent(this, PlayerActivity.class).setFlags(603979776), 201326592);
        Intent playPauseAction = new Intent(this, PlayerService.class).setAction("com.beltaro.tv.ACTION_PLAY_PAUSE");
        PendingIntent service = PendingIntent.getService(this, 1, playPauseAction, 201326592);
        boolean isPlaying = this.playing;
        // The action shows what a tap will do: while playing, it is labelled "Pause" and uses the
        // first icon.
        int icon = isPlaying ? 2131230977 : 2131230978;
        String label = isPlaying ? "Pause" : "Play";
        Intent stopAction = new Intent(this, PlayerService.class).setAction("com.beltaro.tv.ACTION_STOP");
        PendingIntent stopService = PendingIntent.getService(this, 2, stopAction, 201326592);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "crystalplay_player");
        builder.setContentTitle(getString(2132082725));
        String name = this.channelName;
        // A blank name, such as the initial empty string or one made only of spaces, shows
        // "Playing" instead.
        builder.setContentText(StringsKt.isBlank(name) ? "Playing" : name);
        builder.setSmallIcon(2131230967);
        builder.setContentIntent(activity);
        builder.setOngoing(true);
        builder.setVisibility(1);
        builder.setPriority(-1);
        builder.addAction(new NotificationCompat.Action(icon, label, service));
        builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_menu_close_clear_cancel, "Stop", stopService));
        Notification notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
        return notification;
    }
}
