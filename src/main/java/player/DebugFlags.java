package player;

/**
 * Switches for debugging the player.
 */
public final class DebugFlags {
  /** When true, the web core is installed from the assets again even if its version is current. */
  public static boolean forceReinstall = false;
}
