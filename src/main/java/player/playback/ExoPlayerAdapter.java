/*
 * Drives an ExoPlayer instance through an ExoPlayerWrapper and turns its callbacks into
 * properties, state changes and track lists sent to the JavaScript bridge. load resets per-item
 * flags and then either has the PlayerLoader prepare the media, with this adapter as its
 * componentListener, or re-sends itemLoaded when already ready. onTimelineChanged derives the live
 * and DVR flags that getDuration, getPosition and seek depend on, and onPlayerStateChanged reports
 * seeks, item loading, playing, buffering and completion. Time-to-first-frame timing starts in
 * load or play and is recorded once, on the first state that is both ready and playing.
 * releasePlayer detaches the listeners and clears playerWrapper, which guards most calls.
 */
package player.playback;

import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import app.analytics.AnalyticsTracker;
import app.analytics.TimingEvent;
import player.bridge.JavascriptPlayerBridge;
import player.bridge2.ExoPlayerWrapper;
import player.bridge2.PlayerControl;
import player.bridge2.PlayerListenerSet;
import player.bridge2.PlayerLoader;
import player.bridge2.SurfaceOwner;
import player.bridge2.TrackSelectionNotifier;
import player.controls.AdControls;
import player.controls.AudioTrackControls;
import player.controls.FullscreenControls;
import player.controls.PlayerControls;
import player.controls.TrackSelectionControls;
import player.core.PlayerBridge;
import player.core.PlayerEventHandler;
import player.core.PlayerState;
import player.core.StatePublisher;
import player.errors.ErrorType;
import player.events.PlayEvent;
import player.events.PauseEvent;
import player.events.SeekEvent;
import player.events.listeners.PlayListener;
import player.events.listeners.PauseListener;
import player.events.listeners.SeekListener;
import player.fullscreen.ConfigProvider;
import player.fullscreen.FullscreenHandler;
import player.media.MediaItem;
import player.models.audio.AudioTrack;
import player.models.captions.CaptionTrack;
import player.tracks.captions.TrackType;
import player.models.quality.QualityLevel;

import com.longtailvideo.jwplayer.ads.AdsController;
import com.longtailvideo.jwplayer.ads.ScheduledAdsController;
import com.longtailvideo.jwplayer.cast.CastHelper;
import com.longtailvideo.jwplayer.freewheel.FwController;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

/**
 * Player implementation backed by ExoPlayer.
 *
 * Handles the lifecycle of the ExoPlayer instance and forwards playback events to the
 * JavaScript bridge.
 */
public final class ExoPlayerAdapter extends BasePlayer
        implements PlayerControls, FullscreenControls, AudioTrackControls, AdControls,
                   TrackSelectionControls {

    /**
     * When non-null, play hands content playback to this controller and returns without touching
     * the player. pause calls it after pausing the player, and it gets onContentLoaded the first
     * time the item becomes ready.
     */
    public FwController freewheelController;

    /**
     * Collects the video, audio and text tracks of the loaded item and reports them.
     */
    public TrackSelectionNotifier trackManager;

    /**
     * Manages the ad schedule around the content.
     */
    public AdsController adManager;

    /**
     * The constructor registers eventSink for this bridge's play, pause and seek events.
     * onPlayerError calls its reportFailure to get the numeric code sent with the error.
     */
    public final JavascriptPlayerBridge eventBus;
    /**
     * Every use casts this to PlayerLoader, which prepares and resets the media source and calls
     * back through componentListener. loadMedia sets that listener to this adapter and
     * releasePlayer clears it.
     */
    public final SurfaceOwner    loader;
    /**
     * Supplies the fullscreen handler for setFullscreen; with a null handler, fullscreen requests
     * change nothing.
     */
    public final ConfigProvider  fullscreenSupport;
    /**
     * Time-to-first-frame tracker. Every use casts it to the analytics PlayerEventListener to
     * reach its ttffRecorded flag and its AnalyticsTracker timers.
     */
    public final TimingTracker   ttffTracker;
    /**
     * Its holdPlayback flag can block a single play call; play clears the flag after reading it.
     */
    public final CastHelper castHelper;

    public final Handler handler;
    /**
     * The wrapped ExoPlayer instance; null while the player is released.
     */
    public PlayerControl    playerWrapper;
    /**
     * Listener that is detached from the player together with this adapter.
     */
    public StateListener eventListener;
    /**
     * Receives play-start, play-stop and seek events from the bridge.
     */
    public PlayerEventListener eventSink                = new PlayerEventListener();

    /**
     * Start position in milliseconds handed to the loader; -1 means no start time was given.
     */
    public long     startPositionMs              = -1L;
    /**
     * Rate handed to the loader by the next loadMedia. load sets it, and onRateChanged updates it
     * from the player's parameters.
     */
    public float    playbackRate                 = 1.0F;
    /**
     * Last index passed to setSubtitlesTrack; releasePlayer resets it to -1.
     */
    public int      subtitleTrack                = -1;
    /**
     * Gates BUFFERING reports. It starts true, and STATE_READY only ORs playWhenReady into it, so
     * that path never turns it false.
     */
    public boolean  wasPlaying                   = true;
    /**
     * load clears this so that the first STATE_READY of each item sends itemLoaded exactly once.
     */
    public boolean  itemLoadedSent;
    /**
     * Set from playOnLoad by load. The next play consumes it to start TTFF timing, and while it is
     * set, buffering is not reported. It is accessed through synchronized methods.
     */
    public boolean  playRequested;
    /**
     * Set by seek and cleared by the next STATE_READY, which then reports seeked. load also clears
     * it so a seek from the previous item is not reported.
     */
    public boolean  seekPending;
    /**
     * Set by onTimelineChanged: true for an HLS playlist without an end tag or for a dynamic DASH
     * manifest.
     */
    public boolean  isLive;
    /**
     * True for live streams whose window is longer than 120000 ms. It makes getPosition return
     * liveOffsetMs and getDuration return the negated window length.
     */
    public boolean  isDvrWindow;
    /**
     * Duration of the first window of the last non-empty timeline; releasePlayer resets it to 0.
     */
    public long     durationMs;
    /**
     * Position reported in a DVR window: the negative distance from the live edge in ms, or -1
     * after a jump to the default position or after release.
     */
    public long liveOffsetMs = -1L;

    /**
     * When an eventBus is given, eventSink is registered for play, pause and seek events before
     * any media loads, so pendingFlag follows the bridge's most recent event.
     */
    public ExoPlayerAdapter(
            Handler handler, SurfaceOwner loader, JavascriptPlayerBridge eventBus,
             MediaItem params,
            ConfigProvider fullscreenSupport, TimingTracker bootTimeTracker,
            CastHelper castHelper) {
        super(params);
        this.handler = handler;
        this.loader = loader;
        this.eventBus = eventBus;
        this.fullscreenSupport = fullscreenSupport;
        this.ttffTracker = bootTimeTracker;
        this.castHelper = castHelper;
        // With a null eventBus no listener is added, and pendingFlag stays false.
        if (eventBus != null) {
            eventBus.addPlayListener(eventSink);
            eventBus.addPauseListener(eventSink);
            eventBus.seekListeners.add(eventSink);
        }
    }

    /**
     * UTILITY METHODS
     */

    public final synchronized boolean isPlayRequested() {
        // Both accessors lock this adapter, the same lock held by getPosition, getDuration,
        // getCurrentPosition and onRateChanged.
        return playRequested;
    }

    public final synchronized void setPlayRequested(boolean play) {
        this.playRequested = play;
    }

    /**
     * Hands the current mediaItem to the loader again without resetting any player state.
     */
    private void reloadSource() {
        ((PlayerLoader) loader).setMediaItem(mediaItem);
    }

    /**
     * Static way for a caller that holds an adapter to reach the private reloadSource.
     */
    public static void refresh(ExoPlayerAdapter adapter) {
        adapter.reloadSource();
    }

    /**
     * LOAD
     */

    @Override
    public void load(String id, String mediaUrl, String title, String description,
            String imageUrl, boolean autostart, float startTime, boolean playOnLoad,
            float rate) {
        super.load(id, mediaUrl, title, description, imageUrl, autostart, startTime, playOnLoad,
                rate);

        // With playOnLoad set, TTFF timing waits until play consumes this flag; otherwise the
        // timer starts right away below.
        setPlayRequested(playOnLoad);

        // Begin TTFF measurements.
        if (!playOnLoad) {
            startTtffTiming();
        }

        // Disables controls until the item is loaded.
        ((PlayerBridge) eventHandler).setControlsEnabled(false);
        // Per-item flags are reset so that the next STATE_READY reports itemLoaded and does not
        // report a stale seek.
        itemLoadedSent = false;
        seekPending = false;
        // Seconds become milliseconds and -1.0 becomes -1. Example: 3.25 becomes 3250.
        startPositionMs = startTime != -1.0f ? (int) (startTime * 1000) : -1L;
        playbackRate = rate;
        // ready comes from the base class. When it is false, the previous player is fully released
        // and the media is prepared without autoplay. When it is true, only itemLoaded is re-sent
        // for the current mediaId.
        if (!ready) {
            // Fully release and reset player
            releasePlayer(true);

            // Create media source for loader
            loadMedia(false);
        } else {
            ((PlayerBridge) eventHandler).stateSender.bridge.sendProperty(
                    StatePublisher.quote("itemLoaded"), StatePublisher.quote(mediaId));
        }
    }

    @Override
    public final void setMediaItem(MediaItem item) {
        // Keeps the base class and the loader pointing at the same item.
        super.setMediaItem(item);
        ((PlayerLoader) loader).setMediaItem(item);
    }

    /**
     * BUFFER
     */

    @Override
    public int getBufferPercentage() {
        // Returns 0 while released or while either time is unknown.
        int percent = 0;
        if (playerWrapper != null) {
            SimpleExoPlayer exoPlayer = ((ExoPlayerWrapper) playerWrapper).player;
            long buffered = exoPlayer.getBufferedPosition();
            long duration = exoPlayer.getDuration();
            if (buffered != C.TIME_UNSET && duration != C.TIME_UNSET) {
                // Multiplying before dividing keeps integer precision, and a zero duration
                // short-circuits to 100 so there is no division by zero. Example: 45000 ms
                // buffered of 60000 ms gives 75.
                percent = duration == 0L ? 100 : Util.constrainValue((int) (buffered * 100L / duration), 0, 100);
            }
        }
        return percent;
    }

    /**
     * FULLSCREEN
     */

    @Override
    public boolean setFullscreen(boolean fullscreen) {
        FullscreenHandler fsHandler = fullscreenSupport.fullscreenHandler;
        if (fsHandler != null) {
            if (fullscreen) {
                fsHandler.enter();
            } else {
                fsHandler.exit();
            }
        }
        // Reports true whether or not a handler existed.
        return true;
    }

    /**
     * SEEK
     */

    @Override
    public void seek(float pos) {
        // Set before any check, so if the seek is dropped below, the next STATE_READY still
        // reports seeked.
        seekPending = true;
        // Positions arrive in seconds. -25 s is kept as a special relative jump, and any other
        // negative value counts back from the window end.
        float posMs = pos * 1000.0F;
        /*
        negative positions (except -25000, going back 25sec) are offsets from the end of the
        live window
         */
        if (!(posMs >= 0.0F) && posMs != -25000.0F) {
            float roundedMs = posMs + 1.0F;
            // When posMs + 1 is a whole number of seconds, the offset is taken as that whole
            // second instead.
            if (roundedMs % 1000.0F == 0.0F) {
                // a position one millisecond short of a whole second is rounded up
                posMs = Math.abs(getDuration()) - Math.abs(roundedMs);
            } else {
                // Example: getDuration -600000 in a DVR window and pos -10 give posMs -10000.
                // -9999 is not a whole second, so the target is 600000 - 10000 = 590000 ms.
                posMs = Math.abs(getDuration()) - Math.abs(posMs);
            }
        }
        // Nothing is sent to a released player. Targets at or above Integer.MAX_VALUE as a float
        // are dropped because they are cast to int below.
        if ((playerWrapper != null) && (posMs < 2.1474836E09F)) {
            // In a DVR window, -25 s seeks to the window's default position (C.TIME_UNSET) and
            // marks that with liveOffsetMs -1.
            if (isDvrWindow && posMs == -25000.0F) {
                liveOffsetMs = -1L;
                SimpleExoPlayer exoPlayer = ((ExoPlayerWrapper) playerWrapper).player;
                exoPlayer.seekTo(exoPlayer.getCurrentWindowIndex(), C.TIME_UNSET);
            } else {
                SimpleExoPlayer exoPlayer = ((ExoPlayerWrapper) playerWrapper).player;
                exoPlayer.seekTo(exoPlayer.getCurrentWindowIndex(), (int) posMs);
                ((ExoPlayerWrapper) playerWrapper).setPlayWhenReady(!eventSink.pendingFlag);
                // Stores the offset from the live edge as a negative value. Example: a 600000 ms
                // window and posMs 590000 give -10000.
                liveOffsetMs =
                        (long) (Math.abs(getDuration()) - posMs) * -1L;
            }
        }
    }

    @Override
    public long getPosition() {
        // In a DVR window it returns the offset saved by the last seek rather than the player's
        // position, so the value only changes on a seek or release. It returns 0 while released.
        synchronized (this) {
            long position = 0L;
            if (playerWrapper != null) {
                if (isDvrWindow) {
                    position = liveOffsetMs;
                } else {
                    position = ((ExoPlayerWrapper) playerWrapper).getCurrentPosition();
                }
            }
            return position;
        }
    }

    @Override
    public long getDuration() {
        synchronized (this) {
            long duration = 0L;
            if (playerWrapper != null) {
                // Plain live streams report -1000. DVR windows report the negated window length,
                // which seek turns back into a positive target; for example, a 600000 ms window
                // reports -600000. It returns 0 while released.
                if (isLive && !isDvrWindow) {
                    duration = -1000L;
                } else if (isDvrWindow) {
                    duration = ((ExoPlayerWrapper) playerWrapper).getDuration() * -1L;
                } else {
                    duration = ((ExoPlayerWrapper) playerWrapper).getDuration();
                }
            }
            return duration;
        }
    }

    @Override
    public long getCurrentPosition() {
        // Unlike getPosition, this always returns the player's own position, even in a DVR window;
        // 0 while released.
        synchronized (this) {
            long position = 0L;
            if (playerWrapper != null) {
                position =  ((ExoPlayerWrapper) playerWrapper).getCurrentPosition();
            }
            return position;
        }
    }

    /**
     * STATE CHANGE
     */

    @Override
    public final void mute(boolean mute) {
        if (playerWrapper != null) {
            // Unmuting restores volume 1 rather than any earlier level; nothing happens while
            // released.
            float volume = mute ? 0.0F : 1.0F;
            SimpleExoPlayer exoPlayer = ((ExoPlayerWrapper) playerWrapper).player;
            exoPlayer.setVolume(volume);
        }
    }

    @Override
    public void play() {
        // Begin TTFF measurements.
        if (isPlayRequested()) {
            // A play request made at load starts the TTFF timer here and is consumed, so later
            // play calls don't restart it.
            startTtffTiming();
            setPlayRequested(false);
        }

        // The FreeWheel controller takes over content playback
        if (freewheelController != null) {
            // Returning here skips the cast hold, the ad schedule and the player entirely.
            freewheelController.onContentPlay();
            return;
        }

        boolean startPlayback = true;

        if (castHelper != null) {
            // A held play request is consumed once
            boolean held = castHelper.holdPlayback;
            // The hold is cleared even though this call is blocked, so the next play goes through.
            castHelper.holdPlayback = false;
            startPlayback = !held;
        }

        if (adManager != null) {
            // Content waits while the ad schedule is not ready; that time is excluded from TTFF
            boolean contentReady =
                    adManager.adSchedule == null || adManager.adSchedule.isReady();
            // The exclusion timer starts only while TTFF is unrecorded. STATE_READY subtracts its
            // time from the raw TTFF.
            if (!contentReady && adManager.ttffTracker != null) {
                app.analytics.PlayerEventListener tracker = (app.analytics.PlayerEventListener) adManager.ttffTracker;
                if (!tracker.ttffRecorded) {
                    tracker.tracker.startTiming("ima-ttff-exclusion");
                }
            }
            // Both gates must pass. A play blocked by an unready schedule is not remembered here.
            startPlayback &= contentReady;
        }

        // Start playback if all conditions are met
        if (startPlayback) {

            if (playerWrapper != null) {
                ((ExoPlayerWrapper) playerWrapper).setPlayWhenReady(true);
            }

            // If the player is released, re-initialize it and start playback.
            if (playerWrapper == null && ready) {
                // Full release of player and reset
                releasePlayer(false);

                // Load video (playback automatically starts)
                loadMedia(true);
            }
        }
    }

    @Override
    public void pause() {
        // The player is paused if present, and freewheelController, if set, is also told; either
        // may be absent.
        if (playerWrapper != null) {
            ((ExoPlayerWrapper) playerWrapper).setPlayWhenReady(false);
        }

        if (freewheelController != null) {
            freewheelController.onContentPause();
        }
    }

    /**
     * STOP
     */

    @Override
    public void stop() {
        // Fully releases the player state; afterwards play reloads the media only while ready is
        // true.
        releasePlayer(true);
    }

    /**
     * VIDEO RENDERER
     */

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {

    }

    /**
     * Audio-only means at least one audio track and no video or text tracks, using renderer
     * indices 0 for video, 1 for audio and 2 for text. It requires a non-null playerWrapper.
     */
    @Override
    public boolean isAudioFile() {
        List<Format> audioRendererFormat =
                 ((ExoPlayerWrapper) playerWrapper).getTracks(1);
        List<Format> videoRendererFormat =
                 ((ExoPlayerWrapper) playerWrapper).getTracks(0);
        List<Format> textRendererFormat =
                 ((ExoPlayerWrapper) playerWrapper).getTracks(2);
        return (audioRendererFormat.size() != 0) && (videoRendererFormat.isEmpty())
                && (textRendererFormat.isEmpty());
    }

    /**
     * SUBTITLE TRACKS
     */

    @Override
    public void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
        // On the first non-empty batch of cues while subtitlesLoaded is false, the stored subtitle
        // list is sent with the stored text selection. A null or empty batch sends nothing.
        TrackSelectionNotifier tm = trackManager;
        if (tm != null && !tm.subtitlesLoaded) {
            if (cues != null && !cues.isEmpty()) {
                tm.sendSubtitleTracks(tm.subtitleTracks, tm.selectedIndices[2]);
            }
        }
    }

    @Override
    public void setSubtitlesTrack(int index) {
        // The selection reaches the track manager only if one exists, but subtitleTrack is stored
        // either way.
        if (trackManager != null) {
            // renderer index 2: text
            trackManager.selectTrack(2, index);
        }
        subtitleTrack = index;
    }

    /**
     * RATE
     */

    @Override
    public void setPlaybackRate(float rate) {
        // Only the player changes here; the playbackRate field is not touched.
        if (playerWrapper != null) {
            ((ExoPlayerWrapper) playerWrapper).setPlaybackRate(rate);
        }
    }

    /**
     * AUDIO TRACKS
     */

    @Override
    public void setCurrentAudioTrack(int index) {
        // renderer index 1: audio
        trackManager.selectTrack(1, index);
    }


    /**
     * QUALITY LEVEL
     */

    @Override
    public void setCurrentQuality(int index) {
        // renderer index 0: video
        trackManager.selectTrack(0, index);
    }


    /**
     * EVENTS/STATE
     */

    public final synchronized void onRateChanged(PlaybackParameters playbackParameters) {
        // PlaybackParameters has value null if player is stopped
        if (playbackParameters == null) {
            // A null parameter object resets the player's rate to 1, which does nothing while
            // released, and no event is sent.
            this.setPlaybackRate(1.0F);
            return;
        }

        // Keeping the speed in the field makes the next loadMedia reuse it. The bridge receives
        // playbackRateChanged with the rate as a string.
        this.playbackRate = playbackParameters.speed;
        float rate = this.playbackRate;
        if (eventHandler != null) {
            ((PlayerBridge) eventHandler).stateSender.bridge.sendProperty(
                    StatePublisher.quote("playbackRateChanged"),
                    StatePublisher.quote(mediaId), String.valueOf(rate));
        }
    }

    /**
     * Clears the recorded flag, restarts the raw timer and drops any exclusion timer from an
     * earlier attempt, so STATE_READY measures from this call.
     */
    public final void startTtffTiming() {
        app.analytics.PlayerEventListener tracker = (app.analytics.PlayerEventListener) ttffTracker;
        tracker.ttffRecorded = false;
        tracker.tracker.startTiming("raw-ttff");
        tracker.tracker.timers.remove("ima-ttff-exclusion");
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Based on change in playback state
        switch (playbackState) {
            // The order inside this case matters. seeked is sent before itemLoaded and PLAYING,
            // and tracks are collected only when the player is ready with play-when-ready set.
            case Player.STATE_READY:
                // Report the end of an asynchronous seek operation
                if (seekPending) {
                    seekPending = false;
                    // Converted to seconds. In a DVR window this is the negative live offset; for
                    // example, -10000 ms becomes -10.0.
                    double position = getPosition() / 1000.0;
                    ((PlayerBridge) eventHandler).stateSender.bridge.sendProperty(
                            StatePublisher.quote("seeked"),
                            StatePublisher.quote(mediaId), String.valueOf(position));
                    // A seek made after a bridge play event left play-when-ready false, so the
                    // bridge is told PAUSED explicitly.
                    if (eventSink.pendingFlag && !playWhenReady) {
                        ((PlayerBridge) eventHandler).sendStateChange(mediaId,
                                PlayerState.PAUSED);
                    }
                }
                // Call item loaded handler
                if (!itemLoadedSent) {
                    // The flag is set before sending so itemLoaded goes out once per load.
                    itemLoadedSent = true;
                    ((PlayerBridge) eventHandler).stateSender.bridge.sendProperty(
                            StatePublisher.quote("itemLoaded"),
                            StatePublisher.quote(mediaId));
                    if (freewheelController != null) {
                        freewheelController.onContentLoaded();
                    }
                }

                // Notify the player has indicated that is can play the media now
                if (playWhenReady) {
                    // Record the time to first frame once, minus the time excluded for ads
                    app.analytics.PlayerEventListener tracker = (app.analytics.PlayerEventListener) ttffTracker;
                    // Recorded once per timing run as the ss event, which gets the raw time minus
                    // the excluded ad-wait time. Example: raw 3200 ms and an exclusion of 1200 ms
                    // running plus 300 ms paused give 1700.
                    if (!tracker.ttffRecorded) {
                        tracker.tracker.stopTiming("raw-ttff");
                        TimingEvent rawTtff = tracker.tracker.timers.get("raw-ttff");
                        TimingEvent excludedTime =
                                tracker.tracker.timers.get("ima-ttff-exclusion");
                        // A missing exclusion timer counts as zero, and a missing raw timer gives
                        // a raw time of zero.
                        long excludeTime = excludedTime != null
                                ? excludedTime.durationMs + excludedTime.pausedMs : 0L;

                        TimingEvent ss = new TimingEvent("ss");
                        long timing = rawTtff != null ? rawTtff.durationMs : 0L;
                        ss.recordTiming(timing - excludeTime);
                        tracker.tracker.trackOnce(ss);
                        tracker.ttffRecorded = true;
                    }

                    // Extract tracks and indices when the player is ready
                    trackManager.playerBridge = playerWrapper;
                    // initialized is set only when at least one video or audio track exists, so
                    // without them this block runs again on every ready-and-playing state.
                    if (!trackManager.initialized) {
                        ExoPlayerWrapper tracksPlayer = (ExoPlayerWrapper) trackManager.playerBridge;
                        // renderer indices: 0 video, 1 audio, 2 text
                        List<Format> trackVideo = tracksPlayer.getTracks(0);
                        List<Format> trackAudio = tracksPlayer.getTracks(1);
                        List<Format> trackText = tracksPlayer.getTracks(2);

                        // Initialize data structures on first pass through
                        if (trackVideo.size() > 0 || trackAudio.size() > 0) {
                            // Offset for trackIndex: 0 by default, and 1 once an Auto entry is
                            // added, so Auto takes index 0 and the real levels shift up by one.
                            int autoLevel = 0;

                            // Store desired player indices by type
                            trackManager.selectedIndices[0] =
                                    ((ExoPlayerWrapper) trackManager.playerBridge)
                                            .getSelectedTrack(0);

                            // Auto is offered only with more than one video track. Example: three
                            // tracks give Auto index 0 and levels 1, 2 and 3.
                            if (trackVideo.size() > 1) {
                                // Add auto option to video indices
                                QualityLevel abrVideoIndex =
                                        new QualityLevel(-1, -1, -1,
                                                "Auto", -1, -1);
                                abrVideoIndex.trackIndex = autoLevel;
                                autoLevel = 1;
                                trackManager.qualityLevels.add(abrVideoIndex);
                            }

                            // Add all indices to be returned to js level
                            for (int i = 0; i < trackVideo.size(); i++) {
                                Format videoIndex = trackVideo.get(i);
                                int videoWidth = videoIndex.width;
                                int videoHeight = videoIndex.height;
                                int videoBitrate = videoIndex.bitrate;
                                QualityLevel vi =
                                        new QualityLevel(videoWidth, videoHeight,
                                                videoBitrate, null, -1, -1);
                                vi.trackIndex = i + autoLevel;
                                trackManager.qualityLevels.add(vi);
                            }

                            // Sort the quality levels, then reverse their order
                            Collections.sort(trackManager.qualityLevels);
                            // Sorting uses QualityLevel's natural order and the reverse flips it,
                            // so levels go out in descending order of that comparison. The Auto
                            // entry is sorted with the others.
                            Collections.reverse(trackManager.qualityLevels);

                            // Quality levels are published with 0 as the selected index.
                            JSONArray qualityJson =
                                    TrackSelectionNotifier.toJsonArray(trackManager.qualityLevels);
                            ((PlayerBridge) trackManager.eventEmitter).stateSender.publish(
                                    "qualityLevels", trackManager.playerId, qualityJson, 0);

                            trackManager.selectedIndices[1] =
                                    ((ExoPlayerWrapper) trackManager.playerBridge)
                                            .getSelectedTrack(1);

                            for (int i = 0; i < trackAudio.size(); i++) {
                                Format audioIndex = trackAudio.get(i);
                                AudioTrack at = new AudioTrack();
                                // A track is default when its position matches the player's
                                // selected audio index.
                                at.isDefault =
                                        i == trackManager.selectedIndices[1];
                                at.language = audioIndex.language;
                                // Requires a non-null sampleMimeType. The audio/ prefix is
                                // dropped, so audio/mp4a-latm becomes mp4a-latm.
                                at.mimeType = audioIndex.sampleMimeType.replace("audio/", "");
                                at.name = audioIndex.label;
                                at.autoselect = true;
                                trackManager.audioTracks.add(at);
                            }

                            // Send audio tracks to webview instance for parsing
                            JSONArray audioJson =
                                    TrackSelectionNotifier.toJsonArray(trackManager.audioTracks);
                            ((PlayerBridge) trackManager.eventEmitter).stateSender.publish(
                                    "audioTracks", trackManager.playerId, audioJson,
                                    trackManager.selectedIndices[1]);

                            trackManager.selectedIndices[2] =
                                    ((ExoPlayerWrapper) trackManager.playerBridge)
                                        .getSelectedTrack(2);

                            // hasKnownTrack judges the whole list, and isKnownTrack judges each
                            // track. The two decide together which text tracks are listed.
                            final boolean hasValidTextTracks =
                                    trackManager.filter.hasKnownTrack(trackText);
                            for (int i = 0; i < trackText.size(); i++) {
                                Format textIndex = trackText.get(i);
                                // selected compares positions in trackText. If the player's
                                // selected text track is filtered out, no listed entry is default.
                                boolean selected =
                                        i == trackManager.selectedIndices[2];
                                final boolean isValidTrack =
                                        trackManager.filter.isKnownTrack(textIndex);
                                // A track is listed when the whole list fails hasKnownTrack or when
                                // the track itself matches. Listed tracks that do not match get
                                // the label "Unknown CC".
                                if (!hasValidTextTracks || isValidTrack) {
                                    CaptionTrack ti =
                                            new CaptionTrack();
                                    ti.isDefault = selected;
                                    ti.kind = TrackType.CAPTIONS;
                                    ti.label = isValidTrack ? textIndex.label : "Unknown CC";
                                    trackManager.subtitleTracks.add(ti);
                                }
                            }

                            // Send text tracks if there is more than one
                            if (trackManager.subtitleTracks.size() > 1) {
                                // Get mapped track index of original array for desired language
                                int mappedIndex = trackManager.indexMapper.toTrackIndex(
                                        trackText, trackManager.selectedIndices[2],
                                        hasValidTextTracks);
                                // Indices in subtitleTracks differ from those in trackText when
                                // tracks are skipped, so indexMapper translates the player's
                                // selection before it is sent.
                                trackManager.sendSubtitleTracks(
                                        trackManager.subtitleTracks, mappedIndex);
                            } else {
                                // With at most one listed track, the text selection is forced to
                                // track 0, both in the stored indices and in the player, and no
                                // list is sent.
                                trackManager.selectedIndices[2] = 0;
                                ((ExoPlayerWrapper) trackManager.playerBridge).setTrack(2, 0);
                            }

                            // Tracks are collected once per load
                            trackManager.initialized = true;
                        }
                    }
                    ((PlayerBridge) eventHandler).sendStateChange(mediaId, PlayerState.PLAYING);
                    ((PlayerBridge) eventHandler).setControlsEnabled(true);
                }
                // Once playback has been requested while ready, later buffering states are
                // reported.
                wasPlaying = playWhenReady || wasPlaying;
                break;
            case Player.STATE_BUFFERING:
                // Buffering is reported only when wasPlaying is set and no load-time play request
                // is still waiting for play.
                if (wasPlaying && !isPlayRequested()) {
                    ((PlayerBridge) eventHandler).sendStateChange(mediaId,
                            PlayerState.BUFFERING);
                }
                break;
            case Player.STATE_ENDED:
                // The ads controller handles the end of the content when present
                if (adManager != null) {
                    // With an ads manager, every path returns before COMPLETE is sent. The ads
                    // loader is told the content is complete, and the schedule decides whether to
                    // wait or finish.
                    if (adManager.adsLoader != null) {
                        adManager.adsLoader.contentComplete();
                    }
                    // A scheduled controller is told first, and finish is skipped while it still
                    // has ads pending.
                    if (adManager.adSchedule instanceof ScheduledAdsController) {
                        adManager.adSchedule.onContentComplete();
                        if (adManager.adSchedule.isPending()) {
                            return;
                        }
                    } else if (adManager.adSchedule == null
                            || adManager.adSchedule.isActive()
                            && !adManager.adSchedule.isPending()) {
                        // Reached when there is no schedule, or when the schedule is active and
                        // not pending, because && binds tighter than ||.
                        return;
                    }
                    // Runs for a scheduled controller with nothing pending, or for any other
                    // schedule that is inactive or pending.
                    adManager.finish();
                    return;
                }
                ((PlayerBridge) eventHandler).sendStateChange(mediaId,
                        PlayerState.COMPLETE);
                break;
            default:
                break;
        }
    }

    /**
     * Registers this adapter with the loader and loads the current media.
     */
    public final void loadMedia(boolean playWhenReady) {
        ((PlayerLoader) loader).componentListener = this;

        // Prepare the player with the source.
        ((PlayerLoader) loader).load(mediaUrl, playWhenReady,
                startPositionMs, true, sourceType, headers, playbackRate);
    }

    /**
     * Resets the live and DVR state first so getDuration and getPosition fall back to their plain
     * paths. It then resets the loader with fullRelease passed through, detaches this adapter and
     * eventListener from the wrapper's listener lists, and drops the wrapper. It does not call
     * release on the wrapper itself; onPlayerError does that before calling this.
     */
    public final void releasePlayer(boolean fullRelease) {
        isDvrWindow = false;
        isLive = false;
        durationMs = 0L;
        liveOffsetMs = -1L;

        // Releases the media source
        ((PlayerLoader) loader).reset(fullRelease);
        ((PlayerLoader) loader).componentListener = null;

        // Detaches this adapter from the player's listeners
        if (playerWrapper != null) {
            ((PlayerListenerSet) ((ExoPlayerWrapper) playerWrapper).listeners)
                    .errorListeners.remove(this);
            ((PlayerListenerSet) ((ExoPlayerWrapper) playerWrapper).listeners)
                    .eventListeners.remove(this);
            ((PlayerListenerSet) ((ExoPlayerWrapper) playerWrapper).listeners)
                    .videoListeners.remove(this);
            ((PlayerListenerSet) ((ExoPlayerWrapper) playerWrapper).listeners)
                    .eventListeners.remove(eventListener);
            ((PlayerListenerSet) ((ExoPlayerWrapper) playerWrapper).listeners)
                    .textListeners.remove(this);
            ((PlayerListenerSet) ((ExoPlayerWrapper) playerWrapper).listeners)
                    .primaryListener = null;
            // Once this is null, the guarded methods do nothing and play can reload the media if
            // ready is set.
            this.playerWrapper = null;
        }

        // Resets state
        subtitleTrack = -1;
    }

    /**
     * Called when the timeline has been refreshed.
     */
    public final void onTimelineChanged(Timeline timeline,
            Object manifest) {
        // An empty timeline leaves the duration and live flags unchanged.
        if (!timeline.isEmpty()) {
            final Timeline.Window timelineWindow = new Timeline.Window();

            // Only the first window is read.
            timeline.getWindow(0, timelineWindow);
            durationMs = timelineWindow.getDurationMs();

            // Example: a 90000 ms window sends a seekable range of 0.0 to 90.0.
            double durationSeconds = durationMs / 1000.0F;
            ((PlayerBridge) eventHandler).stateSender.bridge.sendProperty(
                    StatePublisher.quote("seekableRangeChanged"),
                    StatePublisher.quote(mediaId), "0.0", String.valueOf(durationSeconds));

            // Update live stream state
            if (manifest instanceof HlsManifest) {
                // An HLS playlist without an end tag is still growing, so it counts as live.
                isLive = !((HlsManifest) manifest).mediaPlaylist.hasEndTag;
            } else if (manifest instanceof com.google.android.exoplayer2.source.dash.manifest.DashManifest) {
                isLive = ((com.google.android.exoplayer2.source.dash.manifest.DashManifest) manifest).dynamic;
            } else {
                // Any other manifest type, or no manifest, is treated as not live.
                isLive = false;
            }

            // Live streams longer than two minutes have a seekable window
            isDvrWindow = isLive && durationMs > 120000L;
        }
    }

    /**
     * Restarts the stream when it fell behind the live window; reports any other error.
     */
    @Override
    public void onPlayerError(Exception reason) {
        // messageSource is advanced down the cause chain later to find a non-null message.
        Throwable messageSource = reason;
        boolean isPlaybackException = reason instanceof ExoPlaybackException;
        boolean behindLiveWindow = false;
        if (isPlaybackException) {
            ExoPlaybackException playbackException = (ExoPlaybackException) reason;
            int type = playbackException.type;
            // Source errors are searched for a behind-live-window cause
            if (type == ExoPlaybackException.TYPE_SOURCE) {
                // These assertions require the source type and a non-null cause before the cause
                // chain is walked.
                com.google.android.exoplayer2.util.Assertions.checkState(type == ExoPlaybackException.TYPE_SOURCE);
                Throwable sourceError = playbackException.getCause();
                com.google.android.exoplayer2.util.Assertions.checkNotNull(sourceError);
                // The loop follows getCause until it finds a BehindLiveWindowException or the
                // chain ends.
                for (Throwable cause = (IOException) sourceError; cause != null;
                        cause = cause.getCause()) {
                    if (cause instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                        behindLiveWindow = true;
                        break;
                    }
                }
            }
        }

        // Restarts stream automatically if live broadcast falls behind the media window
        if (behindLiveWindow) {
            ((ExoPlayerWrapper) playerWrapper).release();
            // Recovery releases the wrapper, fully resets and reloads with play-when-ready true.
            // No error is reported in this case.
            releasePlayer(true);
            loadMedia(true);
            return;
        }
        ErrorType error;
        // Uses throwable cause if a reason is not explicitly provided
        Throwable rootCause = reason;
        // Only ExoPlaybackException layers are unwrapped; the first other cause, or the last link,
        // decides the category.
        while (rootCause.getCause() != null && rootCause instanceof ExoPlaybackException) {
            rootCause = rootCause.getCause();
        }
        if (rootCause instanceof UnrecognizedInputFormatException) {
            error = ErrorType.cantPlayVideo;
        } else if (rootCause instanceof com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) {
            // A decoder failure without codecInfo maps to cantPlayVideo; with codecInfo it maps to
            // technicalError.
            error = ((com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) rootCause).codecInfo == null ? ErrorType.cantPlayVideo :
                    ErrorType.technicalError;
        } else if (rootCause instanceof IllegalArgumentException) {
            error = ErrorType.cantLoadPlayer;
        } else if (rootCause instanceof com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException) {
            // InvalidResponseCodeException is tested before HttpDataSourceException because it is
            // a subclass. HTTP status failures therefore map to cantPlayVideo and other HTTP
            // failures to badConnection.
            error = ErrorType.cantPlayVideo;
        } else if (rootCause instanceof com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException) {
            error = ErrorType.badConnection;
        } else if (rootCause instanceof com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker.PlaylistStuckException) {
            error = ErrorType.liveStreamDown;
        } else if (rootCause instanceof MediaCodec.CryptoException) {
            error = ErrorType.protectedContent;
        } else {
            error = ErrorType.technicalError; // Unknown Error
        }
        // The bridge returns the numeric code that is sent alongside the error name.
        int errorInt = eventBus.reportFailure(reason);
        ((PlayerBridge) eventHandler).stateSender.bridge.sendProperty(StatePublisher.quote("error"),
                StatePublisher.quote(mediaId), StatePublisher.quote(error.name()),
                StatePublisher.quote(String.valueOf(errorInt)));

        // track player error
        AnalyticsTracker analytics = ((app.analytics.PlayerEventListener) ttffTracker).tracker;
        // Analytics classify the direct cause of a playback exception rather than the unwrapped
        // root, and classify the reason itself otherwise.
        Throwable cause = !isPlaybackException ? reason : reason.getCause();
        String errorReason = reason.getMessage();
        // Uses the first non-null message along the cause chain; it stays null if no link has one.
        while (errorReason == null && messageSource.getCause() != null) {
            messageSource = messageSource.getCause();
            errorReason = messageSource.getMessage();
        }
        // -1 marks a cause outside the listed types. InvalidResponseCodeException and
        // ParserException are both IOExceptions, so they are tested first to get 100 and 105
        // instead of 106.
        int errorItemType = -1;
        if (cause instanceof com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException) {
            errorItemType = 100;
        } else if (cause instanceof com.google.android.exoplayer2.ParserException) {
            errorItemType = 105;
        } else if (cause instanceof IOException) {
            errorItemType = 106;
        } else if (cause instanceof com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) {
            errorItemType = 107;
        } else if (cause instanceof IllegalArgumentException) {
            errorItemType = 108;
        }
        // Errors are tracked under the event name spe.
        analytics.trackError("spe", errorItemType, errorReason);
    }

    /**
     * Every use casts this to the analytics PlayerEventListener, so any instance passed in must be one.
     */
    public interface TimingTracker {
    }

    /**
     * Records whether the bridge's most recent play, pause or seek event was a play. seek and
     * onPlayerStateChanged read pendingFlag to choose play-when-ready and to report PAUSED.
     */
    public final class PlayerEventListener
            implements PlayListener, PauseListener, SeekListener {

        /**
         * Set by a play event, cleared by pause and seek events.
         */
        public boolean pendingFlag = false;

        @Override
        public void onEvent(PlayEvent event) {
            pendingFlag = true;
        }

        @Override
        public void onEvent(PauseEvent event) {
            pendingFlag = false;
        }

        @Override
        public void onEvent(SeekEvent event) {
            pendingFlag = false;
        }
    }

}
