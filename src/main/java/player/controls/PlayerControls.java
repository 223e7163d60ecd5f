package player.controls;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoListener;

import player.bridge2.PlayerListenerSet;

/**
 * Playback calls of a provider, and the player callbacks it receives.
 */
public interface PlayerControls extends Player.EventListener, VideoListener, TextOutput,
        PlayerListenerSet.ErrorListener {
    void play();

    void pause();

    void stop();

    /**
     * Position in seconds; negative values are offsets from the live edge.
     */
    void seek(float pos);

    long getPosition();

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();

    void mute(boolean mute);

    void setPlaybackRate(float rate);

    boolean isAudioFile();
}
