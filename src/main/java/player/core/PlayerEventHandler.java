package player.core;

/**
 * Marker for the object that handles a player's events (the PlayerBridge).
 */
public interface PlayerEventHandler {
}
