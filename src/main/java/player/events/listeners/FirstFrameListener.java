package player.events.listeners;

import player.events.FirstFrameEvent;

/**
 * Receives each FirstFrameEvent the player bridge dispatches.
 */
public interface FirstFrameListener {
    void onEvent(FirstFrameEvent event);
}
