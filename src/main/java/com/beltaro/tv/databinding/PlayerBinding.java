/*
 * Holds direct references to the views of the player layout, so the player code reaches each
 * control through a field rather than by searching the view tree. The constructor only stores what
 * it is given, and getRoot returns rootView as the layout's top view.
 */
package com.beltaro.tv.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

/** View binding of activity_player. */
public final class PlayerBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final LinearLayout bottomBar;
    public final ImageButton sleepTimerButton;
    public final ImageButton prevChannelButton;
    public final ImageButton aspectRatioButton;
    public final ImageButton playPauseButton;
    public final ImageButton muteButton;
    public final ImageButton subtitleButton;
    public final ImageButton switchStreamButton;
    public final ImageButton unlockButton;
    public final ImageButton pipButton;
    public final ImageButton speedButton;
    public final ImageButton audioTrackButton;
    /**
     * lockButton is a TextView, while unlockButton and the other controls are ImageButtons, so
     * code that treats it as an ImageButton fails its cast.
     */
    public final TextView lockButton;
    public final ImageButton nextChannelButton;
    public final FrameLayout controlsOverlay;
    /**
     * The media3 PlayerView that shows the video of the player attached to it.
     */
    public final PlayerView playerView;
    public final SeekBar seekBar;
    /**
     * The seek row's container is held apart from seekBar, so the whole row and the bar itself can
     * each be reached.
     */
    public final LinearLayout seekBarContainer;
    public final LinearLayout topBar;
    public final TextView statusText;
    public final TextView channelNameText;
    /**
     * positionText and durationText are plain TextViews; the binding holds them but sets no text.
     */
    public final TextView positionText;
    public final TextView durationText;
    public final TextView liveBadge;
    public final TextView overlayMessageText;

    /**
     * Many parameters share a type, so swapped arguments still compile and bind the wrong view;
     * callers must pass them in exactly this order.
     */
    public PlayerBinding(FrameLayout rootView, LinearLayout bottomBar, ImageButton sleepTimerButton,
            ImageButton prevChannelButton, ImageButton aspectRatioButton, ImageButton playPauseButton,
            ImageButton muteButton, ImageButton subtitleButton, ImageButton switchStreamButton,
            ImageButton unlockButton, ImageButton pipButton, ImageButton speedButton, ImageButton audioTrackButton,
            TextView lockButton, ImageButton nextChannelButton, FrameLayout controlsOverlay, PlayerView playerView,
            SeekBar seekBar, LinearLayout seekBarContainer, LinearLayout topBar, TextView statusText,
            TextView channelNameText, TextView positionText, TextView durationText, TextView liveBadge,
            TextView overlayMessageText) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.sleepTimerButton = sleepTimerButton;
        this.prevChannelButton = prevChannelButton;
        this.aspectRatioButton = aspectRatioButton;
        this.playPauseButton = playPauseButton;
        this.muteButton = muteButton;
        this.subtitleButton = subtitleButton;
        this.switchStreamButton = switchStreamButton;
        this.unlockButton = unlockButton;
        this.pipButton = pipButton;
        this.speedButton = speedButton;
        this.audioTrackButton = audioTrackButton;
        this.lockButton = lockButton;
        this.nextChannelButton = nextChannelButton;
        this.controlsOverlay = controlsOverlay;
        this.playerView = playerView;
        this.seekBar = seekBar;
        this.seekBarContainer = seekBarContainer;
        this.topBar = topBar;
        this.statusText = statusText;
        this.channelNameText = channelNameText;
        this.positionText = positionText;
        this.durationText = durationText;
        this.liveBadge = liveBadge;
        this.overlayMessageText = overlayMessageText;
    }

    /**
     * Returns the FrameLayout given as rootView, not controlsOverlay, which is also a FrameLayout.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}
