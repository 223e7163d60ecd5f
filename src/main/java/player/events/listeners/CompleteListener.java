package player.events.listeners;

import player.events.CompleteEvent;

/**
 * Receives each CompleteEvent the player bridge dispatches.
 */
public interface CompleteListener {
    void onEvent(CompleteEvent event);
}
