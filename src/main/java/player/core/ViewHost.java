package player.core;

/**
 * Holds the player's event handler for the view; PlayerBridge sets itself here.
 */
public final class ViewHost {

    public PlayerEventHandler listener;
}
