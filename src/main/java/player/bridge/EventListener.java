package player.bridge;

import player.listeners.AdBreakEndListener;
import player.listeners.AdBreakStartListener;
import player.listeners.AdClickListener;
import player.listeners.AdCompanionsListener;
import player.listeners.AdCompleteListener;
import player.listeners.AdErrorListener;
import player.listeners.AdImpressionListener;
import player.listeners.AdMetaListener;
import player.listeners.AdPauseListener;
import player.listeners.AdPlayListener;
import player.listeners.AdRequestListener;
import player.listeners.AdScheduleListener;
import player.listeners.AdSkippedListener;
import player.listeners.AdStartedListener;
import player.listeners.AdTimeListener;
import player.listeners.AdViewableImpressionListener;
import player.listeners.AudioTrackChangedListener;
import player.listeners.AudioTracksListener;
import player.listeners.BeforeCompleteListener;
import player.listeners.BeforePlayListener;
import player.listeners.BufferChangeListener;
import player.listeners.BufferListener;
import player.listeners.CaptionsChangedListener;
import player.listeners.CaptionsListListener;
import player.listeners.CompleteListener;
import player.listeners.ControlBarVisibilityListener;
import player.listeners.ControlsListener;
import player.listeners.DisplayClickListener;
import player.listeners.ErrorListener;

/**
 * Registers one listener type per method. AdScheduleListener has no add method; it is used with
 * isHandled and onHandled instead. reportFailure returns an int, while reportError returns nothing
 * and also takes a String argument.
 */
public interface EventListener {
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

    boolean isHandled(AdScheduleListener listener);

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

    void onHandled(AdScheduleListener listener);
}
