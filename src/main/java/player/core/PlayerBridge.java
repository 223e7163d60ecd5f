/*
 * Connects the native playback stack to the web-based player UI. The constructor registers itself
 * as the handler on the state sender, cast manager, view host, loader, JS bridge, safe-region
 * bridge and every playback provider, then picks the cast or local provider depending on whether a
 * cast session is connected. setupPlayer turns a MediaItem into a setup script: it resets
 * playback, rebuilds the IMA or FreeWheel ad controller, whitelists and sanitizes media and
 * caption URLs, and hands the JSON config to the JsExecutor. Until ready is true, setupPlayer only
 * stores the item in pendingMedia. releaseAds and releaseFreewheel detach the controllers from the
 * local ExoPlayer provider.
 */
package player.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import player.ads.freewheel.config.FreewheelAdvertising;
import app.analytics.AdvertisingIdFetcher;
import app.analytics.DeviceInfoPayload;
import app.analytics.OrientationMonitor;
import app.analytics.PlayerEventListener;
import app.analytics.PlayerStateSender;
import app.ui.captions.CaptionStyleApplier;
import player.bridge.EventListener;
import player.bridge.JsBridge;
import player.bridge.SafeRegionBridge;
import player.core.web.PlayerConfig;
import player.playback.BasePlayer;
import player.playback.ExoPlayerAdapter;
import player.playback.ProviderRegistry;
import player.playback.ProviderType;
import player.events.BeforePlayEvent;
import player.events.BeforeCompleteEvent;
import player.events.listeners.BeforePlayListener;
import player.events.listeners.BeforeCompleteListener;
import player.license.KeyInfo;
import player.license.keys.KeyStore;
import player.license.keys.LicenseCheck;
import player.media.LocalizationConfig;
import player.media.MediaItem;
import player.media.MediaResource;
import player.media.SubtitleTrack;
import player.models.ads.AdConfig;
import player.models.ads.AdSource;
import player.models.ads.AdFormat;
import player.models.captions.SubtitleEntry;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import player.fullscreen.ConfigProvider;
import player.bridge2.PlayerLoader;
import player.bridge2.SurfaceOwner;
import player.tasks.AdTaskRunner;
import app.util.ActivityUtils;
import player.utils.FeatureFlag;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.gms.cast.framework.CastSession;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.ads.AdContainerHelper;
import com.longtailvideo.jwplayer.ads.AdViewHelper;
import com.longtailvideo.jwplayer.ads.ImaAdsController;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.freewheel.FwController;
import com.longtailvideo.jwplayer.media.ads.ImaAdvertising;
import com.longtailvideo.jwplayer.media.ads.ImaVMAPAdvertising;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
public final class PlayerBridge implements
        AdvertisingIdFetcher.FetcherListener,
        JsBridge.PlayerHandle,
        PlayerEventHandler,
        AdTaskRunner.AdTaskCallback,
        BeforePlayListener,
        BeforeCompleteListener {

    public boolean pendingCastSetup;
    // Item passed to setupPlayer while ready is false; it is stored here instead of being applied.
    public MediaItem pendingMedia;
    public ImaAdsController adsController;
    public FwController freewheelController;
    public OrientationMonitor orientationMonitor;
    // Checked in setupAds: an AdTaskRunner is started only when a license key exists and this is
    // still false.
    public boolean adsRequested;
    // Set by setupAds when IMA ads are configured before any license key is known.
    public boolean adsLoading;
    // Targets added through addSafeRegionListener; each addition also asks the page to report its
    // current safe region.
    public final LinkedList<SafeRegionTarget> safeRegionListeners = new LinkedList<>();
    // Gate read by both setupAds and initFreewheel; when false, neither ad controller is created.
    public boolean adsEnabled = true;
    // Starts false, and the constructor never sets it, so setupPlayer only records pendingMedia
    // until other code flips this.
    public boolean ready = false;

    public final Context context;
    public final Handler handler;
    public final WebView webView;
    public final JWPlayerView playerView;
    public MediaItem media;
    public final EventListener eventBus;
    public final PlaybackState playbackState;
    public final ConfigProvider fullscreenSupport;
    public final DeviceInfoPayload analytics;
    public CaptionStyleApplier captionStyleApplier;
    // setupPlayer adds every media, playlist, caption and subtitle URL that passes isValidUrl to
    // its allowedUrls.
    public PlayerConfig urlWhitelist;
    public final PlayerStateSender playerStateSender;
    public SurfaceOwner loader;
    public ProviderRegistry providerRegistry;
    public String playerId;
    public PlayerEventListener analyticsListener;
    public final LocalizationConfig localization;
    public final JsExecutor jsExecutor;
    public final CastProvider playerBridge;
    public final StatePublisher stateSender;
    public final TokenStore tokenStore;

    public PlayerBridge(
            Context context,
            Handler handler,
            WebView webView,
            JWPlayerView playerView,
            MediaItem media,
            EventListener eventBus,
            PlaybackState playbackState,
            ConfigProvider fullscreenSupport,
            DeviceInfoPayload analytics,
            CaptionStyleApplier captionStyleApplier,
            PlayerConfig urlWhitelist,
            PlayerStateSender playerStateSender,
            CastManager castProvider,
            ViewHost viewBridge,
            SurfaceOwner loader,
            ProviderRegistry providerRegistry,
            String playerId,
            JsBridge nativeApi,
            SafeRegionBridge safeRegionBridge,
            PlayerEventListener analyticsListener,
            LocalizationConfig localization,
            JsExecutor jsExecutor,
            WebPlayerBridge playerBridge,
            StatePublisher stateSender,
            player.listeners.EventSink eventSink,
            TokenStore tokenStore
    ) {
        this.context = context;
        this.handler = handler;
        this.webView = webView;
        this.playerView = playerView;
        this.media = media;
        this.eventBus = eventBus;
        this.playbackState = playbackState;
        this.fullscreenSupport = fullscreenSupport;
        this.analytics = analytics;
        this.captionStyleApplier = captionStyleApplier;
        this.urlWhitelist = urlWhitelist;
        this.playerStateSender = playerStateSender;
        this.loader = loader;
        this.providerRegistry = providerRegistry;
        this.playerId = playerId;
        this.analyticsListener = analyticsListener;
        this.localization = localization;
        this.jsExecutor = jsExecutor;
        this.playerBridge = playerBridge;
        this.stateSender = stateSender;
        this.tokenStore = tokenStore;

        // Registers this bridge as the callback target on each collaborator. castProvider may be
        // null, in which case cast callbacks and the cast-session check below are skipped.
        playerStateSender.player = this;

        if (castProvider != null) {
            castProvider.eventHandler = this;
        }
        viewBridge.listener = this;

        ((PlayerLoader) loader).player = this;
        nativeApi.host = this;
        safeRegionBridge.player = this;

        for (BasePlayer provider : providerRegistry.providers.values()) {
            provider.eventHandler = this;
        }
        // Cast counts as connected only when a cast manager exists and its session manager reports
        // a current session that is connected; in every other case the local provider is chosen.
        boolean castConnected = false;
        if (castProvider != null) {
            CastSession castSession = castProvider.castContext.getSessionManager().getCurrentCastSession();
            if (castSession != null && castSession.isConnected()) {
                castConnected = true;
            } else {
                castConnected = false;
            }
        }
        ProviderType providerType;
        if (castConnected) {
            providerType = ProviderType.CAST_PROVIDER;
        } else {
            providerType = ProviderType.PLAYER_PROVIDER;
        }
        providerRegistry.activeType = providerType;
        // Local playback publishes the cast state, initialises the web bridge and enables the
        // quality, audio and caption menus.
        if (providerType == ProviderType.PLAYER_PROVIDER) {
            updateCastState();
            playerBridge.init();

            playerBridge.setQualityEnabled(true);
            playerBridge.setAudioEnabled(true);
            playerBridge.setCaptionsEnabled(true);
        } else if (FeatureFlag.CHROMECAST.isEnabled(false)) {
            BasePlayer cast = providerRegistry.getProvider(ProviderType.CAST_PROVIDER);
            if (cast == null) {
                throw new IllegalStateException("CastContext has not been initialized in the correct way! Please see the developer guide on how to initialize the CastContext.");
            }
            // The cast provider inherits the local provider's playerKey when it has none, so
            // updateCastState can read a key from the now-active cast provider.
            if (cast.playerKey == null) {
                cast.playerKey = providerRegistry.getProvider(ProviderType.PLAYER_PROVIDER).playerKey;
            }
            updateCastState();

            // While casting, the quality, audio and caption menus are disabled and the quality and
            // audio lists are sent empty with index 0. Local IMA and FreeWheel controllers are
            // released, because ads are only set up when not casting.
            playerBridge.setQualityEnabled(false);
            playerBridge.setAudioEnabled(false);
            playerBridge.setCaptionsEnabled(false);
            playerBridge.sendProperty("qualityLevels", "[]", "0");
            playerBridge.sendProperty("audioTracks", "[]", "0");

            releaseAds();
            releaseFreewheel();
        }
        eventBus.addBeforePlayListener(this);
        eventBus.addBeforeCompleteListener(this);

        // Setup is attempted only if the item carries a file or a playlist. Because ready is still
        // false at this point, the call just stores the item in pendingMedia.
        if (media.file != null || media.playlist != null) {
            setupPlayer(media);
        }
    }

    // Uses the settings object supplied by an ImaAdvertising or ImaVMAPAdvertising config when
    // there is one; otherwise it creates new settings from ImaSdkFactory. In both cases auto-play
    // of ad breaks is turned on before returning.
    public static ImaSdkSettings createImaSdkSettings(MediaItem media) {
        ImaSdkSettings settings = null;
        AdConfig advertising = media.advertising;
        if (advertising != null) {
            if (advertising instanceof ImaAdvertising) {
                settings = ((ImaAdvertising) advertising).getImaSdkSettings();
            } else if (advertising instanceof ImaVMAPAdvertising) {
                settings = ((ImaVMAPAdvertising) advertising).getImaSdkSettings();
            }
        }
        if (settings == null) {
            settings = ImaSdkFactory.getInstance().createImaSdkSettings();
        }
        settings.setAutoPlayAdBreaks(true);
        return settings;
    }

    public final void setupPlayer(final MediaItem media) {
        if (ready) {
            // Check for license
            final LicenseCheck[] checks = KeyStore.licenseChecksFor(media);

            webView.setVisibility(View.VISIBLE);

            // Marking the executor not ready makes scripts sent during reconfiguration wait in the
            // queue (when they ask to be queued) instead of reaching the page before the new setup
            // call.
            jsExecutor.ready = false;
            this.media = media;
            playbackState.media = media;

            // Providers are stopped and playback state cleared, then any previous IMA or FreeWheel
            // controller is released so the new item never reuses the old item's ads.
            providerRegistry.stop();
            playbackState.reset();
            if (adsController != null) {
                releaseAds();
            }
            if (freewheelController != null) {
                releaseFreewheel();
            }

            // adItems is taken from the playlist before ad setup, because setupAds later replaces
            // media.playlist.
            List<PlaylistItem> adItems = PlaylistItem.filterAdItems(media.playlist);

            // Client side ad insertion
            MediaItem media2 = this.media;
            // IMA is chosen when the item-level advertising is IMA. Otherwise the first playlist
            // entry with a non-empty adSources list decides, by the type of its first source.
            // Example: a playlist [no ads, FW source, IMA source] gives false, because the second
            // entry stops the loop.
            AdFormat defaultType = AdFormat.IMA;
            boolean imaEnabled = false;
            if (media2.advertising != null && media2.advertising.type == defaultType) {
                imaEnabled = true;
            } else if (media2.playlist != null) {
                // Only the first playlist item that carries ad sources decides
                for (PlaylistItem item : media2.playlist) {
                    if (item.adSources != null && item.adSources.size() > 0) {
                        AdSource source = item.adSources.get(0);
                        imaEnabled = source != null && source.type == defaultType;
                        break;
                    }
                }
            }
            // The IMA path goes to setupAds. Otherwise FreeWheel is set up only when the
            // advertising object is a FreewheelAdvertising of type FW; every other case hands the
            // ad items to applyAdItems.
            if (imaEnabled) {
                setupAds(media, adItems);
            } else {
                if (this.media.advertising instanceof FreewheelAdvertising &&
                        this.media.advertising.type == AdFormat.FW) {
                    initFreewheel(media);
                } else {
                    this.media.applyAdItems(adItems);
                }
            }

            // Apply captions styling
            CaptionStyleApplier styleApplier = this.captionStyleApplier;
            if (styleApplier != null) {
                styleApplier.applyStyle(media);
            }

            // Every registered provider, local and cast, receives the new item.
            for (BasePlayer provider : providerRegistry.providers.values()) {
                provider.setMediaItem(media);
            }

            // Whitelist media urls
            if (media2.playlist != null) {
                for (PlaylistItem item : media2.playlist) {
                    if (item.getCaptions() != null) {
                        for (SubtitleEntry caption : item.getCaptions()) {
                            if (ActivityUtils.isValidUrl(caption.url)) {
                                String url = caption.url;
                                urlWhitelist.allowedUrls.add(url);
                            }
                        }
                    }
                }
            }
            // A subtitle URL that is null or empty is skipped before validation.
            String url = media2.subtitles != null ? media2.subtitles.getUrl() : null;
            if (url != null && !url.isEmpty() && ActivityUtils.isValidUrl(url)) {
                urlWhitelist.allowedUrls.add(url);
            }
            String url2 = media2.url;
            if (url2 != null && ActivityUtils.isValidUrl(url2)) {
                urlWhitelist.allowedUrls.add(url2);
            }
            if (media2.playlist != null) {
                for (PlaylistItem item : media2.playlist) {
                    String url3 = item.url;
                    if (url3 != null && ActivityUtils.isValidUrl(url3)) {
                        urlWhitelist.allowedUrls.add(url3);
                    }
                }
            }
            MediaResource resource = media2.resource;
            String url4 = resource != null ? resource.url : null;
            if (url4 != null && ActivityUtils.isValidUrl(url4)) {
                urlWhitelist.allowedUrls.add(url4);
            }

            // The subtitle label is passed through sanitizeUrl as well, so it is cleaned with the
            // same routine as the URLs.
            media2.url = ActivityUtils.sanitizeUrl(media2.url);
            SubtitleTrack SubtitleTrack = media2.subtitles;
            if (SubtitleTrack != null) {
                SubtitleTrack.url = ActivityUtils.sanitizeUrl(SubtitleTrack.getUrl());
                SubtitleTrack.label = ActivityUtils.sanitizeUrl(SubtitleTrack.label);
            }
            if (media2.playlist != null) {
                for (PlaylistItem item : media2.playlist) {
                    item.url = ActivityUtils.sanitizeUrl(item.url);
                    List<SubtitleEntry> captions = item.getCaptions();
                    if (captions != null) {
                        for (SubtitleEntry caption : captions) {
                            caption.setUrl(ActivityUtils.sanitizeUrl(caption.url));
                        }
                    }
                }
            }

            // Finally setup playlist
            JSONObject config = this.media.toJson();
            // Localization and analytics blocks are added to the item's JSON. A JSONException only
            // prints a stack trace, so setup continues without them.
            try {
                config.put("intl", localization.toJson());
                config.put("analytics", analytics.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The script calls playerInstance.setup with the config, appends the playerId string
            // as-is, and then registers the VPAID skip callback and the control bar visibility
            // callback.
            String setup = "playerInstance.setup("
                    + config.toString()
                    + ");"
                    + playerId
                    + "vpaidAdSkipWorkaround.registerCallback();"
                    + "controlBarVisibilityController.registerControlBarVisibilityCallback();";

            // Without a license, the script goes through the queue's dispatch together with the
            // checks. With a license, it is evaluated directly: addToQueue is false, so it
            // bypasses the not-ready queue and runs the license checks first.
            if (jsExecutor.license == null) {
                jsExecutor.queue.dispatch(setup, checks);
            } else {
                jsExecutor.evaluateWhenReady(setup, true, false, checks);
            }
            return;
        }
        // Not ready yet: only the latest item is kept, and an earlier pending item is overwritten.
        pendingMedia = media;
    }

    // Requires the FREEWHEEL flag, no connected cast session and adsEnabled. The cast to
    // FreewheelAdvertising relies on setupPlayer having checked the type. The new controller is
    // also stored on the local provider, so both hold it until releaseFreewheel clears them.
    public final void initFreewheel(MediaItem media) {
        if (FeatureFlag.FREEWHEEL.isEnabled(true)
                && !providerRegistry.isCastConnected()
                && adsEnabled) {
            FreewheelAdvertising advertising = (FreewheelAdvertising) media.advertising;
            ExoPlayerAdapter provider = getPlayerProvider();
            this.freewheelController = new FwController(
                    advertising,
                    playerView,
                    this,
                    eventBus,
                    provider,
                    loader,
                    handler
            );
            provider.freewheelController = freewheelController;
        }
    }

    // Builds an ImaAdsController for the local ExoPlayer provider and registers it as that
    // provider's adManager.
    public final void initIma() {
        ExoPlayerAdapter provider = getPlayerProvider();
        ImaSdkFactory instance = ImaSdkFactory.getInstance();
        ImaSdkSettings imaSdkSettings = createImaSdkSettings(this.media);
        AdViewHelper adViewHelper = new AdViewHelper(loader);
        List<View> internalFriendlyObstructions = playerView.getJWFriendlyAdObstructions().friendlyObstructions;
        List list = playerView.getExperimentalAPI().friendlyObstructions;
        // Friendly obstructions come from the experimental API list when it is non-empty, with a
        // deprecation warning logged; otherwise the JWFriendlyAdObstructions list is used.
        if (!list.isEmpty()) {
            Log.w("Experimental", "Use of ExperimentalAPI is deprecated and will be removed in future versions of the SDK. Please use JWFriendlyAdObstructions API instead");
        } else {
            list = internalFriendlyObstructions;
        }
        JWPlayerView playerView2 = this.playerView;

        ImaAdsController adsController = new ImaAdsController(
                context,
                instance,
                imaSdkSettings,
                adViewHelper,
                playerView2,
                new AdContainerHelper(playerView2),
                provider,
                loader,
                playbackState,
                this,
                eventBus,
                analyticsListener,
                list);
        this.adsController = adsController;
        provider.adManager = this.adsController;
    }

    // The cast to WebPlayerBridge holds for instances built by the constructor, which receives a
    // WebPlayerBridge for this field.
    public final void setControlsEnabled(boolean enabled) {
        ((WebPlayerBridge) playerBridge).uiBridge.setControlsEnabled(enabled);
    }

    // Reads the playerKey of whichever provider is active, sends the page a cast message such as {
    // active: true }, and then publishes that key and the cast flag through stateSender.
    public final void updateCastState() {
        ProviderRegistry registry = providerRegistry;
        String playerId = registry.getProvider(registry.activeType).playerKey;
        boolean casting = providerRegistry.isCastConnected();
        String state = String.format("{ active: %s }", Boolean.valueOf(casting));
        ((WebPlayerBridge) playerBridge).uiBridge.sendMessage("'cast'", state);
        // While casting, a style element hiding the web captions is injected. The captions-hider
        // id check keeps repeated calls from adding it twice, and the script is queued if the
        // executor is not ready.
        if (casting) {
            // Hide captions in the player
            ((WebPlayerBridge) playerBridge).jsExecutor.evaluateWhenReady("if (document.getElementById('captions-hider') == undefined) {" +
                    "  var styleEl = document.createElement('style');" +
                    "  styleEl.id = 'captions-hider';" +
                    "  document.head.appendChild(styleEl);" +
                    "  styleEl.sheet.insertRule('.jw-captions.jw-captions-enabled { display: none; }', 0);" +
                    "}", true, true);
        }
        stateSender.publish(playerId, casting);
    }

    // Creates the IMA controller and passes it the ads only when the IMA flag, no cast session and
    // adsEnabled all hold. With a license key and no request made yet, it starts an AdTaskRunner
    // with the key; with no key, it sets adsLoading instead.
    public final void setupAds(final MediaItem media, List<PlaylistItem> adItems) {
        if (FeatureFlag.IMA.isEnabled(true)
                && !providerRegistry.isCastConnected()
                && adsEnabled) {
            // Create the default ima manager
            initIma();

            // Setup all ads
            adsController.setupAds(media.advertising, adItems, handler);

            KeyInfo licenseKey = jsExecutor.license;

            if (licenseKey != null && !adsRequested) {
                AdTaskRunner runner = new AdTaskRunner(this, licenseKey.key);
                runner.execute();
            } else if (licenseKey == null) {
                adsLoading = true;
            }
        }

        // Whatever the gate decided, media.playlist is replaced by new PlaylistItem objects built
        // from adItems with adSources cleared, or by null when adItems is null.
        LinkedList<PlaylistItem> nonAds = null;
        if (adItems != null) {
            nonAds = new LinkedList<>();
            for (PlaylistItem item : adItems) {
                PlaylistItem no = new PlaylistItem(item);
                no.adSources = null;
                nonAds.add(no);
            }
        }
        this.media.playlist = nonAds;
    }

    public final void sendStateChange(String state, PlayerState change) {
        // Sends a stateChange property carrying the state name and change.value, each wrapped by
        // StatePublisher.quote.
        stateSender.bridge.sendProperty(StatePublisher.quote("stateChange"), StatePublisher.quote(state), StatePublisher.quote(change.value));
    }

    // Records the flag on both the media item and the playback state, then forwards it to the web
    // UI bridge.
    public final void setFullscreen(boolean fullscreen) {
        media.fullscreen = fullscreen;
        PlaybackState state = this.playbackState;
        state.fullscreen = fullscreen;
        if (!fullscreen || state.fullscreen) {
            ((WebPlayerBridge) playerBridge).uiBridge.setFullscreen(fullscreen);
        }
    }

    // Sends a synthetic tap (down, then up) to the web view at a quarter of its width and height
    public final void simulateTap() {
        int touchRow = webView.getHeight() / 4;
        int touchColumn = webView.getWidth() / 4;
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();
        float x = touchColumn;
        float y = touchRow;
        // Both events come from the MotionEvent pool and are returned with recycle after dispatch;
        // the up event's event time is one millisecond after its own down time.
        MotionEvent down = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 1L, MotionEvent.ACTION_UP, x, y,
                0);
        webView.onTouchEvent(down);
        webView.onTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    // Adding a target triggers an immediate round trip: the page is asked to pass its current safe
    // region to SafeRegionHandler. The script goes straight to ActivityUtils rather than through
    // JsExecutor, so it is neither queued nor license-checked.
    public final void addSafeRegionListener(SafeRegionTarget target) {
        safeRegionListeners.add(target);

        ActivityUtils.evaluateJs(webView, "SafeRegionHandler.onSafeRegion(JSON.stringify(playerInstance.getSafeRegion()));");
    }

    // Both listeners are registered in the constructor but take no action.
    @Override
    public final void onEvent(BeforePlayEvent event) {}

    @Override
    public final void onEvent(BeforeCompleteEvent event) {}

    public final boolean onBackPressed() {
        ImaAdsController controller = adsController;
        // The back press is consumed, and onBackPressed() is called, only when an ads controller
        // exists and its isAdShowing() returns true.
        if (controller != null && controller.isAdShowing()) {
            adsController.onBackPressed();
            return true;
        }
        return false;
    }

    // The local provider is cast to ExoPlayerAdapter, so the registry must hold that type under
    // PLAYER_PROVIDER.
    public final ExoPlayerAdapter getPlayerProvider() {
        return (ExoPlayerAdapter) providerRegistry.getProvider(ProviderType.PLAYER_PROVIDER);
    }

    // Clears the provider's adManager first, then releases and drops the controller; with no
    // controller, only the provider field is cleared.
    public final void releaseAds() {
        getPlayerProvider().adManager = null;
        ImaAdsController controller = adsController;
        if (controller != null) {
            controller.release();
            adsController = null;
        }
    }

    // Mirrors releaseAds for FreeWheel: the provider reference is cleared first, then the
    // controller is destroyed and dropped when one exists.
    public final void releaseFreewheel() {
        getPlayerProvider().freewheelController = null;
        FwController controller = this.freewheelController;
        if (controller != null) {
            controller.destroy();
            this.freewheelController = null;
        }
    }
}
