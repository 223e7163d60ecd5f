package player.events;

import player.core.PlayerState;

/**
 * The page paused playback; oldState is the state it left.
 */
public final class PauseEvent {
    public final PlayerState oldState;

    public PauseEvent(PlayerState oldState) {
        this.oldState = oldState;
    }
}
