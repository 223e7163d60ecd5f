package player.events.listeners;

import player.events.AdRequestEvent;

/**
 * Receives each AdRequestEvent the player bridge dispatches.
 */
public interface AdRequestListener {
    void onEvent(AdRequestEvent event);
}
