package player.events.listeners;

import player.events.AdErrorEvent;

/**
 * Receives each AdErrorEvent the player bridge dispatches.
 */
public interface AdErrorListener {
    void onEvent(AdErrorEvent event);
}
