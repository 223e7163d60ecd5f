package player.bridge2;

/**
 * Declares no methods; callers cast it to PlayerControlImpl before use.
 */
public interface PlayerControl {
}
