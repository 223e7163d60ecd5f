package player.view;

/**
 * Marks an object that follows the player view's state.
 */
public interface ViewStateListener {
}
