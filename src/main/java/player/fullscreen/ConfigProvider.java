package player.fullscreen;

/**
 * Holds the fullscreen handler; without one, fullscreen requests do nothing.
 */
public class ConfigProvider {
    public FullscreenHandler fullscreenHandler;
}
