/*
 * Wraps a SurfaceView that registers itself as its holder's callback and passes surface creation
 * and destruction on to one ready listener; size changes and redraw requests are ignored.
 */
package player.surface;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public final class SurfaceViewTarget extends SurfaceView implements SurfaceHolder.Callback2, SurfaceProvider {
    public SurfaceReadyListener readyListener;

    @Override
    public final void setSurfaceReadyListener(SurfaceReadyListener surfaceReadyListener) {
        this.readyListener = surfaceReadyListener;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        // With no listener set, the event is dropped, and it is not replayed when a listener is
        // set later.
        if (this.readyListener != null) {
            this.readyListener.onSurfaceReady();
        }
    }

    @Override
    public final void surfaceRedrawNeeded(SurfaceHolder surfaceHolder) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (this.readyListener != null) {
            this.readyListener.onSurfaceDestroyed();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public final Surface getSurface() {
        // Read from the holder on each call rather than cached.
        return getHolder().getSurface();
    }

    @Override
    public final View getView() {
        return this;
    }

    public SurfaceViewTarget(Context context) {
        super(context);
        getHolder().addCallback(this);
    }
}
