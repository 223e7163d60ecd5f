package player.events.listeners;

import player.events.AdBreakStartEvent;

/**
 * Receives each AdBreakStartEvent the player bridge dispatches.
 */
public interface AdBreakStartListener {
    void onEvent(AdBreakStartEvent event);
}
