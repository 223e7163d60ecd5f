/*
 * Told when a drawing surface becomes usable and when it goes away.
 */
package player.surface;

public interface SurfaceReadyListener {
    void onSurfaceDestroyed();

    void onSurfaceReady();
}
