/*
 * Relays each player event that JavaScript reports to delegate by posting a call, with the
 * argument unchanged, onto handler. JavaScript-interface methods are invoked on a WebView
 * background thread, and this hop moves every delegate call onto the handler's thread instead. The
 * forwarder keeps no state beyond its two final fields, which are set once in the constructor.
 * Each method only queues work and returns at once, so JavaScript never waits for the delegate.
 * Events posted from one thread run on the handler in the order they arrived.
 */
package player.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import player.core.PlayerEvents;

public final class WebEventForwarder implements PlayerEvents {
    /**
     * Receives every event on the handler's thread; an exception it throws surfaces there, not in
     * the JavaScript call.
     */
    public final PlayerEvents delegate;
    /**
     * The result of post() is ignored, so once the handler's looper is quitting, later events are
     * dropped without notice.
     */
    public final Handler handler;

    /**
     * Neither argument is checked; a null handler or delegate fails only when the first event is
     * posted or run.
     */
    public WebEventForwarder(Handler handler, PlayerEvents delegate) {
        this.handler = handler;
        this.delegate = delegate;
    }

    @Override @JavascriptInterface
    public final void onAdBreakEnd(String s) {
        // The lambda captures the string as received; no parsing or checking happens here, so a
        // null or malformed payload reaches the delegate unchanged.
        handler.post(() -> delegate.onAdBreakEnd(s));
    }

    @Override @JavascriptInterface
    public final void onAdBreakStart(String s) {
        handler.post(() -> delegate.onAdBreakStart(s));
    }

    @Override @JavascriptInterface
    public final void onAdClick(String s) {
        handler.post(() -> delegate.onAdClick(s));
    }

    @Override @JavascriptInterface
    public final void onAdCompanions(String s) {
        handler.post(() -> delegate.onAdCompanions(s));
    }

    @Override @JavascriptInterface
    public final void onAdComplete(String s) {
        handler.post(() -> delegate.onAdComplete(s));
    }

    @Override @JavascriptInterface
    public final void onAdError(String s) {
        handler.post(() -> delegate.onAdError(s));
    }

    @Override @JavascriptInterface
    public final void onAdImpression(String s) {
        handler.post(() -> delegate.onAdImpression(s));
    }

    @Override @JavascriptInterface
    public final void onAdMeta(String s) {
        handler.post(() -> delegate.onAdMeta(s));
    }

    @Override @JavascriptInterface
    public final void onAdPause(String s) {
        handler.post(() -> delegate.onAdPause(s));
    }

    @Override @JavascriptInterface
    public final void onAdPlay(String s) {
        handler.post(() -> delegate.onAdPlay(s));
    }

    @Override @JavascriptInterface
    public final void onAdRequest(String s) {
        handler.post(() -> delegate.onAdRequest(s));
    }

    @Override @JavascriptInterface
    public final void onAdSchedule(String s) {
        // Ad schedule events take the same posted path, so their order relative to ad break events
        // depends only on the order JavaScript calls in.
        handler.post(() -> delegate.onAdSchedule(s));
    }

    @Override @JavascriptInterface
    public final void onAdSkipped(String s) {
        handler.post(() -> delegate.onAdSkipped(s));
    }

    @Override @JavascriptInterface
    public final void onAdStarted(String s) {
        handler.post(() -> delegate.onAdStarted(s));
    }

    @Override @JavascriptInterface
    public final void onAdTime(String s) {
        handler.post(() -> delegate.onAdTime(s));
    }

    @Override @JavascriptInterface
    public final void onAdViewableImpression(String s) {
        handler.post(() -> delegate.onAdViewableImpression(s));
    }

    @Override @JavascriptInterface
    public final void onAudioTrackChanged(String s) {
        handler.post(() -> delegate.onAudioTrackChanged(s));
    }

    @Override @JavascriptInterface
    public final void onAudioTracks(String s) {
        handler.post(() -> delegate.onAudioTracks(s));
    }

    @Override @JavascriptInterface
    public final void onBeforeComplete(String s) {
        handler.post(() -> delegate.onBeforeComplete(s));
    }

    @Override @JavascriptInterface
    public final void onBeforePlay(String s) {
        // Despite the name, the delegate runs only after this method has returned to JavaScript,
        // so it cannot act on anything the web player does synchronously around the call; the same
        // holds for onBeforeComplete.
        handler.post(() -> delegate.onBeforePlay(s));
    }

    @Override @JavascriptInterface
    public final void onBuffer(String s) {
        handler.post(() -> delegate.onBuffer(s));
    }

    @Override @JavascriptInterface
    public final void onBufferChange(String s) {
        handler.post(() -> delegate.onBufferChange(s));
    }

    @Override @JavascriptInterface
    public final void onCaptionsChanged(String s) {
        handler.post(() -> delegate.onCaptionsChanged(s));
    }

    @Override @JavascriptInterface
    public final void onCaptionsList(String s) {
        handler.post(() -> delegate.onCaptionsList(s));
    }

    @Override @JavascriptInterface
    public final void onComplete(String s) {
        handler.post(() -> delegate.onComplete(s));
    }

    @Override @JavascriptInterface
    public final void onControlBarVisibilityChanged(boolean shown) {
        // The only event here that carries a boolean instead of a string; it is forwarded as is.
        handler.post(() -> delegate.onControlBarVisibilityChanged(shown));
    }

    @Override @JavascriptInterface
    public final void onControls(String s) {
        handler.post(() -> delegate.onControls(s));
    }

    @Override @JavascriptInterface
    public final void onDisplayClick(String s) {
        handler.post(() -> delegate.onDisplayClick(s));
    }

    @Override @JavascriptInterface
    public final void onError(String s) {
        // Errors join the same queue as every other event, with no priority, so they run after
        // anything posted earlier.
        handler.post(() -> delegate.onError(s));
    }

    @Override @JavascriptInterface
    public final void onFirstFrame(String s) {
        handler.post(() -> delegate.onFirstFrame(s));
    }

    @Override @JavascriptInterface
    public final void onFullscreen(String s) {
        handler.post(() -> delegate.onFullscreen(s));
    }

    @Override @JavascriptInterface
    public final void onIdle(String s) {
        handler.post(() -> delegate.onIdle(s));
    }

    @Override @JavascriptInterface
    public final void onLevels(String s) {
        handler.post(() -> delegate.onLevels(s));
    }

    @Override @JavascriptInterface
    public final void onLevelsChanged(String s) {
        handler.post(() -> delegate.onLevelsChanged(s));
    }

    @Override @JavascriptInterface
    public final void onMeta(String s) {
        handler.post(() -> delegate.onMeta(s));
    }

    @Override @JavascriptInterface
    public final void onMute(String s) {
        handler.post(() -> delegate.onMute(s));
    }

    @Override @JavascriptInterface
    public final void onPause(String s) {
        handler.post(() -> delegate.onPause(s));
    }

    @Override @JavascriptInterface
    public final void onPlay(String s) {
        handler.post(() -> delegate.onPlay(s));
    }

    @Override @JavascriptInterface
    public final void onPlaybackRateChanged(String s) {
        handler.post(() -> delegate.onPlaybackRateChanged(s));
    }

    @Override @JavascriptInterface
    public final void onPlaylist(String s) {
        handler.post(() -> delegate.onPlaylist(s));
    }

    @Override @JavascriptInterface
    public final void onPlaylistComplete(String s) {
        handler.post(() -> delegate.onPlaylistComplete(s));
    }

    @Override @JavascriptInterface
    public final void onPlaylistItem(String s) {
        handler.post(() -> delegate.onPlaylistItem(s));
    }

    @Override @JavascriptInterface
    public final void onReady(String s) {
        // This onReady only forwards its payload; the argument-less onReady in JsBridge is the one
        // that marks the executor ready and drains queued calls.
        handler.post(() -> delegate.onReady(s));
    }

    @Override @JavascriptInterface
    public final void onRelatedClose(String s) {
        handler.post(() -> delegate.onRelatedClose(s));
    }

    @Override @JavascriptInterface
    public final void onRelatedOpen(String s) {
        handler.post(() -> delegate.onRelatedOpen(s));
    }

    @Override @JavascriptInterface
    public final void onRelatedPlay(String s) {
        handler.post(() -> delegate.onRelatedPlay(s));
    }

    @Override @JavascriptInterface
    public final void onSeek(String s) {
        // onSeek and onSeeked keep their relative order when JavaScript calls them from one
        // thread, because both post to the same handler.
        handler.post(() -> delegate.onSeek(s));
    }

    @Override @JavascriptInterface
    public final void onSeeked(String s) {
        handler.post(() -> delegate.onSeeked(s));
    }

    @Override @JavascriptInterface
    public final void onSetupError(String s) {
        // Forwarded exactly like onError; telling the two kinds of failure apart is left to the
        // delegate.
        handler.post(() -> delegate.onSetupError(s));
    }

    @Override @JavascriptInterface
    public final void onSharingClick(String s) {
        handler.post(() -> delegate.onSharingClick(s));
    }

    @Override @JavascriptInterface
    public final void onSharingClose(String s) {
        handler.post(() -> delegate.onSharingClose(s));
    }

    @Override @JavascriptInterface
    public final void onSharingOpen(String s) {
        handler.post(() -> delegate.onSharingOpen(s));
    }

    @Override @JavascriptInterface
    public final void onTime(String s) {
        // Time updates can arrive often; each one becomes its own posted message, and updates
        // still waiting are not merged.
        handler.post(() -> delegate.onTime(s));
    }

    @Override @JavascriptInterface
    public final void onViewable(String s) {
        handler.post(() -> delegate.onViewable(s));
    }

    @Override @JavascriptInterface
    public final void onVisualQuality(String s) {
        handler.post(() -> delegate.onVisualQuality(s));
    }

    @Override @JavascriptInterface
    public final void onWarning(String s) {
        // Like every method above, this returns before the delegate runs, so the handler alone
        // decides when a warning is handled relative to later events.
        handler.post(() -> delegate.onWarning(s));
    }
}
