package player.events.listeners;

import player.events.AdCompleteEvent;

/**
 * Receives each AdCompleteEvent the player bridge dispatches.
 */
public interface AdCompleteListener {
    void onEvent(AdCompleteEvent event);
}
