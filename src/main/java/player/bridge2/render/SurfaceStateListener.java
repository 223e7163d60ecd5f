package player.bridge2.render;

/**
 * Told when playback stops (stopped true) or starts again (false), so the video surface can be
 * torn down or kept.
 */
public interface SurfaceStateListener {
    void onSurfaceStateChanged(boolean stopped);
}
