package player.bridge2;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import player.playback.ExoPlayerAdapter;

/**
 * The listeners an ExoPlayerWrapper passes its player's callbacks on to. Copy-on-write sets, so
 * listeners may be removed while a callback is being passed on.
 */
public final class PlayerListenerSet {
    public final Set<ErrorListener> errorListeners = new CopyOnWriteArraySet<>();
    public final Set<Player.EventListener> eventListeners = new CopyOnWriteArraySet<>();
    public final Set<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    public final Set<TextOutput> textListeners = new CopyOnWriteArraySet<>();
    /**
     * Also told of timeline and playback rate changes; null when none.
     */
    public ExoPlayerAdapter primaryListener;

    public interface ErrorListener {
        void onPlayerError(Exception e);
    }
}
