package player.surface;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

/**
 * TextureView variant that builds one Surface from its texture on demand and then reuses it until
 * the texture is destroyed.
 */
public final class TextureViewTarget extends TextureView implements TextureView.SurfaceTextureListener, SurfaceProvider {
    public Surface surface;
    public SurfaceReadyListener readyListener;

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public final void setSurfaceReadyListener(SurfaceReadyListener surfaceReadyListener) {
        this.readyListener = surfaceReadyListener;
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The listener is told before release, so it can drop the surface while it is still valid.
        if (this.readyListener != null) {
            this.readyListener.onSurfaceDestroyed();
        }
        if (this.surface != null) {
            this.surface.release();
            // Cleared so that the next getSurface builds a fresh Surface from the new texture.
            this.surface = null;
        }
        // True tells TextureView that no more rendering happens into this texture and that the
        // view releases it itself.
        return true;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (this.readyListener != null) {
            this.readyListener.onSurfaceReady();
        }
    }

    @Override
    public final synchronized Surface getSurface() {
        // Synchronized so that two threads asking at once share one Surface instead of each
        // building one.
        if (this.surface == null) {
            this.surface = new Surface(getSurfaceTexture());
        }
        return this.surface;
    }

    @Override
    public final View getView() {
        return this;
    }

    public TextureViewTarget(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }
}
