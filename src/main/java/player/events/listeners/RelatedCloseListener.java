package player.events.listeners;

import player.events.RelatedCloseEvent;

/**
 * Receives each RelatedCloseEvent the player bridge dispatches.
 */
public interface RelatedCloseListener {
    void onEvent(RelatedCloseEvent event);
}
