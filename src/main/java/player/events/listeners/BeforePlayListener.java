package player.events.listeners;

import player.events.BeforePlayEvent;

/**
 * Receives each BeforePlayEvent the player bridge dispatches.
 */
public interface BeforePlayListener {
    void onEvent(BeforePlayEvent event);
}
