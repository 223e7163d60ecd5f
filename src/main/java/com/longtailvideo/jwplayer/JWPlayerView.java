/*
 * Turns a FrameLayout into the player's host. setup assigns the fields: it stacks a subtitle view
 * over a web view and hands one main-looper handler, a JavascriptPlayerBridge acting as event bus
 * and a PlaybackState fed by that bus to the native provider and the PlayerBridge. play and
 * setControls send script to the page's playerInstance through the JsExecutor; stop does the same,
 * then halts the provider registry and the advertising id fetch. setup must run first, because
 * play, setControls, stop, refresh and the listener methods read fields that only setup assigns.
 */
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.CaptioningManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.SubtitleView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;

import app.analytics.AdvertisingIdFetcher;
import app.analytics.AnalyticsBridge;
import app.analytics.AnalyticsTracker;
import app.analytics.DeviceInfoPayload;
import app.analytics.PlayerEventListener;
import app.analytics.PlayerStateSender;
import app.ui.captions.CaptionStyleApplier;
import player.bridge.EventListener;
import player.bridge.IntentLauncher;
import player.bridge.JavascriptPlayerBridge;
import player.bridge.JsBridge;
import player.bridge.SafeRegionBridge;
import player.bridge.WebEventForwarder;
import player.bridge2.FullscreenStateBridge;
import player.bridge2.PlayerLoader;
import player.bridge2.TrackSelectionNotifier;
import player.core.JsExecutor;
import player.core.PlaybackState;
import player.core.PlayerBridge;
import player.core.StatePublisher;
import player.core.TokenStore;
import player.core.UiBridge;
import player.core.ViewHost;
import player.core.WebPlayerBridge;
import player.core.update.CoreManager;
import player.events.listeners.AdPlayListener;
import player.events.listeners.PlayListener;
import player.fullscreen.ConfigProvider;
import player.media.LocalizationConfig;
import player.playback.ExoPlayerAdapter;
import player.playback.ProviderRegistry;
import player.playback.ProviderType;
import player.surface.VideoSurfaceManager;

/**
 * The player's view, inflated from layouts. setup builds the player's web view, bridges and
 * native provider, joins them and registers them with the CoreManager, which installs the web
 * core and loads the page. The view holds strong references to what the CoreManager holds weakly.
 */
public class JWPlayerView extends FrameLayout implements CoreManager.Refreshable {

    /**
     * The web core version; the core update fetches its manifest for it.
     */
    public static final String SDK_VERSION = "1.0.0";

    /**
     * Marks an object that follows the player view.
     */
    public interface PlayerViewListener {
    }

    /**
     * Kept from setup; setControls writes controls back into it, so the stored config matches what
     * the page was last told.
     */
    public PlayerConfig config;
    /**
     * The player's event bus; listeners added through the view are registered on it.
     */
    public EventListener eventBus;
    public final JWFriendlyAdObstructions friendlyAdObstructions = new JWFriendlyAdObstructions();
    public final ExperimentalAPI experimentalAPI = new ExperimentalAPI();
    /**
     * Handler on the main looper; this one instance is handed to the event forwarder, the
     * safe-region bridge, the analytics bridge, the loader, the surface manager, the provider and
     * the PlayerBridge.
     */
    public Handler handler;
    public WebView webView;
    public player.core.web.PlayerConfig webClient;
    public JsExecutor jsExecutor;
    public PlaybackState playbackState;
    public JsBridge jsBridge;
    public SafeRegionBridge safeRegion;
    public AnalyticsTracker tracker;
    public PlayerEventListener analytics;
    public ProviderRegistry registry;
    public ExoPlayerAdapter exo;
    public PlayerBridge player;
    public FullscreenStateBridge fullscreen;
    public AdvertisingIdFetcher fetcher;

    /**
     * Builds nothing beyond the FrameLayout; the web view and bridges only exist once setup has
     * run.
     */
    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Meant to run once per view: a second call adds another web view and subtitle view and
     * registers a second set of objects with the CoreManager.
     */
    public void setup(PlayerConfig config) {
        this.config = config;
        Context ctx = getContext();
        handler = new Handler(Looper.getMainLooper());
        webView = new WebView(ctx);
        // Script and DOM storage are enabled here, before any page is loaded into the view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webClient = new player.core.web.PlayerConfig();
        // The client is installed before anything is loaded, and analytics is added to its
        // listener list further down.
        webView.setWebViewClient(webClient);
        // Single script channel to the page: play, setControls and stop, as well as the web and
        // token bridges built below, all go through this executor.
        jsExecutor = new JsExecutor(ctx, webView);
        playbackState = new PlaybackState();

        // Kept as its concrete type so that the registration methods used below can be called; the
        // same instance is exposed as eventBus and is the target of the WebEventForwarder.
        JavascriptPlayerBridge bus = new JavascriptPlayerBridge();
        eventBus = bus;
        // playbackState is subscribed to every one of these event kinds so it mirrors the page's
        // player state; the same instance goes to the VideoSurfaceManager and to the PlayerBridge.
        bus.addIdleListener(playbackState);
        bus.addBufferListener(playbackState);
        bus.addAdPauseListener(playbackState);
        bus.addPlaylistListener(playbackState);
        bus.addTimeListener(playbackState);
        bus.addAdTimeListener(playbackState);
        bus.addBufferChangeListener(playbackState);
        bus.addFullscreenChangeListener(playbackState);
        bus.addLevelsListener(playbackState);
        bus.addLevelsChangedListener(playbackState);
        bus.addPlaybackRateChangedListener(playbackState);
        bus.addAudioTracksListener(playbackState);
        bus.addAudioTrackChangedListener(playbackState);
        bus.addMuteListener(playbackState);
        bus.addCaptionsChangedListener(playbackState);
        bus.addCaptionsListListener(playbackState);
        bus.addVisualQualityListener(playbackState);
        // These names become global objects in the page's script, so the page calls PlayerEvents,
        // NativePlayer and SafeRegionHandler by exactly these names; renaming one here breaks
        // those calls.
        webView.addJavascriptInterface(new WebEventForwarder(handler, bus), "PlayerEvents");
        jsBridge = new JsBridge(ctx);
        webView.addJavascriptInterface(jsBridge, "NativePlayer");
        safeRegion = new SafeRegionBridge(handler);
        webView.addJavascriptInterface(safeRegion, "SafeRegionHandler");

        tracker = new AnalyticsTracker(new AnalyticsBridge(handler));
        // Timing under the key "se" starts here, before the rest of setup and before the
        // CoreManager loads the page.
        tracker.startTiming("se");
        analytics = new PlayerEventListener(tracker);
        // analytics listens both to the web client's callbacks and, through the bus, to
        // playlist-item and setup-error events; the same instance then goes to the provider, the
        // PlayerBridge and the CoreManager.
        webClient.listeners.add(analytics);
        bus.addPlaylistItemListener(analytics);
        bus.addSetupErrorListener(analytics);

        CaptioningManager captioning = (CaptioningManager) ctx.getSystemService(Context.CAPTIONING_SERVICE);
        AccessibilityManager accessibility = (AccessibilityManager) ctx.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Device facts for the player: app label, package, SDK_VERSION, the ANDROID_ID setting,
        // model, whether captions and touch exploration are on, and hardware acceleration passed
        // as the string "1" or "0".
        DeviceInfoPayload deviceInfo = new DeviceInfoPayload(
                ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString(),
                ctx.getPackageName(), SDK_VERSION,
                Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID),
                android.os.Build.MODEL, captioning.isEnabled(), accessibility.isTouchExplorationEnabled(),
                isHardwareAccelerated() ? "1" : "0", 1);
        ViewHost viewHost = new ViewHost();
        SubtitleView subtitles = new SubtitleView(ctx);
        // Added after the web view, so the FrameLayout draws the subtitles on top of it.
        addView(subtitles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The surface manager is attached to this view and shares playbackState; the loader is
        // also handed the subtitle view.
        PlayerLoader loader = new PlayerLoader(ctx, handler,
                new VideoSurfaceManager(ctx, this, handler, playbackState), subtitles);
        // One ConfigProvider is shared by the ExoPlayerAdapter and the PlayerBridge.
        ConfigProvider configProvider = new ConfigProvider();

        registry = new ProviderRegistry();
        // The native provider; it is registered under PLAYER_PROVIDER, and stop calls
        // registry.stop() on this same registry.
        exo = new ExoPlayerAdapter(handler, loader, bus, config, configProvider, analytics, null);
        registry.providers.put(ProviderType.PLAYER_PROVIDER, exo);

        WebPlayerBridge web = new WebPlayerBridge(jsExecutor, new UiBridge(jsExecutor));
        // The PlayerBridge receives nearly every object built so far; the WebPlayerBridge, the
        // StatePublisher wrapping it and the TokenStore all share the one jsExecutor.
        player = new PlayerBridge(ctx, handler, webView, this, config, bus, playbackState,
                configProvider, deviceInfo, new CaptionStyleApplier(captioning), webClient,
                new PlayerStateSender(), null, viewHost, loader, registry, "", jsBridge,
                safeRegion, analytics, new LocalizationConfig(), jsExecutor, web,
                new StatePublisher(web), new IntentLauncher(ctx), new TokenStore(jsExecutor));
        // Fullscreen changes also reach the bus, which feeds playbackState's fullscreen listener
        // registered above.
        fullscreen = new FullscreenStateBridge(this, player);
        fullscreen.listeners.add(bus);
        // Assigned only now because the notifier needs the PlayerBridge, which did not exist when
        // exo was built.
        exo.trackManager = new TrackSelectionNotifier(null, player, "");
        // Registered only after all wiring is done; refresh later unregisters and re-registers
        // exactly these four objects.
        CoreManager.getInstance(ctx, SDK_VERSION).register(player, bus, this, analytics);
        // The advertising id fetch starts last; stop cancels it through cancelFetchFor with this
        // same fetcher.
        fetcher = new AdvertisingIdFetcher(player);
        fetcher.start(ctx);
    }

    public void play() {
        // Only sends script; no native state changes here.
        jsExecutor.evaluateJs("playerInstance.play();");
    }

    public void setControls(boolean controls) {
        // The stored config is updated before the script is sent, so both carry the same value.
        config.controls = controls;
        jsExecutor.evaluateJs("playerInstance.setControls(" + controls + ");");
    }

    public void stop() {
        jsExecutor.evaluateJs("playerInstance.stop();");
        // After the page's player is told to stop, the native providers are stopped and the ad id
        // fetch is cancelled.
        registry.stop();
        AdvertisingIdFetcher.cancelFetchFor(fetcher, getContext());
        // A later ready event makes a new monitor.
        if (player.orientationMonitor != null) {
            // The monitor is disabled before the reference is dropped, so it stops reporting.
            player.orientationMonitor.disable();
            player.orientationMonitor = null;
        }
    }

    /**
     * Registers the player anew after its web view was reset: the core is checked and the page
     * reloaded.
     */
    @Override
    public void refresh() {
        CoreManager manager = CoreManager.getInstance(getContext(), SDK_VERSION);
        // Unregisters and re-registers the same objects setup registered; eventBus is the bus
        // instance setup passed in.
        manager.unregister(player, eventBus, this, analytics);
        manager.register(player, eventBus, this, analytics);
    }

    public JWFriendlyAdObstructions getJWFriendlyAdObstructions() {
        // Returns the same instance every time; views are added to its mutable list.
        return friendlyAdObstructions;
    }

    public ExperimentalAPI getExperimentalAPI() {
        // Same instance every call; its obstruction list is separate from the one in
        // friendlyAdObstructions.
        return experimentalAPI;
    }

    /**
     * Registers an ad-play listener on the event bus.
     */
    public void addAdPlayListener(AdPlayListener listener) {
        // Throws NullPointerException if called before setup, since eventBus is only assigned
        // there.
        eventBus.addAdPlayListener(listener);
    }

    /**
     * Registers a play listener on the event bus.
     */
    public void addPlayListener(PlayListener listener) {
        // As with ad-play listeners, this needs setup to have run first.
        eventBus.addPlayListener(listener);
    }
}
