package player.events.listeners;

import player.events.SharingOpenEvent;

/**
 * Receives each SharingOpenEvent the player bridge dispatches.
 */
public interface SharingOpenListener {
    void onEvent(SharingOpenEvent event);
}
