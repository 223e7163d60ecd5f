package player.events.listeners;

import player.events.PlayEvent;

/**
 * Receives each PlayEvent the player bridge dispatches.
 */
public interface PlayListener {
    void onEvent(PlayEvent event);
}
