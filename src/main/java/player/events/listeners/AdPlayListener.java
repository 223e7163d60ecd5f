package player.events.listeners;

import player.events.AdPlayEvent;

/**
 * Receives each AdPlayEvent the player bridge dispatches.
 */
public interface AdPlayListener {
    void onEvent(AdPlayEvent event);
}
