package player.events.listeners;

import player.events.PauseEvent;

/**
 * Receives each PauseEvent the player bridge dispatches.
 */
public interface PauseListener {
    void onEvent(PauseEvent event);
}
