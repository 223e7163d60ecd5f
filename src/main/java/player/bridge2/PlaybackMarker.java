/*
 * Declares no methods; it only tags the types implementing it.
 */
package player.bridge2;

public interface PlaybackMarker {
}
