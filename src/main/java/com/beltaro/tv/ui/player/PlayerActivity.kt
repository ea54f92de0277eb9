/*
 * Plays one live or on-demand stream full-screen with Media3 ExoPlayer, taking the URL and channel
 * details from the launching Intent and its settings from PrefsManager. onCreate builds the view
 * binding, wires the buttons and D-pad keys, takes a wake lock, registers a network callback and
 * calls initPlayer, which builds a fresh player and hands the stored URL to playUrl. Every timer
 * (control auto-hide, status hide, overlay messages, error retries and the sleep timer) runs on
 * one main-thread Handler, which onDestroy clears before releasePlayer. Channel changes are not
 * loaded here: switchChannel broadcasts the new index instead. A foreground PlayerService runs
 * from onCreate until onDestroy.
 */
package com.beltaro.tv.ui.player

import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Rational
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.HandlerCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.PlayerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.beltaro.tv.data.EpgRepository
import com.beltaro.tv.databinding.PlayerBinding
import com.beltaro.tv.prefs.PrefsManager
import com.beltaro.tv.service.PlayerService
import com.beltaro.tv.ui.controls.OverlayMessageToken
import com.beltaro.tv.ui.gesture.VolumeController
import com.beltaro.tv.util.AppUtils
import dagger.hilt.android.AndroidEntryPoint
import java.net.URI
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PlayerActivity : Hilt_PlayerActivity() {

    /**
     * Set once in onCreate; every method that touches views assumes onCreate has already run.
     */
    private lateinit var binding: PlayerBinding
    /**
     * Null before initPlayer and after releasePlayer, so callers use safe calls and do nothing
     * while no player exists.
     */
    private var player: ExoPlayer? = null
    /**
     * Rebuilt by each initPlayer and cleared with the player in releasePlayer.
     */
    private var trackSelector: DefaultTrackSelector? = null

    @Inject
    lateinit var prefsManager: PrefsManager

    @Inject
    lateinit var sessionHelper: EpgRepository

    private var wakeLock: PowerManager.WakeLock? = null
    private var volumeController: VolumeController? = null
    private var networkCallback: NetworkCallback? = null
    /**
     * PlayerService's notification play/pause; toggles like the play/pause button.
     */
    private val playPauseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            player?.let { it.playWhenReady = !it.playWhenReady }
        }
    }

    /**
     * URL that initPlayer plays; switchStream overwrites it, so a later retry or reconnect replays
     * the switched URL.
     */
    private var streamUrl = ""
    private var channelName = ""
    private var streamId = -1
    /**
     * With the defaults, -1 and 0, switchChannel returns at once.
     */
    private var channelIndex = -1
    private var channelCount = 0
    private var isVod = false
    /**
     * Starts true because the bars are visible when the layout is inflated; onCreate schedules the
     * first auto-hide.
     */
    private var controlsVisible = true
    /**
     * While true, onKeyDown consumes every key, and Back only unlocks.
     */
    private var controlsLocked = false
    private var muted = false
    /**
     * Kept by onPictureInPictureModeChanged so onPause and onStop keep playing in the PiP window.
     */
    private var inPictureInPicture = false
    private var hwDecoderEnabled = true
    /**
     * Zero means off; the dialog offers only 0, 15, 30 or 60.
     */
    private var sleepTimerMinutes = 0
    /**
     * Index into playbackSpeeds; 2 is 1.0x.
     */
    private var speedIndex = 2
    private var resumePosition = 0

    private var isPrepared = false
    /**
     * Set true only by onPlayerError before it posts a retry. playUrl and playUrlDirect clear it,
     * so a retry that fires after a newer play request does nothing.
     */
    private var isLoading = false
    /**
     * Compared with 3 in onPlayerError; zeroed by playUrl and by the first STATE_READY after
     * buffering.
     */
    private var retryCount = 0
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread and may touch
     * views.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept so scheduleInfoHide can cancel the previous status-hide before posting a new one.
     */
    private var infoHideRunnable: Runnable? = null
    /**
     * Checks controlsVisible, so if it fires after the bars were already hidden it does nothing.
     */
    private val autoHideRunnable = Runnable { if (controlsVisible) hideControls() }
    private val retryRunnable = Runnable { 
        if (isLoading) {
            // initPlayer's playUrl zeroes retryCount; a retry keeps its count.
            val retries = retryCount
            initPlayer()
            retryCount = retries
        }
    }
    /**
     * finish leads to onDestroy, which releases the player, wake lock and service.
     */
    private val sleepTimerRunnable = Runnable { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        requestedOrientation = 6

        // Inflated with no parent; the root is attached later by setContentView.
        val view = layoutInflater.inflate(2131623966, null, false)

        // Throws with the resource name, so a layout missing any required view fails at startup
        // rather than later. The Nothing return type lets it sit on the right of the elvis
        // operator.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup casts to a nullable type and falls back to missingView; a view of the wrong
        // type throws ClassCastException instead.
        val bottomBar = AppUtils.findChildView(2131427442, view) as LinearLayout? ?: missingView(2131427442)
        val sleepTimerButton = AppUtils.findChildView(2131427458, view) as ImageButton? ?: missingView(2131427458)
        val prevChannelButton = AppUtils.findChildView(2131427459, view) as ImageButton? ?: missingView(2131427459)
        val aspectRatioButton = AppUtils.findChildView(2131427460, view) as ImageButton? ?: missingView(2131427460)
        val playPauseButton = AppUtils.findChildView(2131427469, view) as ImageButton? ?: missingView(2131427469)
        val muteButton = AppUtils.findChildView(2131427471, view) as ImageButton? ?: missingView(2131427471)
        val subtitleButton = AppUtils.findChildView(2131427473, view) as ImageButton? ?: missingView(2131427473)
        val switchStreamButton = AppUtils.findChildView(2131427474, view) as ImageButton? ?: missingView(2131427474)
        val unlockButton = AppUtils.findChildView(2131427475, view) as ImageButton? ?: missingView(2131427475)
        val pipButton = AppUtils.findChildView(2131427477, view) as ImageButton? ?: missingView(2131427477)
        val speedButton = AppUtils.findChildView(2131427478, view) as ImageButton? ?: missingView(2131427478)
        // Looked up only to check that it exists; the result is not kept.
        AppUtils.findChildView(2131427483, view) as MaterialButton? ?: missingView(2131427483)
        val audioTrackButton = AppUtils.findChildView(2131427484, view) as ImageButton? ?: missingView(2131427484)
        val lockButton = AppUtils.findChildView(2131427488, view) as TextView? ?: missingView(2131427488)
        val nextChannelButton = AppUtils.findChildView(2131427489, view) as ImageButton? ?: missingView(2131427489)
        val controlsOverlay = AppUtils.findChildView(2131427546, view) as FrameLayout? ?: missingView(2131427546)
        AppUtils.findChildView(2131427621, view) as LinearLayout? ?: missingView(2131427621)
        AppUtils.findChildView(2131427845, view) as FrameLayout? ?: missingView(2131427845)
        AppUtils.findChildView(2131427951, view) as TextView? ?: missingView(2131427951)
        val playerView = AppUtils.findChildView(2131427994, view) as PlayerView? ?: missingView(2131427994)
        AppUtils.findChildView(2131428002, view) as CircularProgressIndicator? ?: missingView(2131428002)
        val seekBar = AppUtils.findChildView(2131428051, view) as SeekBar? ?: missingView(2131428051)
        val seekBarContainer = AppUtils.findChildView(2131428052, view) as LinearLayout? ?: missingView(2131428052)
        val topBar = AppUtils.findChildView(2131428157, view) as LinearLayout? ?: missingView(2131428157)
        val statusText = AppUtils.findChildView(2131428183, view) as TextView? ?: missingView(2131428183)
        val channelNameText = AppUtils.findChildView(2131428186, view) as TextView? ?: missingView(2131428186)
        val positionText = AppUtils.findChildView(2131428193, view) as TextView? ?: missingView(2131428193)
        val durationText = AppUtils.findChildView(2131428198, view) as TextView? ?: missingView(2131428198)
        AppUtils.findChildView(2131428203, view) as TextView? ?: missingView(2131428203)
        AppUtils.findChildView(2131428204, view) as TextView? ?: missingView(2131428204)
        val liveBadge = AppUtils.findChildView(2131428214, view) as TextView? ?: missingView(2131428214)
        val overlayMessageText = AppUtils.findChildView(2131428222, view) as TextView? ?: missingView(2131428222)

        // Throws ClassCastException if the inflated root is not a FrameLayout.
        val root = view as FrameLayout
        // Arguments are positional, so their order must match the PlayerBinding constructor.
        binding = PlayerBinding(
            root,
            bottomBar, sleepTimerButton, prevChannelButton, aspectRatioButton, playPauseButton, muteButton,
            subtitleButton, switchStreamButton, unlockButton, pipButton, speedButton, audioTrackButton,
            lockButton, nextChannelButton, controlsOverlay, playerView, seekBar, seekBarContainer, topBar,
            statusText, channelNameText, positionText, durationText, liveBadge, overlayMessageText
        )

        setContentView(root)

        // Missing extras give an empty URL and -1 for the ids, and channelCount 0 turns channel
        // switching off.
        streamUrl = intent.getStringExtra("stream_url") ?: ""
        channelName = intent.getStringExtra("channel_name") ?: ""
        streamId = intent.getIntExtra("stream_id", -1)
        isVod = intent.getBooleanExtra("is_vod", false)
        channelIndex = intent.getIntExtra("channel_index", -1)
        channelCount = intent.getIntExtra("channel_count", 0)

        // hwDecoderEnabled and the sleep timer are read once here, while initPlayer reads
        // buffer_size again on each rebuild.
        val prefs = prefsManager.prefs()
        hwDecoderEnabled = prefs.getBoolean("hw_decoder_enabled", true)
        sleepTimerMinutes = prefs.getInt("sleep_timer_minutes", 0)

        binding.channelNameText.text = channelName

        binding.liveBadge.visibility = if (isVod) View.GONE else View.VISIBLE

        // Records the channel as currently playing only when there is a non-blank name.
        if (channelName.isNotBlank()) {
            prefs.edit().putString("currently_playing", channelName).apply()
        }

        // Only VOD gets a seek bar; live streams show the live badge instead.
        binding.seekBarContainer.visibility = if (isVod) View.VISIBLE else View.GONE

        if (streamId > 0) {
            lifecycleScope.launch { }
        }

        binding.playPauseButton.visibility = if (isVod) View.GONE else View.VISIBLE

        binding.aspectRatioButton.setOnClickListener { cycleAspectRatio() }
        binding.speedButton.setOnClickListener { toggleSpeed() }
        binding.audioTrackButton.setOnClickListener { cycleAudioTrack() }
        binding.subtitleButton.setOnClickListener { cycleSubtitleTrack() }
        binding.sleepTimerButton.setOnClickListener { setSleepTimer() }
        binding.pipButton.setOnClickListener { enterPip() }
        binding.lockButton.setOnClickListener { lockControls() }
        binding.prevChannelButton.setOnClickListener { switchChannel(-1) }
        binding.nextChannelButton.setOnClickListener { switchChannel(1) }
        binding.switchStreamButton.setOnClickListener { switchStream() }
        binding.unlockButton.setOnClickListener { lockControls() }
        binding.muteButton.setOnClickListener { muted = !muted; updateMuteIcon() }
        // Toggles playWhenReady instead of calling play or pause, so the player state is kept.
        binding.playPauseButton.setOnClickListener { player?.let { it.playWhenReady = !it.playWhenReady } }

        // Progress is in milliseconds because STATE_READY sets max to the duration in ms.
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek, so setting the progress from code never loops back into
                // seekTo.
                if (fromUser) {
                    player?.seekTo(progress.toLong())
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // PiP needs API 26, which is the same check enterPip makes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            binding.pipButton.visibility = View.GONE
        }

        binding.controlsOverlay.setOnClickListener {
            toggleControls()
        }

        // The controls shown at launch fade out after 3 s unless the user interacts.
        scheduleAutoHide()

        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The delta is a fraction of the full range. With max 15, current 7 and delta 0.2, the
        // result is 7 + 3 = 10. toInt truncates, coerceIn keeps the value within 0..15, and flags
        // 0 shows no system volume UI.
        volumeController = VolumeController(this) { delta: Float ->
            val current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            val volume = (current + delta * maxVolume).toInt().coerceIn(0, maxVolume)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
        }

        // Toggles on ACTION_DOWN and consumes it. Unlike toggleControls it does not check
        // controlsLocked, but showControls itself returns early while locked.
        binding.playerView.setOnTouchListener { _, event ->
            if (event.action == android.view.MotionEvent.ACTION_DOWN) {
                if (controlsVisible) hideControls() else showControls()
                true
            } else false
        }

        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial wake lock taken with no timeout keeps the CPU awake until onDestroy releases
        // it.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Beltaro::PlayerWakeLock")
        wakeLock?.acquire()

        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        // Callbacks arrive off the main thread, hence runOnUiThread before touching the player or
        // views.
        networkCallback = object : NetworkCallback() {
            override fun onAvailable(network: Network) {
                runOnUiThread {
                    // Rebuilds only an idle or ended player, so a network appearing during normal
                    // playback does not restart it. A null player matches neither state.
                    if (player?.playbackState == Player.STATE_IDLE || player?.playbackState == Player.STATE_ENDED) {
                        initPlayer()
                    }
                }
            }
            // Pauses when a network is lost; resuming waits for onAvailable or the user.
            override fun onLost(network: Network) {
                runOnUiThread {
                    player?.playWhenReady = false
                    showOverlayMessage("No Internet")
                }
            }
        }
        // The not-null assertion holds because the callback was assigned just above.
        cm.registerNetworkCallback(request, networkCallback!!)
        val playPauseFilter = IntentFilter("com.beltaro.tv.TOGGLE_PLAY_PAUSE")
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(playPauseReceiver, playPauseFilter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(playPauseReceiver, playPauseFilter)

        initPlayer()

        // From API 26 a background-startable service must be started with startForegroundService.
        val serviceIntent = Intent(this, PlayerService::class.java).apply {
            putExtra("channel_name", channelName)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent)
        } else {
            startService(serviceIntent)
        }

        // For example, 30 minutes gives 30 * 60 * 1000L = 1,800,000 ms; the Long literal keeps the
        // product in Long.
        if (sleepTimerMinutes > 0) {
            handler.postDelayed(sleepTimerRunnable, sleepTimerMinutes * 60 * 1000L)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null drops every pending runnable (auto-hide, retry, sleep, overlay and status
        // hide), so none of them touches the binding or player after destroy.
        handler.removeCallbacksAndMessages(null)
        infoHideRunnable?.let { handler.removeCallbacks(it) }
        infoHideRunnable = null
        releasePlayer()

        // Released only if held, since releasing a reference-counted wake lock that is not held
        // throws.
        if (wakeLock?.isHeld == true) wakeLock?.release()
        wakeLock = null

        networkCallback?.let {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Any unregister exception is ignored so teardown continues to stopService.
            try { cm.unregisterNetworkCallback(it) } catch (_: Exception) {}
        }
        networkCallback = null
        unregisterReceiver(playPauseReceiver)

        stopService(Intent(this, PlayerService::class.java))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While locked, all keys are consumed; Back toggles the lock off through lockControls.
        if (controlsLocked) {
            if (keyCode == KeyEvent.KEYCODE_BACK) lockControls()
            return true
        }
        // Up goes to the previous index and Down to the next. Left and Right seek 10 s through
        // seekBy, which clamps.
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> { switchChannel(-1); true }
            KeyEvent.KEYCODE_DPAD_DOWN -> { switchChannel(1); true }
            KeyEvent.KEYCODE_DPAD_LEFT -> { seekBy(-10000); true }
            KeyEvent.KEYCODE_DPAD_RIGHT -> { seekBy(10000); true }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> { toggleControls(); true }
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> { player?.let { it.playWhenReady = !it.playWhenReady }; scheduleAutoHide(); true }
            KeyEvent.KEYCODE_MEDIA_PLAY -> { player?.playWhenReady = true; true }
            KeyEvent.KEYCODE_MEDIA_PAUSE -> { player?.playWhenReady = false; true }
            // The first Back only hides visible controls; with them hidden, default handling
            // closes the activity.
            KeyEvent.KEYCODE_BACK -> {
                if (controlsVisible) { hideControls(); true } else super.onKeyDown(keyCode, event)
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * The same immersive flags as onStart are set again, and playback resumes whenever the
     * activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        player?.playWhenReady = true
    }

    override fun onStart() {
        super.onStart()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    /**
     * Pauses when leaving the foreground unless the activity is showing in PiP.
     */
    override fun onPause() {
        super.onPause()
        if (!inPictureInPicture) {
            player?.playWhenReady = false
        }
    }

    override fun onStop() {
        super.onStop()
        if (!inPictureInPicture) {
            player?.playWhenReady = false
        }
    }

    /**
     * In PiP the custom bars and the PlayerView controller are hidden. On exit only the controller
     * is restored; the bars come back on the next toggle.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        inPictureInPicture = isInPictureInPictureMode
        if (isInPictureInPictureMode) {
            hideControls()
            binding.playerView.useController = false
        } else {
            binding.playerView.useController = true
        }
    }

    private fun buildMediaItem(url: String): MediaItem {
        val builder = MediaItem.Builder().setUri(url)
        // Falls back to the whole URL when parsing fails or the URI has no path.
        val path = try { URI(url).path ?: url } catch (_: Exception) { url }
        // With no dot, ext is empty and the else branch applies: live streams are forced to HLS,
        // and VOD is left for ExoPlayer to infer. mp4, mkv and avi also leave the type unset.
        val ext = path.substringAfterLast('.', "").lowercase()
        when (ext) {
            "m3u8" -> builder.setMimeType(MimeTypes.APPLICATION_M3U8)
            "ts" -> builder.setMimeType(MimeTypes.VIDEO_MP2T)
            "mp4", "mkv", "avi" -> {}
            else -> if (!isVod) builder.setMimeType(MimeTypes.APPLICATION_M3U8)
        }
        return builder.build()
    }

    /**
     * Swaps a trailing .ts for .m3u8 or the reverse; for example, ".../5.ts" becomes ".../5.m3u8".
     * Any other URL comes back unchanged, which switchStream reports as having no alternate.
     */
    private fun toggleStreamExtension(url: String): String {
        return when {
            url.endsWith(".ts", true) -> url.replace(".ts", ".m3u8")
            url.endsWith(".m3u8", true) -> url.replace(".m3u8", ".ts")
            else -> url
        }
    }

    private fun cycleAspectRatio() {
        scheduleAutoHide()
    }

    private fun cycleAudioTrack() {
        scheduleAutoHide()
    }

    private fun cycleSubtitleTrack() {
        scheduleAutoHide()
    }

    /**
     * Wraps around: from index 5 (2x) the next is 0 (0.5x). initPlayer reapplies speedIndex, so
     * the speed survives a player rebuild.
     */
    private fun toggleSpeed() {
        speedIndex = (speedIndex + 1) % playbackSpeeds.size
        player?.let { it.setPlaybackSpeed(playbackSpeeds[speedIndex]) }
        showOverlayMessage("Speed: ${speedLabels[speedIndex]}")
        scheduleAutoHide()
    }

    /**
     * The position is captured before playUrlDirect replaces the media item. playUrlDirect skips
     * the applyCrystalShield step and the retryCount reset that playUrl does.
     */
    private fun switchStream() {
        val currentPos = player?.currentPosition ?: 0L
        val currentUrl = streamUrl
        val switchedUrl = toggleStreamExtension(currentUrl)
        if (switchedUrl == currentUrl) {
            showOverlayMessage("No alternate stream available")
            return
        }
        streamUrl = switchedUrl
        playUrlDirect(switchedUrl)
        // For VOD, the seek waits 1.5 s after prepare so it lands on the new item; live streams
        // simply start at the live edge.
        if (isVod && currentPos > 0) {
            handler.postDelayed({
                player?.apply {
                    seekTo(currentPos)
                    playWhenReady = true
                }
                showOverlayMessage("Switched stream")
            }, 1500)
        } else {
            showOverlayMessage("Switched stream")
        }
        scheduleAutoHide()
    }

    /**
     * Shows a single-choice dialog; only OK applies the choice, and Cancel leaves the timer as it
     * was.
     */
    private fun setSleepTimer() {
        val options = arrayOf("Off", "15 min", "30 min", "60 min")
        val values = intArrayOf(0, 15, 30, 60)
        // A stored value not among the options, such as 45, gives indexOf -1, which is coerced to
        // 0 ("Off").
        var selectedIndex = values.indexOf(sleepTimerMinutes).coerceAtLeast(0)
        
        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
        builder.setTitle("Sleep Timer")
        builder.setSingleChoiceItems(options, selectedIndex) { _, which ->
            selectedIndex = which
        }
        builder.setPositiveButton("OK") { _, _ ->
            val minutes = values[selectedIndex]
            sleepTimerMinutes = minutes
            // The old timer is cancelled before the new one is posted, so at most one is pending.
            // The value is saved so the next onCreate re-arms it.
            handler.removeCallbacks(sleepTimerRunnable)
            if (minutes > 0) handler.postDelayed(sleepTimerRunnable, minutes * 60 * 1000L)
            prefsManager.prefs().edit().putInt("sleep_timer_minutes", minutes).apply()
            val msg = if (minutes > 0) "Sleep: ${minutes}m" else "Sleep Off"
            this.showOverlayMessage(msg)
            this.scheduleAutoHide()
        }
        builder.setNegativeButton("Cancel", null)
        builder.show()
    }

    /**
     * Needs API 26 and the PiP system feature. The ratio is always 16:9, and any exception is
     * ignored, so a refused request leaves playback full-screen.
     */
    private fun enterPip() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) return
        try {
            val aspectRatio = Rational(16, 9)
            val params = PictureInPictureParams.Builder()
                .setAspectRatio(aspectRatio)
                .build()
            enterPictureInPictureMode(params)
        } catch (_: Exception) {}
    }

    /**
     * Locking hides the bars and the tap overlay, leaving only the unlock button.
     */
    private fun lockControls() {
        controlsLocked = !controlsLocked
        if (controlsLocked) {
            hideControls()
            binding.controlsOverlay.visibility = View.GONE
            binding.unlockButton.visibility = View.VISIBLE
            showOverlayMessage(getString(2132083076))
        } else {
            // controlsLocked is already false here, which showControls needs, since it returns
            // early while locked.
            binding.controlsOverlay.visibility = View.VISIBLE
            binding.unlockButton.visibility = View.GONE
            showControls()
            showOverlayMessage(getString(2132083077))
        }
    }

    /**
     * Wraps at both ends: with 10 channels, index 0 minus 1 gives 9, and index 9 plus 1 gives 0.
     * The new index is broadcast rather than loaded here.
     */
    private fun switchChannel(delta: Int) {
        if (channelIndex < 0 || channelCount <= 0) return
        var newIndex = channelIndex + delta
        if (newIndex < 0) newIndex = channelCount - 1
        else if (newIndex >= channelCount) newIndex = 0
        val switchIntent = Intent("com.beltaro.tv.SWITCH_CHANNEL")
        switchIntent.putExtra("channel_index", newIndex)
        sendBroadcast(switchIntent)
    }

    private fun toggleControls() {
        if (controlsLocked) return
        if (controlsVisible) hideControls() else showControls()
    }

    /**
     * withStartAction makes the bars visible before the fade-in because hideControls left them
     * GONE. The auto-hide window restarts afterwards.
     */
    private fun showControls() {
        if (controlsLocked) return
        controlsVisible = true
        binding.playerView.showController()
        binding.topBar.animate().alpha(1f).setDuration(200)
            .withStartAction { binding.topBar.visibility = View.VISIBLE }.start()
        binding.bottomBar.animate().alpha(1f).setDuration(200)
            .withStartAction { binding.bottomBar.visibility = View.VISIBLE }.start()
        scheduleAutoHide()
    }

    /**
     * GONE is set only when the fade ends, so the fade stays visible. The pending auto-hide is not
     * cancelled, but it checks controlsVisible.
     */
    private fun hideControls() {
        controlsVisible = false
        binding.playerView.hideController()
        binding.topBar.animate().alpha(0f).setDuration(200)
            .withEndAction { binding.topBar.visibility = View.GONE }.start()
        binding.bottomBar.animate().alpha(0f).setDuration(200)
            .withEndAction { binding.bottomBar.visibility = View.GONE }.start()
    }

    /**
     * Removing before posting makes every interaction restart the full 3 s window.
     */
    private fun scheduleAutoHide() {
        handler.removeCallbacks(autoHideRunnable)
        handler.postDelayed(autoHideRunnable, 3000)
    }

    /**
     * Replaces the current message text and hides it 1.5 s later.
     */
    private fun showOverlayMessage(message: String) {
        binding.overlayMessageText.text = message
        binding.overlayMessageText.visibility = View.VISIBLE
        handler.removeCallbacksAndMessages(OverlayMessageToken)
        HandlerCompat.postDelayed(handler, { binding.overlayMessageText.visibility = View.GONE }, OverlayMessageToken, 1500)
    }

    /**
     * At 5 s with ms = -10000 the target, -5000, clamps to 0. With a 60 s duration, 55 s + 10 s
     * clamps to 60000. Controls are shown afterwards to give feedback.
     */
    private fun seekBy(ms: Long) {
        player?.let {
            val duration = it.duration
            val pos = it.currentPosition + ms
            // The duration is negative while it is still unknown (e.g. live streams)
            val newPos = if (duration < 0) pos.coerceAtLeast(0L) else pos.coerceIn(0L, duration)
            it.seekTo(newPos)
        }
        showControls()
    }

    /**
     * The drawable and tint are chosen from muted.
     * The player's volume follows it: 0 while muted, else 1.
     */
    private fun updateMuteIcon() {
        player?.volume = if (muted) 0f else 1f
        val icon = if (muted) 2131230983 else 2131230984
        binding.muteButton.setImageResource(icon)
        val tintColor = if (muted) getColor(2131099767) else getColor(2131100530)
        binding.muteButton.imageTintList = ColorStateList.valueOf(tintColor)
    }

    /**
     * Always releases first, so retries and reconnects never leave two players alive.
     */
    private fun initPlayer() {
        releasePlayer()

        val renderersFactory = DefaultRenderersFactory(this).apply {
            // With hardware decoding on, only platform decoders are used; with it off, extension
            // decoders are preferred where present.
            setExtensionRendererMode(
                if (hwDecoderEnabled) DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
            )
        }

        val prefs = prefsManager.prefs()
        val bufferSize = prefs.getString("buffer_size", "medium") ?: "medium"
        // Unknown values fall back to "medium" (3000 ms).
        val minBufferMs = when (bufferSize) {
            "small" -> 1000
            "large" -> 5000
            "very_large" -> 10000
            else -> 3000
        }

        // Arguments are min, max, buffer for playback and buffer after rebuffer. For 3000 that is
        // 3000, 15000, 1500 and 3000, so both playback thresholds stay at or below min as
        // DefaultLoadControl requires.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(minBufferMs, minBufferMs * 5, minBufferMs / 2, minBufferMs)
            .build()

        // Caps video at SD and prefers English subtitles.
        trackSelector = DefaultTrackSelector(this).apply {
            setParameters(
                buildUponParameters()
                    .setMaxVideoSizeSd()
                    .setPreferredTextLanguage("en")
            )
        }

        // Allows redirects between http and https, with 15 s connect and read timeouts.
        val newPlayer = ExoPlayer.Builder(this)
            .setRenderersFactory(renderersFactory)
            .setLoadControl(loadControl)
            .setTrackSelector(trackSelector!!)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(
                    DefaultHttpDataSource.Factory()
                        .setAllowCrossProtocolRedirects(true)
                        .setConnectTimeoutMs(15000)
                        .setReadTimeoutMs(15000)
                )
            )
            .build()

        binding.playerView.player = newPlayer

        // Applied only when not at the 1.0x default.
        if (speedIndex != 2) {
            newPlayer.setPlaybackSpeed(playbackSpeeds[speedIndex])
        }
        // A rebuilt player starts at full volume, so the mute is applied again.
        if (muted) newPlayer.volume = 0f

        newPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    // Clearing isPrepared here makes the next READY reset retryCount again.
                    Player.STATE_BUFFERING -> {
                        binding.statusText.visibility = View.VISIBLE
                        isPrepared = false
                    }
                    Player.STATE_READY -> {
                        binding.statusText.visibility = View.GONE
                        if (!isPrepared) {
                            isPrepared = true
                            retryCount = 0
                        }
                        // Live streams report an unknown, negative duration, so the seek bar and
                        // duration text are left untouched.
                        val duration = newPlayer.duration
                        if (duration > 0) {
                            binding.seekBar.max = duration.toInt()
                            binding.durationText.text = formatTime(duration)
                        }
                    }
                    // VOD closes when it ends; a live player that ends is left for the network
                    // callback to rebuild.
                    Player.STATE_ENDED -> {
                        if (isVod) finish()
                    }
                }
            }

            // Arms retryRunnable through isLoading and tries initPlayer again 3 s later while
            // retryCount is under 3.
            override fun onPlayerError(error: PlaybackException) {
                binding.statusText.visibility = View.VISIBLE
                if (retryCount < 3) {
                    retryCount++
                    isLoading = true
                    handler.postDelayed(retryRunnable, 3000)
                }
            }

            override fun onTracksChanged(tracks: Tracks) {
                val audioGroups = tracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }
                val subGroups = tracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }

                // Shows the audio button only if some audio track carries a language tag; any text
                // group shows the subtitle button.
                val hasAudioTracks = audioGroups.isNotEmpty() && audioGroups.any { g -> (0 until g.length).any { i -> g.getTrackFormat(i).language != null } }
                binding.audioTrackButton.visibility = if (hasAudioTracks) View.VISIBLE else View.GONE

                val hasSubTracks = subGroups.isNotEmpty()
                binding.subtitleButton.visibility = if (hasSubTracks) View.VISIBLE else View.GONE
            }
        })

        // Assigned before playUrl, which returns at once when player is null.
        player = newPlayer
        playUrl(streamUrl)
    }

    /**
     * Resets the retry state. When crystal_shield_enabled (default true) is set, the URL passes
     * through applyCrystalShield before buildMediaItem.
     */
    private fun playUrl(url: String) {
        val currentPlayer = player ?: return
        retryCount = 0
        isLoading = false

        val finalUrl = if (prefsManager.prefs().getBoolean("crystal_shield_enabled", true)) {
            AppUtils.applyCrystalShield(url)
        } else url

        currentPlayer.setMediaItem(buildMediaItem(finalUrl))
        currentPlayer.prepare()
        currentPlayer.playWhenReady = true
        // The status text is hidden 5 s later by scheduleInfoHide; BUFFERING and errors show it
        // again.
        binding.statusText.visibility = View.VISIBLE
        binding.statusText.text = getString(2132082916)
        scheduleInfoHide()
    }

    /**
     * Same as playUrl but with no applyCrystalShield step and no retryCount reset; used by
     * switchStream.
     */
    private fun playUrlDirect(url: String) {
        val currentPlayer = player ?: return
        isLoading = false
        currentPlayer.setMediaItem(buildMediaItem(url))
        currentPlayer.prepare()
        currentPlayer.playWhenReady = true
        binding.statusText.visibility = View.VISIBLE
        binding.statusText.text = getString(2132082916)
        scheduleInfoHide()
    }

    /**
     * The pending retry is cancelled first so it cannot rebuild the player after release. Called
     * from initPlayer and onDestroy.
     */
    private fun releasePlayer() {
        handler.removeCallbacks(retryRunnable)
        player?.stop()
        player?.release()
        player = null
        trackSelector = null
        binding.playerView.player = null
    }

    /**
     * Cancels the previous status-hide so only the latest 5 s window applies.
     */
    private fun scheduleInfoHide() {
        infoHideRunnable?.let { handler.removeCallbacks(it) }
        val r = Runnable { binding.statusText.visibility = View.GONE }
        infoHideRunnable = r
        handler.postDelayed(r, 5000)
    }

    companion object {
        /**
         * Parallel arrays that must keep the same length and order; index 2 is 1.0x, the default
         * speed.
         */
        val playbackSpeeds = floatArrayOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f)
        val speedLabels = arrayOf("0.5x", "0.75x", "1x", "1.25x", "1.5x", "2x")

        /**
         * Uses the format's label when it is non-blank. Otherwise it uses the language's display
         * name in the default locale with the first letter uppercased, for example "fr" becomes
         * "French" in an English locale. Failing both it uses a 1-based "Track n".
         */
        fun trackLabel(format: Format, index: Int): String {
            val language = format.language
            var label = format.label
            if (label == null || label.isBlank()) {
                label = if (language != null && language.isNotBlank()) {
                    val displayLanguage = Locale(language).displayLanguage
                    if (displayLanguage.isNotEmpty()) {
                        displayLanguage[0].uppercase() + displayLanguage.substring(1)
                    } else {
                        displayLanguage
                    }
                } else {
                    "Track ${index + 1}"
                }
            }
            return label
        }

        /**
         * For example, 3,725,000 ms is 3725 s, which gives "1:02:05"; 65,000 ms has no hours and
         * gives "01:05". Digits follow the default locale.
         */
        fun formatTime(ms: Long): String {
            val totalSeconds = ms / 1000
            val hours = totalSeconds / 3600
            val minutes = totalSeconds % 3600 / 60
            val seconds = totalSeconds % 60
            return if (hours > 0) {
                String.format("%d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%02d:%02d", minutes, seconds)
            }
        }
    }
}
