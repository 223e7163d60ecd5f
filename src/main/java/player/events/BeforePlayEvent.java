package player.events;

/**
 * Sent just before playback starts.
 */
public final class BeforePlayEvent {
}
