package player.fullscreen;

/**
 * Enters and leaves fullscreen for the player.
 */
public interface FullscreenHandler {
    void enter();

    void exit();
}
