package player.events.listeners;

import player.events.RelatedOpenEvent;

/**
 * Receives each RelatedOpenEvent the player bridge dispatches.
 */
public interface RelatedOpenListener {
    void onEvent(RelatedOpenEvent event);
}
