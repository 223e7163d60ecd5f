package player.events;

/**
 * Sent just before the current item completes.
 */
public final class BeforeCompleteEvent {
}
