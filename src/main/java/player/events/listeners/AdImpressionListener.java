package player.events.listeners;

import player.events.AdImpressionEvent;

/**
 * Receives each AdImpressionEvent the player bridge dispatches.
 */
public interface AdImpressionListener {
    void onEvent(AdImpressionEvent event);
}
