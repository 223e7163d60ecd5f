package player.bridge2;

/**
 * Declares no methods; callers cast it to ExoPlayerWrapper before use.
 */
public interface PlayerControl {
}
