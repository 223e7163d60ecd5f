/*
 * Declares how callers register for the player's events: an implementer accepts one listener
 * object per event kind. The kinds cover ad breaks and ad playback, playback state, buffering,
 * captions, audio tracks, quality levels, playlists, fullscreen, controls and setup. As a plain
 * interface with no default methods it holds no state. Where listeners are stored, whether
 * duplicates are kept and the order they fire in are all left to the implementing class. Next to
 * the add methods sit two failure-reporting entry points and a few methods that take back or act
 * on a listener already registered.
 */
package player.bridge;

import player.events.listeners.AdBreakEndListener;
import player.events.listeners.AdBreakStartListener;
import player.events.listeners.AdClickListener;
import player.events.listeners.AdCompanionsListener;
import player.events.listeners.AdCompleteListener;
import player.events.listeners.AdErrorListener;
import player.events.listeners.AdImpressionListener;
import player.events.listeners.AdMetaListener;
import player.events.listeners.AdPauseListener;
import player.events.listeners.AdPlayListener;
import player.events.listeners.AdRequestListener;
import player.events.listeners.AdScheduleListener;
import player.events.listeners.AdSkippedListener;
import player.events.listeners.AdStartedListener;
import player.events.listeners.AdTimeListener;
import player.events.listeners.AdViewableImpressionListener;
import player.events.listeners.AudioTrackChangedListener;
import player.events.listeners.AudioTracksListener;
import player.events.listeners.BeforeCompleteListener;
import player.events.listeners.BeforePlayListener;
import player.events.listeners.BufferChangeListener;
import player.events.listeners.BufferListener;
import player.events.listeners.CaptionsChangedListener;
import player.events.listeners.CaptionsListListener;
import player.events.listeners.CompleteListener;
import player.events.listeners.ControlBarVisibilityListener;
import player.events.listeners.ControlsListener;
import player.events.listeners.DisplayClickListener;
import player.events.listeners.ErrorListener;
import player.events.listeners.FullscreenChangeListener;
import player.events.listeners.IdleListener;
import player.events.listeners.LevelsChangedListener;
import player.events.listeners.LevelsListener;
import player.events.listeners.MuteListener;
import player.events.listeners.PauseListener;
import player.events.listeners.PlayListener;
import player.events.listeners.PlaybackRateChangedListener;
import player.events.listeners.PlaylistItemListener;
import player.events.listeners.PlaylistListener;
import player.events.listeners.ReadyListener;
import player.events.listeners.SetupErrorListener;
import player.events.listeners.TimeListener;
import player.events.listeners.VisualQualityListener;

/**
 * Registers one listener type per method. reportFailure returns an int, while reportError returns
 * nothing and also takes a String argument.
 */
public interface EventListener {
    /**
     * The int result and its meaning come from the implementing class; nothing here constrains its
     * range or says what zero stands for.
     */
    int reportFailure(Exception exception);

    void addAdBreakStartListener(AdBreakStartListener listener);

    void addAdClickListener(AdClickListener listener);

    void addAdBreakEndListener(AdBreakEndListener listener);

    void addAdCompanionsListener(AdCompanionsListener listener);

    void addAdErrorListener(AdErrorListener listener);

    void addAdImpressionListener(AdImpressionListener listener);

    void addAdMetaListener(AdMetaListener listener);

    void addAdRequestListener(AdRequestListener listener);

    void addAdCompleteListener(AdCompleteListener listener);

    /**
     * One of only two removal methods in this interface. It pairs with addAdScheduleListener
     * further down and, unlike every add method, returns a boolean whose meaning the implementing
     * class defines.
     */
    boolean removeAdScheduleListener(AdScheduleListener listener);

    void addAdPauseListener(AdPauseListener listener);

    void addAdPlayListener(AdPlayListener listener);

    void addAdStartedListener(AdStartedListener listener);

    void addAdViewableImpressionListener(AdViewableImpressionListener listener);

    void addBeforeCompleteListener(BeforeCompleteListener listener);

    void addAdSkippedListener(AdSkippedListener listener);

    void addBufferListener(BufferListener listener);

    void addAdTimeListener(AdTimeListener listener);

    void addBufferChangeListener(BufferChangeListener listener);

    void addCaptionsChangedListener(CaptionsChangedListener listener);

    void addBeforePlayListener(BeforePlayListener listener);

    void addCaptionsListListener(CaptionsListListener listener);

    void addCompleteListener(CompleteListener listener);

    void addControlBarVisibilityListener(ControlBarVisibilityListener listener);

    void addControlsListener(ControlsListener listener);

    void addDisplayClickListener(DisplayClickListener listener);

    void addAudioTrackChangedListener(AudioTrackChangedListener listener);

    void addAudioTracksListener(AudioTracksListener listener);

    void addErrorListener(ErrorListener listener);

    void reportError(String args, Exception exception);

    void addAdScheduleListener(AdScheduleListener listener);

    void addFullscreenChangeListener(FullscreenChangeListener listener);

    void addIdleListener(IdleListener listener);

    void addLevelsChangedListener(LevelsChangedListener listener);

    void addLevelsListener(LevelsListener listener);

    void addMuteListener(MuteListener listener);

    void addPauseListener(PauseListener listener);

    void addPlayListener(PlayListener listener);

    void addPlaybackRateChangedListener(PlaybackRateChangedListener listener);

    void addPlaylistItemListener(PlaylistItemListener listener);

    void addPlaylistListener(PlaylistListener listener);

    void addReadyListener(ReadyListener listener);

    void addSetupErrorListener(SetupErrorListener listener);

    void addTimeListener(TimeListener listener);

    void addVisualQualityListener(VisualQualityListener listener);

    /**
     * The second removal method; like removeAdScheduleListener it returns a boolean, and its
     * parameter type matches addControlBarVisibilityListener above.
     */
    boolean removeControlBarVisibilityListener(ControlBarVisibilityListener listener);

    /**
     * Shares its parameter type with the control-bar add and remove methods; what it does with
     * that listener is decided by the implementing class.
     */
    void onHandled(ControlBarVisibilityListener listener);
}
