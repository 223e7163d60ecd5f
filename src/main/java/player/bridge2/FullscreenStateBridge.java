/*
 * Holds a last known fullscreen state and re-sends it, first to the registered listeners and then
 * to the web bridge's UI layer, each time the player reports a play or ad play event. The
 * constructor subscribes this object to both event types on the JWPlayerView and schedules a
 * delayed runnable on a new Handler.
 */
package player.bridge2;

import android.os.Handler;

import player.events.AdPlayEvent;
import player.events.PlayEvent;
import player.events.listeners.AdPlayListener;
import player.events.listeners.PlayListener;

import com.longtailvideo.jwplayer.JWPlayerView;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import player.core.WebPlayerBridge;
import player.core.PlayerBridge;

public final class FullscreenStateBridge implements AdPlayListener, PlayListener {
    /**
     * Copy-on-write set: dispatch iterates a snapshot, so listeners may be added or removed during
     * it, and a listener added twice is told only once.
     */
    public final Set<FullscreenListener> listeners = new CopyOnWriteArraySet();
    public Handler handler = null;
    /**
     * Null means no state is known, and play events then dispatch nothing.
     */
    public Boolean pendingFullscreen = null;
    public JWPlayerView player;
    public PlayerBridge playerBridge;

    public FullscreenStateBridge(JWPlayerView player, PlayerBridge playerBridge) {
        this.player = player;
        this.playerBridge = playerBridge;
        this.player.addAdPlayListener(this);
        this.player.addPlayListener(this);
        // Bound to the constructing thread's Looper, so the constructor must run on a thread that
        // has one.
        handler = new Handler();
        handler.postDelayed(new DelayedStateRunnable(this), 500L);
    }

    /**
     * Listeners are told first, then the cast controller; playerBridge.playerBridge must be a
     * WebPlayerBridge, or the cast throws.
     */
    public final void dispatchFullscreen(boolean isFullscreen) {
        for (FullscreenListener listener : this.listeners) {
            listener.onFullscreenChanged(isFullscreen);
        }
        ((WebPlayerBridge) this.playerBridge.playerBridge).uiBridge.setFullscreen(isFullscreen);
    }

    // Re-sends the last known fullscreen state, if there is one.
    @Override
    public final void onEvent(PlayEvent event) {
        if (this.pendingFullscreen != null) {
            dispatchFullscreen(this.pendingFullscreen.booleanValue());
        }
    }

    @Override
    public final void onEvent(AdPlayEvent event) {
        if (this.pendingFullscreen != null) {
            dispatchFullscreen(this.pendingFullscreen.booleanValue());
        }
    }

    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }
}
