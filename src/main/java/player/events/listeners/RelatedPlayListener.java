package player.events.listeners;

import player.events.RelatedPlayEvent;

/**
 * Receives each RelatedPlayEvent the player bridge dispatches.
 */
public interface RelatedPlayListener {
    void onEvent(RelatedPlayEvent event);
}
