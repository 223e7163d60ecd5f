/*
 * Builds and sizes the video output views for the player. prepareSurface arms a fresh latch and,
 * unless views already exist or the state is stopped, posts attachSurface. attachSurface nests a
 * TextureView or SurfaceView target in an AspectRatioFrameLayout behind the player's other
 * children. When the target's surface is ready, readyCallback waits on the latch and then hands
 * the surface to the renderer, while applyVideoSize posts the ratio and resize mode for the
 * media's scale mode.
 */
package player.surface;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.longtailvideo.jwplayer.JWPlayerView;

import java.util.concurrent.CountDownLatch;

import player.bridge2.PlayerControl;
import player.bridge2.ExoPlayerWrapper;
import player.bridge2.render.SurfaceStateListener;
import player.core.PlaybackState;

public class VideoSurfaceManager implements SurfaceStateListener {
    public final Context context;
    public final PlaybackState playbackState;
    public final JWPlayerView playerView;
    public final Handler handler;
    public AspectRatioFrameLayout aspectLayout;
    /**
     * Must be an ExoPlayerWrapper when set; while it is null, surfaces are never handed over.
     */
    public PlayerControl renderer;
    public CountDownLatch surfaceLatch;
    public SurfaceProvider surfaceView;
    public boolean stopped;
    // Hands the surface to the renderer once the latch has opened
    public SurfaceReadyListener readyCallback = new SurfaceReadyListener() {
        @Override
        public final void onSurfaceReady() {
            try {
                // The await blocks the callback's thread until the latch reaches zero; with no
                // latch yet, the surface is not handed over.
                if (surfaceLatch != null) {
                    surfaceLatch.await();
                    if (renderer != null) {
                        ((ExoPlayerWrapper) renderer).setSurface(surfaceView.getSurface());
                    }
                }
            } catch (InterruptedException e) {
                // On interrupt the surface is not handed over, and the thread's interrupt status
                // stays cleared.
                e.printStackTrace();
            }
        }

        @Override
        public final void onSurfaceDestroyed() {
            // Detaches the renderer from the surface before the surface goes away.
            if (renderer != null) {
                ((ExoPlayerWrapper) renderer).setSurface(null);
            }
        }
    };

    private void attachSurface(boolean useTextureView) {
        // A single centered MATCH_PARENT params object serves both the layout and the surface
        // view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        aspectLayout = new AspectRatioFrameLayout(context);
        aspectLayout.setLayoutParams(layoutParams);
        if (useTextureView) {
            surfaceView = new TextureViewTarget(context);
        } else {
            surfaceView = new SurfaceViewTarget(context);
        }
        surfaceView.getView().setLayoutParams(layoutParams);
        // Set before the view is added, so a surface created on attach already reaches
        // readyCallback.
        surfaceView.setSurfaceReadyListener(readyCallback);
        aspectLayout.addView(surfaceView.getView());
        // Index 0 puts the video beneath the player view's existing children.
        playerView.addView(aspectLayout, 0);
    }

    private void applyExactFit() {
        // Stretch to the frame, ignoring the ratio.
        aspectLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
    }

    /**
     * Stopped keeps prepareSurface from building the views again.
     */
    @Override
    public void onSurfaceStateChanged(boolean stopped) {
        this.stopped = stopped;
    }

    public final void prepareSurface() {
        // A new latch is made on every call, even when views already exist, so a later
        // onSurfaceReady waits on this one.
        surfaceLatch = new CountDownLatch(1);
        if (surfaceView == null && !stopped) {
            VideoSurfaceManager videoSurfaceManager = this;
            boolean useTextureView = playbackState.media.useTextureView;
            handler.post(() -> videoSurfaceManager.attachSurface(useTextureView));
        }
    }

    public final void applyVideoSize(final int width, final int height, int unappliedRotationDegrees,
                                     float pixelWidthHeightRatio) {
        // Example: 1920 by 1080 gives about 1.78; a height of 0 gives 1.0 instead of dividing by
        // zero.
        final float aspectRatio = height != 0 ? ((float) width) / ((float) height) : 1.0f;
        String scaleMode = playbackState.media.scaleMode;
        if (scaleMode == null) {
            scaleMode = "uniform";
        }
        VideoSurfaceManager videoSurfaceManager;
        Handler handler;
        Runnable runnable;
        // Cases are matched exactly: none behaves like uniform, and any other mode posts nothing,
        // so the layout keeps its last settings.
        switch (scaleMode) {
            case "uniform":
            case "none":
                handler = this.handler;
                // The handler runs posts in order, so an attachSurface posted earlier has already
                // set aspectLayout.
                runnable = () -> {
                    aspectLayout.setAspectRatio(aspectRatio);
                    aspectLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                };
                handler.post(runnable);
                break;
            case "fill":
                handler = this.handler;
                runnable = () -> {
                    aspectLayout.setAspectRatio(aspectRatio);
                    // ZOOM fills the frame at the video's ratio, cropping the overflow.
                    aspectLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                };
                handler.post(runnable);
                break;
            case "exactfit":
                videoSurfaceManager = this;
                // Unlike the other modes, this posts no aspect ratio.
                this.handler.post(() -> videoSurfaceManager.applyExactFit());
                break;
        }
    }

    public VideoSurfaceManager(Context context, JWPlayerView jWPlayerView, Handler handler, PlaybackState playbackState) {
        this.context = context;
        playerView = jWPlayerView;
        this.handler = handler;
        this.playbackState = playbackState;
    }
}
