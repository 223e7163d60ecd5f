package player.events.listeners;

import player.events.AdMetaEvent;

/**
 * Receives each AdMetaEvent the player bridge dispatches.
 */
public interface AdMetaListener {
    void onEvent(AdMetaEvent event);
}
