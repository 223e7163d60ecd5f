package player.events.listeners;

import player.events.AdClickEvent;

/**
 * Receives each AdClickEvent the player bridge dispatches.
 */
public interface AdClickListener {
    void onEvent(AdClickEvent event);
}
