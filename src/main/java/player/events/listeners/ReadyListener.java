package player.events.listeners;

import player.events.ReadyEvent;

/**
 * Receives each ReadyEvent the player bridge dispatches.
 */
public interface ReadyListener {
    void onEvent(ReadyEvent event);
}
