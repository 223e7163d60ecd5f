package player.events;

/**
 * The current item finished.
 */
public final class CompleteEvent {
}
