package player.events;

/**
 * The sharing overlay opened.
 */
public final class SharingOpenEvent {
}
