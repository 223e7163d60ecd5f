/*
 * Common face of the surface targets: their Surface, their View, and a readiness listener.
 */
package player.surface;

import android.view.Surface;
import android.view.View;

public interface SurfaceProvider {
    Surface getSurface();

    View getView();

    void setSurfaceReadyListener(SurfaceReadyListener surfaceReadyListener);
}
