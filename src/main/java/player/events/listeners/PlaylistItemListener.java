package player.events.listeners;

import player.events.PlaylistItemEvent;

/**
 * Receives each PlaylistItemEvent the player bridge dispatches.
 */
public interface PlaylistItemListener {
    void onEvent(PlaylistItemEvent event);
}
