package player.events;

import player.core.PlayerState;

/**
 * The page started playback; oldState is the state it left.
 */
public final class PlayEvent {
    public final PlayerState oldState;

    public PlayEvent(PlayerState oldState) {
        this.oldState = oldState;
    }
}
