package player.events.listeners;

import player.events.AdStartedEvent;

/**
 * Receives each AdStartedEvent the player bridge dispatches.
 */
public interface AdStartedListener {
    void onEvent(AdStartedEvent event);
}
