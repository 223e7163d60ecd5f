/*
 * Declares one callback for each event the page player can report, and a class that implements the
 * interface must write every one of them, even for events it ignores. Each payload arrives as raw
 * text, so any parsing, and any handling of malformed text, happens in the implementation.
 */
package player.core;

/**
 * The events the page player reports, one method each, with the event's JSON payload as text.
 * WebEventForwarder receives them from the page and hands them to JavascriptPlayerBridge.
 */
public interface PlayerEvents {
    /**
     * The callbacks are kept in order by name, ad events included, so a new event goes in its
     * sorted place.
     */
    void onAdBreakEnd(String data);

    void onAdBreakStart(String data);

    void onAdClick(String data);

    void onAdCompanions(String data);

    void onAdComplete(String data);

    void onAdError(String data);

    void onAdImpression(String data);

    void onAdMeta(String data);

    void onAdPause(String data);

    void onAdPlay(String data);

    void onAdRequest(String data);

    void onAdSchedule(String data);

    void onAdSkipped(String data);

    void onAdStarted(String data);

    void onAdTime(String data);

    void onAdViewableImpression(String data);

    void onAudioTrackChanged(String data);

    void onAudioTracks(String data);

    void onBeforeComplete(String data);

    void onBeforePlay(String data);

    void onBuffer(String data);

    void onBufferChange(String data);

    void onCaptionsChanged(String data);

    void onCaptionsList(String data);

    void onComplete(String data);

    /**
     * This is the only callback whose argument is a boolean instead of payload text, so it needs
     * no parsing.
     */
    void onControlBarVisibilityChanged(boolean shown);

    void onControls(String data);

    void onDisplayClick(String data);

    void onError(String data);

    void onFirstFrame(String data);

    void onFullscreen(String data);

    void onIdle(String data);

    void onLevels(String data);

    void onLevelsChanged(String data);

    void onMeta(String data);

    void onMute(String data);

    void onPause(String data);

    void onPlay(String data);

    void onPlaybackRateChanged(String data);

    void onPlaylist(String data);

    void onPlaylistComplete(String data);

    void onPlaylistItem(String data);

    void onReady(String data);

    void onRelatedClose(String data);

    void onRelatedOpen(String data);

    void onRelatedPlay(String data);

    void onSeek(String data);

    void onSeeked(String data);

    void onSetupError(String data);

    void onSharingClick(String data);

    void onSharingClose(String data);

    void onSharingOpen(String data);

    void onTime(String data);

    void onViewable(String data);

    void onVisualQuality(String data);

    void onWarning(String data);
}
