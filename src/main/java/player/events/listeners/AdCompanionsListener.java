package player.events.listeners;

import player.events.AdCompanionsEvent;

/**
 * Receives each AdCompanionsEvent the player bridge dispatches.
 */
public interface AdCompanionsListener {
    void onEvent(AdCompanionsEvent event);
}
