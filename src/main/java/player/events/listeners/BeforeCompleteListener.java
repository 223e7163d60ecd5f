package player.events.listeners;

import player.events.BeforeCompleteEvent;

/**
 * Receives each BeforeCompleteEvent the player bridge dispatches.
 */
public interface BeforeCompleteListener {
    void onEvent(BeforeCompleteEvent event);
}
