package player.events.listeners;

import player.events.SeekEvent;

/**
 * Receives each SeekEvent the player bridge dispatches.
 */
public interface SeekListener {
    void onEvent(SeekEvent event);
}
