package player.controls;

/**
 * Fullscreen switch of a provider.
 */
public interface FullscreenControls {
    boolean setFullscreen(boolean fullscreen);
}
