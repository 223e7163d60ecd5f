package player.events.listeners;

import player.events.ErrorEvent;

/**
 * Receives each ErrorEvent the player bridge dispatches.
 */
public interface ErrorListener {
    void onEvent(ErrorEvent event);
}
