package player.events.listeners;

import player.events.ControlBarVisibilityEvent;

/**
 * Receives each ControlBarVisibilityEvent the player bridge dispatches.
 */
public interface ControlBarVisibilityListener {
    void onEvent(ControlBarVisibilityEvent event);
}
