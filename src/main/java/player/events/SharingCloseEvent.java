package player.events;

/**
 * The sharing overlay closed.
 */
public final class SharingCloseEvent {
}
