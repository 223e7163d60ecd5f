/*
 * Tears down the video views when the surface state turns to stopped: the surface view is unhooked
 * and removed from the aspect layout at once, and the layout's removal from the player view is
 * posted to the handler.
 */
package player.surface;

import android.content.Context;
import android.os.Handler;

import com.longtailvideo.jwplayer.JWPlayerView;

import player.core.PlaybackState;

public final class AudioOnlySurfaceManager extends VideoSurfaceManager {
    @Override
    public final void onSurfaceStateChanged(boolean stopped) {
        // The base class's stopped flag is not recorded here, so prepareSurface can build the
        // views again.
        if (stopped) {
            if (surfaceView != null) {
                surfaceView.setSurfaceReadyListener(null);
                aspectLayout.removeView(surfaceView.getView());
                surfaceView = null;
            }
            AudioOnlySurfaceManager audioOnlySurfaceManager = this;
            handler.post(() -> audioOnlySurfaceManager.removeAspectLayout());
        }
    }

    private void removeAspectLayout() {
        if (aspectLayout != null) {
            playerView.removeView(aspectLayout);
        }
    }

    public AudioOnlySurfaceManager(Context context, JWPlayerView jWPlayerView, Handler handler, PlaybackState playbackState) {
        super(context, jWPlayerView, handler, playbackState);
    }
}
