package player.events.listeners;

import player.events.ViewableEvent;

/**
 * Receives each ViewableEvent the player bridge dispatches.
 */
public interface ViewableListener {
    void onEvent(ViewableEvent event);
}
