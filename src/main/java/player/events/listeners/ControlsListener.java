package player.events.listeners;

import player.events.ControlsEvent;

/**
 * Receives each ControlsEvent the player bridge dispatches.
 */
public interface ControlsListener {
    void onEvent(ControlsEvent event);
}
