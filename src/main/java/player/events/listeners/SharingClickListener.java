package player.events.listeners;

import player.events.SharingClickEvent;

/**
 * Receives each SharingClickEvent the player bridge dispatches.
 */
public interface SharingClickListener {
    void onEvent(SharingClickEvent event);
}
