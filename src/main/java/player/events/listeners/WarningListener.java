package player.events.listeners;

import player.events.WarningEvent;

/**
 * Receives each WarningEvent the player bridge dispatches.
 */
public interface WarningListener {
    void onEvent(WarningEvent event);
}
