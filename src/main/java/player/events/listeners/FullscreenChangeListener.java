package player.events.listeners;

/**
 * Marker: the player bridge casts each registered one to PlaybackState and writes its fields.
 */
public interface FullscreenChangeListener {
}
