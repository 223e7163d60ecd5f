package player.bridge2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Collections;
import java.util.Map;

import player.core.PlayerBridge;
import player.core.SafeRegionTarget;
import player.media.MediaItem;
import player.playback.ExoPlayerAdapter;
import player.surface.VideoSurfaceManager;

/**
 * Builds a new ExoPlayerWrapper for each load, gives it the video surface, the subtitle view and
 * the adapter as listeners, and prepares it with the media. Also holds the subtitle view whose
 * bottom padding follows the page's safe region.
 */
public final class PlayerLoader implements SurfaceOwner, SafeRegionTarget {
    public final Context context;
    public final Handler handler;
    public final VideoSurfaceManager surfaceManager;
    public final SubtitleView subtitleView;
    public PlayerBridge player;
    /**
     * When false, the safe-region padding is cut to an eighth.
     */
    public boolean padded;
    /**
     * The adapter that receives the player's callbacks; set before each load.
     */
    public ExoPlayerAdapter componentListener;
    public MediaItem mediaItem;
    /**
     * The player of the last load; null once reset.
     */
    public ExoPlayerWrapper playerWrapper;

    public PlayerLoader(Context context, Handler handler, VideoSurfaceManager surfaceManager,
            SubtitleView subtitleView) {
        this.context = context;
        this.handler = handler;
        this.surfaceManager = surfaceManager;
        this.subtitleView = subtitleView;
    }

    public void setMediaItem(MediaItem item) {
        this.mediaItem = item;
    }

    /**
     * Creates the player for the URL and starts preparing it. A start position below 0 means
     * none; then resetPosition decides whether playback starts from the beginning.
     */
    public void load(String url, boolean playWhenReady, long startPositionMs,
            boolean resetPosition, int sourceType, Map<String, String> headers, float rate) {
        surfaceManager.onSurfaceStateChanged(false);
        surfaceManager.prepareSurface();

        ExoPlayerWrapper wrapper = new ExoPlayerWrapper(context, handler.getLooper(),
                surfaceManager);
        playerWrapper = wrapper;
        wrapper.listeners.errorListeners.add(componentListener);
        wrapper.listeners.eventListeners.add(componentListener);
        wrapper.listeners.videoListeners.add(componentListener);
        wrapper.listeners.textListeners.add(componentListener);
        if (subtitleView != null) {
            wrapper.listeners.textListeners.add(subtitleView);
        }
        wrapper.listeners.primaryListener = componentListener;
        componentListener.playerWrapper = wrapper;

        // Tracks are collected once per notifier, so every load gets a new one.
        TrackSelectionNotifier trackManager =
                new TrackSelectionNotifier(wrapper, player, player.playerId);
        componentListener.trackManager = trackManager;
        if (componentListener.eventBus != null) {
            componentListener.eventBus.trackManager = trackManager;
        }

        // Opens the latch before the posted view creation can wait on it. A surface that
        // already exists brings no ready callback, so it is handed over here.
        surfaceManager.renderer = wrapper;
        surfaceManager.surfaceLatch.countDown();
        if (surfaceManager.surfaceView != null
                && hasSurface(surfaceManager.surfaceView.getView())) {
            wrapper.setSurface(surfaceManager.surfaceView.getSurface());
        }

        if (TextUtils.isEmpty(url)) {
            componentListener.onPlayerError(new IllegalArgumentException("No media URL to load"));
            return;
        }

        String mimeType;
        switch (sourceType) {
            case C.TYPE_DASH:
                mimeType = MimeTypes.APPLICATION_MPD;
                break;
            case C.TYPE_HLS:
                mimeType = MimeTypes.APPLICATION_M3U8;
                break;
            case C.TYPE_SS:
                mimeType = MimeTypes.APPLICATION_SS;
                break;
            default:
                mimeType = null;
                break;
        }
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setDefaultRequestProperties(
                        headers != null ? headers : Collections.<String, String>emptyMap());
        MediaSource source = new DefaultMediaSourceFactory(
                new DefaultDataSourceFactory(context, httpFactory))
                .createMediaSource(new com.google.android.exoplayer2.MediaItem.Builder()
                        .setUri(url)
                        .setMimeType(mimeType)
                        .build());

        SimpleExoPlayer exoPlayer = wrapper.player;
        if (startPositionMs >= 0) {
            exoPlayer.setMediaSource(source, startPositionMs);
        } else {
            exoPlayer.setMediaSource(source, resetPosition);
        }
        exoPlayer.setPlaybackParameters(new PlaybackParameters(rate));
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    /**
     * Releases the player of the last load. A full release also marks the surface stopped; a
     * partial one keeps it for the next load.
     */
    public void reset(boolean fullRelease) {
        if (playerWrapper != null) {
            playerWrapper.release();
            playerWrapper = null;
        }
        if (fullRelease) {
            surfaceManager.onSurfaceStateChanged(true);
        }
    }

    private static boolean hasSurface(View surfaceView) {
        if (surfaceView instanceof TextureView) {
            return ((TextureView) surfaceView).isAvailable();
        }
        Surface surface = ((SurfaceView) surfaceView).getHolder().getSurface();
        return surface != null && surface.isValid();
    }
}
