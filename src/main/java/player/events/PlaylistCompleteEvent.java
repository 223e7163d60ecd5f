package player.events;

/**
 * The last playlist item finished.
 */
public final class PlaylistCompleteEvent {
}
