package player.events.listeners;

import player.events.AdScheduleEvent;

/**
 * Receives each AdScheduleEvent the player bridge dispatches.
 */
public interface AdScheduleListener {
    void onEvent(AdScheduleEvent event);
}
