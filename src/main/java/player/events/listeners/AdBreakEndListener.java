package player.events.listeners;

/**
 * Marker: the player bridge casts each registered one to AdStateHandler.
 */
public interface AdBreakEndListener {
}
