package player.events.listeners;

import player.events.SeekedEvent;

/**
 * Receives each SeekedEvent the player bridge dispatches.
 */
public interface SeekedListener {
    void onEvent(SeekedEvent event);
}
