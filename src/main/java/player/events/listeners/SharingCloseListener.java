package player.events.listeners;

import player.events.SharingCloseEvent;

/**
 * Receives each SharingCloseEvent the player bridge dispatches.
 */
public interface SharingCloseListener {
    void onEvent(SharingCloseEvent event);
}
