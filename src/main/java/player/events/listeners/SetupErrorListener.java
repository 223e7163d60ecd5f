package player.events.listeners;

/**
 * Marker: the player bridge casts each registered one to the analytics PlayerEventListener, whose
 * tracker records the setup error.
 */
public interface SetupErrorListener {
}
