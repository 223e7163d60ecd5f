package player.events.listeners;

import player.events.MetaEvent;

/**
 * Receives each MetaEvent the player bridge dispatches.
 */
public interface MetaListener {
    void onEvent(MetaEvent event);
}
