package player.events.listeners;

import player.events.PlaylistCompleteEvent;

/**
 * Receives each PlaylistCompleteEvent the player bridge dispatches.
 */
public interface PlaylistCompleteListener {
    void onEvent(PlaylistCompleteEvent event);
}
