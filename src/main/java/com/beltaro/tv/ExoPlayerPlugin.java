/*
 * Bridges a WebView's JavaScript to native features: interstitial ads, a one-time "remove ads"
 * in-app purchase, and a full-screen Media3 player drawn over the activity content. Methods called
 * from JavaScript post their work to a main-looper Handler, so views, the player and billing calls
 * are driven from the main thread. Results go back to the page through evalJs, which calls global
 * JS functions such as exoState, exoError, syncPremiumState, onExoPlayerClosed and toast. Premium
 * status is cached in private SharedPreferences under the product id key, and both billing
 * callbacks and JS write it. Each play first tears down any previous player and overlay through
 * stopInternal, then builds a new data source, player, overlay and control wiring; stop reverses
 * this and reports the final position and duration.
 */
package com.beltaro.tv;

import static androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_FILL;
import static androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT;
import static androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM;

import android.app.PictureInPictureParams;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Rational;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.cronet.CronetDataSource;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.TrackSelectionDialogBuilder;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.getcapacitor.Bridge;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.chromium.net.CronetEngine;

/**
 * Holds one player session at a time; the player, view and control fields are all null between a
 * stopInternal call and the next play.
 */
public class ExoPlayerPlugin {

    private final Bridge bridge;
    /**
     * JavascriptInterface methods are invoked on a WebView background thread, so every UI, player
     * and ad call is posted to this main-thread handler; the player is also built here, which
     * makes the main looper its application looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by playInternal and cleared by stopInternal; retry and button handlers check it for null
     * because they can fire after a stop.
     */
    private ExoPlayer player;
    // One network engine and callback thread serve every play.
    private CronetEngine cronetEngine;
    /**
     * Single callback thread handed to every CronetDataSource.Factory, so all plays share it along
     * with the lazily built engine.
     */
    private final java.util.concurrent.ExecutorService cronetExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();
    private FrameLayout container;
    private PlayerView playerView;
    private StartAppAd startAppAd;
    /**
     * Inflated custom overlay; player listeners look up the loading spinner through it and skip
     * the lookup once stopInternal has set it to null.
     */
    private View customControls;
    private BillingClient billingClient;
    /**
     * Only set true by a successful billing setup and set false on failure or disconnect; while
     * false, purchaseRemoveAds shows the JS simulation modal instead of a real purchase.
     */
    private boolean isBillingClientReady = false;
    /**
     * Used both as the store product id and as the SharedPreferences key holding the cached
     * premium flag.
     */
    private static final String PRODUCT_ID_REMOVE_ADS = "remove_ads_lifetime";

    public ExoPlayerPlugin(Bridge bridge) {
        this.bridge = bridge;
    }

    // ================================================================
    //  Start.io Ad Bridge
    // ================================================================

    @JavascriptInterface
    public void showStartioAd(String callbackJs) {
        // The ad object is created on first use and then reused for every later call.
        handler.post(() -> {
            if (startAppAd == null) {
                startAppAd = new StartAppAd(bridge.getActivity());
            }
            // Loads then shows; the JS callback runs on each end path (ad hidden, ad not
            // displayed, ad failed to load), so the page flow continues whether or not an ad
            // appeared, while displayed and clicked events do nothing.
            startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            // callbackJs is the name of a global JS function with no arguments;
                            // for example "resumeFlow" becomes the script "resumeFlow()".
                            evalJs(callbackJs + "()");
                        }

                        @Override
                        public void adDisplayed(Ad ad) {}

                        @Override
                        public void adClicked(Ad ad) {}

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            evalJs(callbackJs + "()");
                        }
                    });
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    // Fall back: skip ad and continue flow
                    evalJs(callbackJs + "()");
                }
            });
        });
    }

    // ================================================================
    //  Premium User Status Bridge
    // ================================================================

    @JavascriptInterface
    public boolean isPremiumUser() {
        // Answers from the locally cached flag only; no billing query is made here.
        return isPremium();
    }

    @JavascriptInterface
    public void setPremiumUser(boolean isPremium) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an isPremiumUser call right after sees the new value.
        android.content.SharedPreferences prefs = bridge.getContext().getSharedPreferences("BeltaroPrefs", android.content.Context.MODE_PRIVATE);
        prefs.edit().putBoolean(PRODUCT_ID_REMOVE_ADS, isPremium).apply();
    }

    private boolean isPremium() {
        android.content.SharedPreferences prefs = bridge.getContext().getSharedPreferences("BeltaroPrefs", android.content.Context.MODE_PRIVATE);
        // Returns false when the flag has never been written.
        return prefs.getBoolean(PRODUCT_ID_REMOVE_ADS, false);
    }

    @JavascriptInterface
    public void purchaseRemoveAds() {
        // Posted so the billing flow is launched from the main thread with the current activity.
        handler.post(() -> {
            if (!isBillingClientReady) {
                evalJs("showMockBillingModal()");
                return;
            }
            com.android.billingclient.api.QueryProductDetailsParams.Product product =
                    com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(PRODUCT_ID_REMOVE_ADS)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
            java.util.List<com.android.billingclient.api.QueryProductDetailsParams.Product> productList = new java.util.ArrayList<>();
            productList.add(product);
            com.android.billingclient.api.QueryProductDetailsParams params = com.android.billingclient.api.QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();
            // Queries details for the single product; only an OK result with a non-empty list
            // launches the purchase screen (using the first entry), and the outcome then arrives
            // at the PurchasesUpdatedListener set in initBillingClient.
            billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsResult) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsResult != null) {
                    List<com.android.billingclient.api.ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
                    if (productDetailsList != null && !productDetailsList.isEmpty()) {
                        com.android.billingclient.api.ProductDetails productDetails = productDetailsList.get(0);
                        java.util.List<com.android.billingclient.api.BillingFlowParams.ProductDetailsParams> productParamsList = new java.util.ArrayList<>();
                        productParamsList.add(
                            com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                        );

                        com.android.billingclient.api.BillingFlowParams billingFlowParams =
                                com.android.billingclient.api.BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productParamsList)
                                        .build();
                        billingClient.launchBillingFlow(bridge.getActivity(), billingFlowParams);
                        return;
                    }
                }
                // Reached for every failed or empty query, so the user still gets the simulated
                // modal plus an info toast.
                handler.post(() -> evalJs("showMockBillingModal(); toast('Billing query failed: using simulation', 'info');"));
            });
        });
    }

    /**
     * Builds the client with pending purchases enabled for one-time products, then connects
     * asynchronously; only after a successful setup does the ready flag turn true and existing
     * purchases get re-synced.
     */
    private void initBillingClient() {
        com.android.billingclient.api.PendingPurchasesParams params =
                com.android.billingclient.api.PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build();
        billingClient = BillingClient.newBuilder(bridge.getContext())
                .setListener(new com.android.billingclient.api.PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
                        // OK with a list sends each purchase to handlePurchase; a user cancel
                        // shows an info toast; any other code shows an error toast carrying the
                        // library's debug message.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && purchases != null) {
                            for (com.android.billingclient.api.Purchase purchase : purchases) {
                                handlePurchase(purchase);
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            evalJs("toast('Purchase canceled', 'info')");
                        } else {
                            evalJs("toast('Purchase error: " + billingResult.getDebugMessage() + "', 'error')");
                        }
                    }
                })
                .enablePendingPurchases(params)
                .build();

        // Setup is asynchronous, so purchaseRemoveAds calls made before it finishes take the
        // simulation path.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isBillingClientReady = true;
                    queryPurchases();
                } else {
                    isBillingClientReady = false;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect the flag stays false and later purchase attempts fall back to
                // the simulation modal.
                isBillingClientReady = false;
            }
        });
    }

    /**
     * Restores premium on startup by scanning the user's owned one-time purchases for the
     * remove-ads product in PURCHASED state, acknowledging any that are not yet acknowledged.
     */
    private void queryPurchases() {
        if (!isBillingClientReady) return;
        com.android.billingclient.api.QueryPurchasesParams params =
                com.android.billingclient.api.QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
        billingClient.queryPurchasesAsync(params, (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                boolean hasPremium = false;
                for (com.android.billingclient.api.Purchase purchase : list) {
                    if (purchase.getProducts().contains(PRODUCT_ID_REMOVE_ADS) &&
                        purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                        hasPremium = true;
                        if (!purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase);
                        }
                    }
                }
                // The cached flag is OR-ed in, so this sync can turn premium on but never turns a
                // stored true back to false; stored false and no matching purchase writes false
                // again.
                if (isPremium()) {
                    hasPremium = true;
                }
                final boolean finalHasPremium = hasPremium;
                // Posted so the stored flag and the JS notification happen together on the main
                // thread.
                handler.post(() -> {
                    setPremiumUser(finalHasPremium);
                    evalJs("syncPremiumState(" + finalHasPremium + ")");
                });
            }
        });
    }

    /**
     * Pending or other states are ignored here; an unacknowledged purchase is granted only when
     * acknowledgePurchase succeeds, an already acknowledged one is granted at once with a success
     * toast.
     */
    private void handlePurchase(com.android.billingclient.api.Purchase purchase) {
        if (purchase.getProducts().contains(PRODUCT_ID_REMOVE_ADS) &&
            purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase);
            } else {
                setPremiumUser(true);
                evalJs("syncPremiumState(true); toast('Purchase successful! Ads removed.', 'success');");
            }
        }
    }

    private void acknowledgePurchase(com.android.billingclient.api.Purchase purchase) {
        com.android.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams =
                com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        // Premium is saved and announced only on an OK acknowledgment; any other result leaves the
        // cached flag unchanged and tells JS nothing.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                handler.post(() -> {
                    setPremiumUser(true);
                    evalJs("syncPremiumState(true); toast('Premium activated!', 'success');");
                });
            }
        });
    }

    // ================================================================
    //  ExoPlayer Bridge
    // ================================================================

    @JavascriptInterface
    public void play(String url, String title, String userAgent, String headersJson) {
        // Overload without a resume position; 0 means playback starts at the default position with
        // no seek.
        play(url, title, userAgent, headersJson, 0L);
    }

    @JavascriptInterface
    public void play(String url, String title, String userAgent, String headersJson, long startPositionMs) {
        // Hops to the main thread because the player and views must be created there.
        handler.post(() -> playInternal(url, title, userAgent, headersJson, startPositionMs));
    }

    private void playInternal(String url, String title, String userAgent, String headersJson, long startPositionMs) {
        handler.post(() -> {
            // Tearing down first keeps at most one player and overlay alive; if a player existed,
            // JS receives onExoPlayerClosed for that earlier session before the new one starts.
            stopInternal();

            // Parse headers from JSON
            Map<String, String> headers = new HashMap<>();
            // Expects a flat JSON object; each value is converted to a string by optString, e.g.
            // {"Referer":"x","X-Id":5} yields two headers with "x" and "5"; malformed JSON throws
            // in the constructor and leaves the map empty.
            try {
                if (headersJson != null && !headersJson.isEmpty()) {
                    org.json.JSONObject obj = new org.json.JSONObject(headersJson);
                    Iterator<String> keys = obj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        headers.put(key, obj.optString(key, ""));
                    }
                }
            } catch (Exception ignored) {}

            // Prefer Cronet; fall back to OkHttp if Cronet cannot be created
            DataSource.Factory dataSourceFactory;
            // The Cronet engine is built once with HTTP/2, QUIC and Brotli and reused; if building
            // it or the factory throws, the catch block switches this play to OkHttp.
            try {
                if (cronetEngine == null) cronetEngine = new CronetEngine.Builder(bridge.getContext())
                        .enableHttp2(true)
                        .enableQuic(true)
                        .enableBrotli(true)
                        .build();
                CronetDataSource.Factory cronetFactory = new CronetDataSource.Factory(
                        cronetEngine,
                        cronetExecutor
                );
                dataSourceFactory = cronetFactory;
                // These headers go on every request the player makes; the user agent is only
                // overridden when non-empty, otherwise Cronet's own default is sent.
                cronetFactory.setDefaultRequestProperties(headers);
                if (userAgent != null && !userAgent.isEmpty()) {
                    cronetFactory.setUserAgent(userAgent);
                }
            } catch (Exception e) {
                // Fallback client limited to HTTP/1.1, following redirects, with 15 s connect and
                // 60 s read timeouts and up to 5 idle connections kept 30 s; a null user agent
                // becomes "Mozilla/5.0", while an empty one is passed through unchanged.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .followRedirects(true)
                        .followSslRedirects(true)
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .protocols(java.util.Arrays.asList(Protocol.HTTP_1_1))
                        .connectionPool(new ConnectionPool(5, 30, TimeUnit.SECONDS))
                        .build();
                dataSourceFactory = new OkHttpDataSource.Factory(okHttpClient)
                        .setUserAgent(userAgent != null ? userAgent : "Mozilla/5.0")
                        .setDefaultRequestProperties(headers);
            }

            // Buffer configuration:
            // - minBufferMs: 8000 (buffer at least 8s)
            // - maxBufferMs: 60000 (buffer at most 60s)
            // - bufferForPlaybackMs: 3000 (start playback after 3s)
            // - bufferForPlaybackAfterRebufferMs: 5000 (resume playback after 5s rebuffer)
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(8000, 60000, 3000, 5000)
                    .setBackBuffer(0, false)
                    .setPrioritizeTimeOverSizeThresholds(true)
                    .build();

            // Build RenderersFactory preferring extension renderers
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(bridge.getContext())
                    .setExtensionRendererMode(androidx.media3.exoplayer.DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

            // Build player
            player = new ExoPlayer.Builder(bridge.getContext())
                    .setRenderersFactory(renderersFactory)
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                    .setLoadControl(loadControl)
                    .build();

            // Keep CPU and Wi-Fi awake during playback
            player.setWakeMode(C.WAKE_MODE_NETWORK);

            // Configure AudioAttributes for media playback
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                    .build();
            // Passing false means the player does not request or react to audio focus itself.
            player.setAudioAttributes(audioAttributes, false);

            // Determine content type (treat any URL mentioning m3u8 as HLS)
            Uri uri = Uri.parse(url);
            // Any URL containing "m3u8" anywhere counts as HLS, e.g. ".../index.m3u8?token=1" or a
            // query like "?fmt=m3u8"; other URLs are classified by Util.inferContentType from the
            // path.
            boolean isHls = url.toLowerCase().contains(".m3u8") || url.toLowerCase().contains("m3u8");
            int type = isHls ? C.CONTENT_TYPE_HLS : Util.inferContentType(uri);

            // Create media source
            MediaSource mediaSource;
            // Only HLS gets its own source; DASH and every other type are played as a single
            // progressive stream.
            switch (type) {
                case C.CONTENT_TYPE_HLS:
                    mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(MediaItem.fromUri(uri));
                    break;
                case C.CONTENT_TYPE_DASH:
                case C.CONTENT_TYPE_OTHER:
                default:
                    mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(MediaItem.fromUri(uri));
                    break;
            }

            // The seek is issued after prepare; a start position of 0 or less leaves playback at
            // the default position.
            player.setMediaSource(mediaSource);
            player.prepare();
            if (startPositionMs > 0) {
                player.seekTo(startPositionMs);
            }
            player.setVolume(1.0f);
            // Playback starts automatically as soon as enough is buffered, i.e. 3 s initially per
            // the load control.
            player.setPlayWhenReady(true);

            // Listener reporting state changes and errors to JS
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    String stateStr;
                    boolean showLoader = false;
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            stateStr = "BUFFERING";
                            showLoader = true;
                            break;
                        case Player.STATE_ENDED:
                            stateStr = "ENDED";
                            break;
                        case Player.STATE_READY:
                            stateStr = "READY";
                            break;
                        case Player.STATE_IDLE:
                        default:
                            stateStr = "IDLE";
                            break;
                    }
                    // JS receives one of BUFFERING, ENDED, READY or IDLE; the spinner is shown
                    // only while buffering and hidden for every other state.
                    evalJs("exoState('" + stateStr + "')");
                    // Show/hide spinner based on buffering state
                    if (customControls != null) {
                        View loadingLayout = customControls.findViewById(R.id.native_loading_layout);
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(showLoader ? View.VISIBLE : View.GONE);
                        }
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    // Backslashes are escaped before quotes so the backslashes added for quotes
                    // are not doubled; e.g. "it's" becomes "it\'s", keeping the message valid
                    // inside the single-quoted JS string.
                    String msg = error.getMessage() != null ? error.getMessage().replace("\\", "\\\\").replace("'", "\\'") : "Unknown";
                    evalJs("exoError('" + msg + "')");
                    // Hide spinner on error
                    if (customControls != null) {
                        View loadingLayout = customControls.findViewById(R.id.native_loading_layout);
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                    
                    // Auto-retry on network error
                    int errorCode = error.errorCode;
                    // These four I/O codes are treated as recoverable; any other error only
                    // reports to JS and leaves the player stopped.
                    boolean isNetworkError = errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
                                             errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT ||
                                             errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS ||
                                             errorCode == PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE;
                    
                    if (isNetworkError) {
                        // After 3000 ms the same player re-prepares its current source and resumes
                        // with the spinner shown; the null check skips the retry when stop ran in
                        // between, and each further such error schedules another retry.
                        handler.postDelayed(() -> {
                            if (player != null) {
                                if (customControls != null) {
                                    View loadingLayout = customControls.findViewById(R.id.native_loading_layout);
                                    if (loadingLayout != null) {
                                        loadingLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                player.prepare();
                                player.play();
                            }
                        }, 3000);
                    }
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    // Only the switch to playing is reported; pausing produces no exoState call
                    // from this callback.
                    if (isPlaying) {
                        evalJs("exoState('PLAYING')");
                        // Hide loading spinner on successful playing state
                        if (customControls != null) {
                            View loadingLayout = customControls.findViewById(R.id.native_loading_layout);
                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }

            });

            // Create overlay container covering DOM
            ViewGroup rootView = bridge.getActivity().findViewById(android.R.id.content);
            container = new FrameLayout(bridge.getContext());
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            container.setLayoutParams(flp);
            container.setBackgroundColor(Color.BLACK);
            
            // Support insets for notches/status bar
            container.setOnApplyWindowInsetsListener((v, insets) -> {
                for (int i = 0; i < container.getChildCount(); i++) {
                    container.getChildAt(i).dispatchApplyWindowInsets(insets);
                }
                return insets;
            });

            // Create PlayerView
            playerView = new PlayerView(bridge.getContext());
            FrameLayout.LayoutParams plp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
            );
            playerView.setLayoutParams(plp);
            playerView.setPlayer(player);
            // The built-in controller stays enabled; the custom overlay adds buttons and gesture
            // zones alongside it and follows its visibility.
            playerView.setUseController(true);
            playerView.setResizeMode(RESIZE_MODE_FIT);
            playerView.setBackgroundColor(Color.BLACK);
            
            container.addView(playerView);

            // Inflate custom controls directly over container
            customControls = LayoutInflater.from(bridge.getContext()).inflate(
                    R.layout.custom_exo_ui, container, false);
            container.addView(customControls);
            
            // Show loading spinner while loading
            View loadingLayout = customControls.findViewById(R.id.native_loading_layout);
            // The spinner is shown immediately and later hidden by the READY/PLAYING/error
            // callbacks.
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            // Start heartbeat pulse animation for the spinner logo
            android.widget.ImageView loadingLogo = customControls.findViewById(R.id.native_loading_logo);
            if (loadingLogo != null) {
                // Scales the logo between 0.9 and 1.1 around its centre, 800 ms each way,
                // reversing endlessly.
                android.view.animation.ScaleAnimation pulse = new android.view.animation.ScaleAnimation(
                        0.9f, 1.1f, 0.9f, 1.1f,
                        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                        android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f
                );
                pulse.setDuration(800);
                pulse.setRepeatMode(android.view.animation.Animation.REVERSE);
                pulse.setRepeatCount(android.view.animation.Animation.INFINITE);
                loadingLogo.startAnimation(pulse);
            }
            // The container is attached only after its children are in place, so it appears fully
            // built.
            rootView.addView(container);

            // Wire custom control buttons
            wireControls(title);
        });
    }

    private void wireControls(String title) {
        // Does nothing unless playInternal has just created both the overlay and the PlayerView.
        if (customControls == null || playerView == null) return;

        ImageButton btnBack = customControls.findViewById(R.id.btn_exo_back);
        TextView tvTitle = customControls.findViewById(R.id.tv_exo_title);
        ImageButton btnPip = customControls.findViewById(R.id.btn_exo_pip);
        ImageButton btnMute = customControls.findViewById(R.id.btn_exo_mute);
        ImageButton btnRotate = customControls.findViewById(R.id.btn_exo_rotate);
        ImageButton btnAspect = customControls.findViewById(R.id.btn_exo_aspect);
        ImageButton btnSubtitle = customControls.findViewById(R.id.btn_exo_subtitle);

        View gestureLeft = customControls.findViewById(R.id.gesture_left);
        View gestureRight = customControls.findViewById(R.id.gesture_right);
        android.widget.LinearLayout swipeIndicator = customControls.findViewById(R.id.swipe_indicator);
        android.widget.ImageView swipeIcon = customControls.findViewById(R.id.swipe_icon);
        android.widget.TextView swipeText = customControls.findViewById(R.id.swipe_text);

        // Set initial video title from JS API
        if (title != null && !title.isEmpty()) {
            tvTitle.setText(title);
        }

        // Setup Gestures for Brightness, Volume, and Tapping
        final android.content.Context ctx = bridge.getContext();
        final android.app.Activity activity = bridge.getActivity();
        final android.media.AudioManager audioManager = (android.media.AudioManager) ctx.getSystemService(android.content.Context.AUDIO_SERVICE);
        final int maxVolume = audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        // One-element arrays act as mutable values the lambdas can change; -1 in the brightness
        // holder means the window brightness has not been read yet.
        final float[] initialBrightnessHolder = new float[]{-1.0f};
        // Shared by both gesture zones: each zone's touch listener sets it before passing the
        // event to the single detector.
        final boolean[] isBrightnessSide = new boolean[]{true}; // true = brightness (left), false = volume (right)

        android.view.GestureDetector gestureDetector = new android.view.GestureDetector(ctx, new android.view.GestureDetector.SimpleOnGestureListener() {
            private float startBrightness = 0.5f;
            private int startVolume = -1;

            @Override
            public boolean onDown(android.view.MotionEvent e) {
                // Window brightness is read once on the first touch; a negative window value
                // (follow system setting) is replaced by 0.5, and later swipes start from the last
                // value set here.
                if (initialBrightnessHolder[0] < 0) {
                    initialBrightnessHolder[0] = activity.getWindow().getAttributes().screenBrightness;
                    if (initialBrightnessHolder[0] < 0) {
                        initialBrightnessHolder[0] = 0.5f; // fallback if system controls this
                    }
                }
                startBrightness = initialBrightnessHolder[0];
                // Volume is re-read on every touch, so changes made with the hardware keys are
                // picked up.
                startVolume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
                return true;
            }

            @Override
            public boolean onScroll(android.view.MotionEvent e1, android.view.MotionEvent e2, float distanceX, float distanceY) {
                // Fraction of the view height moved since the touch began, positive when the
                // finger moves up; the 1.5 factor means a swipe of two thirds of the height covers
                // the full range.
                float deltaY = (e1.getY() - e2.getY()) / playerView.getHeight();
                swipeIndicator.setVisibility(View.VISIBLE);
                
                if (isBrightnessSide[0]) {
                    // Brightness control (Left side)
                    float newBrightness = Math.max(0.01f, Math.min(1.0f, startBrightness + deltaY * 1.5f));
                    initialBrightnessHolder[0] = newBrightness;
                    android.view.Window window = activity.getWindow();
                    android.view.WindowManager.LayoutParams lp = window.getAttributes();
                    lp.screenBrightness = newBrightness;
                    window.setAttributes(lp);
                    
                    swipeIcon.setImageResource(R.drawable.brightness);
                    swipeText.setText((int)(newBrightness * 100) + "%");
                } else {
                    // Volume control (Right side)
                    int deltaVol = (int)(maxVolume * deltaY * 1.5f);
                    int newVol = Math.max(0, Math.min(maxVolume, startVolume + deltaVol));
                    audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, newVol, 0);
                    
                    swipeIcon.setImageResource(R.drawable.volume);
                    swipeText.setText((int)(newVol * 100.0f / maxVolume) + "%");
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(android.view.MotionEvent e) {
                // Toggle controller visibility on single tap
                playerView.performClick();
                return true;
            }
        });

        // The side is set before the detector sees the event, so onDown and onScroll use the right
        // mode; lifting the finger hides the indicator.
        gestureLeft.setOnTouchListener((v, event) -> {
            isBrightnessSide[0] = true;
            if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                swipeIndicator.setVisibility(View.GONE);
            }
            return gestureDetector.onTouchEvent(event);
        });
        
        gestureRight.setOnTouchListener((v, event) -> {
            isBrightnessSide[0] = false;
            if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                swipeIndicator.setVisibility(View.GONE);
            }
            return gestureDetector.onTouchEvent(event);
        });

        // Pad top controls below the status bar / display cutout
        android.widget.LinearLayout topControlsBar = customControls.findViewById(R.id.top_controls_bar);
        // Initial top padding is the status bar height from the system dimen resource, raised to
        // the display cutout's safe top inset on API 28+, plus 8 dp; e.g. 72 px at density 3 gives
        // 72 + 24 = 96 px.
        int statusBarHeightInitial = 0;
        int resourceId = bridge.getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeightInitial = bridge.getActivity().getResources().getDimensionPixelSize(resourceId);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            android.view.WindowInsets insets = bridge.getActivity().getWindow().getDecorView().getRootWindowInsets();
            if (insets != null && insets.getDisplayCutout() != null) {
                int cutoutTop = insets.getDisplayCutout().getSafeInsetTop();
                statusBarHeightInitial = Math.max(statusBarHeightInitial, cutoutTop);
            }
        }
        if (topControlsBar != null) {
            float density = bridge.getActivity().getResources().getDisplayMetrics().density;
            topControlsBar.setPaddingRelative(
                    topControlsBar.getPaddingStart(),
                    statusBarHeightInitial + (int)(8 * density),
                    topControlsBar.getPaddingEnd(),
                    topControlsBar.getPaddingBottom()
            );
        }
        
        // Add WindowInsets listener to keep everything safely shifted away from status bar/notch
        View exoCustomRoot = customControls.findViewById(R.id.exo_custom_root);
        if (exoCustomRoot != null) {
            // Later inset passes recompute the same padding from the status bar and cutout insets,
            // taking the larger one plus 8 dp.
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(exoCustomRoot, (v, insets) -> {
                androidx.core.graphics.Insets systemBars = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.statusBars());
                androidx.core.graphics.Insets cutoutInsets = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.displayCutout());
                
                int topPadding = Math.max(systemBars.top, cutoutInsets.top);
                if (topControlsBar != null) {
                    float density = v.getContext().getResources().getDisplayMetrics().density;
                    topControlsBar.setPaddingRelative(
                            topControlsBar.getPaddingStart(),
                            topPadding + (int)(8 * density),
                            topControlsBar.getPaddingEnd(),
                            topControlsBar.getPaddingBottom()
                    );
                }
                return insets;
            });
        }

        // Keep custom control elements in sync with the controller visibility
        playerView.setControllerVisibilityListener((PlayerView.ControllerVisibilityListener) visibility -> {
            if (topControlsBar != null) topControlsBar.setVisibility(visibility);
            if (btnMute != null) btnMute.setVisibility(visibility);
            if (btnSubtitle != null) btnSubtitle.setVisibility(visibility);
            
            // Toggle gesture zones (invisible when controls are shown)
            if (gestureLeft != null) gestureLeft.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (gestureRight != null) gestureRight.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        });

        // Subtitle button
        if (btnSubtitle != null) {
            // Opens a text-track picker for the current player; after the player is released the
            // click does nothing.
            btnSubtitle.setOnClickListener(v -> {
                if (player != null) {
                    TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(
                            activity, "Select Subtitle", player, C.TRACK_TYPE_TEXT);
                    builder.build().show();
                }
            });
        }

        // Aspect Ratio cycler (FIT -> FILL -> ZOOM)
        final int[] aspectModes = {RESIZE_MODE_FIT, RESIZE_MODE_FILL, RESIZE_MODE_ZOOM};
        final int[] currentAspectIndex = {0};
        btnAspect.setOnClickListener(v -> {
            currentAspectIndex[0] = (currentAspectIndex[0] + 1) % aspectModes.length;
            playerView.setResizeMode(aspectModes[currentAspectIndex[0]]);
        });

        // Rotation (toggle portrait/landscape)
        btnRotate.setOnClickListener(v -> {
            // Chooses from the current configuration: landscape switches to portrait, any other
            // orientation switches to sensor landscape.
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        });

        // Mute toggle
        final boolean[] isMuted = {false};
        btnMute.setImageResource(R.drawable.unmuted);
        btnMute.setOnClickListener(v -> {
            isMuted[0] = !isMuted[0];
            player.setVolume(isMuted[0] ? 0f : 1f);
            if (isMuted[0]) btnMute.setImageResource(R.drawable.mute);
            else btnMute.setImageResource(R.drawable.unmuted);
        });

        // Back button -> dismiss player
        btnBack.setOnClickListener(v -> evalJs("closeExoPlayer()"));

        // Picture-in-Picture button
        btnPip.setOnClickListener(v -> {
            // Picture-in-picture needs API 26 or later, so older devices ignore the tap; the
            // window ratio is fixed at 16:9 whatever the video's shape.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PictureInPictureParams pipParams = new PictureInPictureParams.Builder()
                        .setAspectRatio(new Rational(16, 9))
                        .build();
                activity.enterPictureInPictureMode(pipParams);
            }
        });
    }

    @JavascriptInterface
    public void stop() {
        // Posted so teardown runs on the main thread like the setup it undoes.
        handler.post(this::stopInternal);
    }

    private void stopInternal() {
        // Reset orientation to portrait
        try {
            // Portrait is requested on every teardown, including the one at the start of each
            // play; a failure is only logged.
            bridge.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            System.err.println("Error resetting screen orientation to portrait: " + e.getMessage());
        }

        if (player != null) {
            // Position and duration are read before release; an unknown duration such as a live
            // stream is reported as 0, e.g. onExoPlayerClosed(125000, 0).
            long currentPos = player.getCurrentPosition();
            long duration = player.getDuration();
            if (duration == C.TIME_UNSET) duration = 0;
            
            // Send playback metrics back to JS
            evalJs("onExoPlayerClosed(" + currentPos + ", " + duration + ")");
            
            player.stop();
            player.release();
            player = null;
        }
        // Clearing the overlay reference makes the remaining player listeners and retries skip
        // their spinner updates.
        customControls = null;
        if (playerView != null) {
            // Views are detached from whatever parent holds them, then the references dropped, so
            // the next play starts with a fresh overlay.
            ViewGroup parent = (ViewGroup) playerView.getParent();
            if (parent != null) parent.removeView(playerView);
            playerView = null;
        }
        if (container != null) {
            ViewGroup parent = (ViewGroup) container.getParent();
            if (parent != null) parent.removeView(container);
            container = null;
        }
    }

    // ================================================================
    //  JS Evaluation Helper
    // ================================================================

    private void evalJs(String js) {
        // Posted because evaluateJavascript must run on the UI thread, which lets billing and ad
        // callbacks call this from any thread; the script's result is ignored.
        handler.post(() -> {
            if (bridge != null && bridge.getWebView() != null) {
                bridge.getWebView().evaluateJavascript(js, null);
            }
        });
    }
}
