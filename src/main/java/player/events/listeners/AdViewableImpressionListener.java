package player.events.listeners;

import player.events.AdViewableImpressionEvent;

/**
 * Receives each AdViewableImpressionEvent the player bridge dispatches.
 */
public interface AdViewableImpressionListener {
    void onEvent(AdViewableImpressionEvent event);
}
