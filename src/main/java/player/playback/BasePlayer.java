package player.playback;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

import java.util.Map;

import player.core.PlayerEventHandler;
import player.media.MediaItem;

/**
 * Base of the playback providers in the ProviderRegistry: holds the media item, the handler that
 * receives the provider's events and the item being played.
 */
public abstract class BasePlayer {
    public MediaItem mediaItem;
    public PlayerEventHandler eventHandler;
    /**
     * True when load() was given the URL that is already loaded.
     */
    public boolean ready;
    public String mediaId;
    public String mediaUrl;
    /**
     * One of C.TYPE_DASH, C.TYPE_SS, C.TYPE_HLS and C.TYPE_OTHER, taken from the URL.
     */
    public int sourceType;
    /**
     * Request headers for the media; null sends none.
     */
    public Map<String, String> headers;
    public String playerKey;

    public BasePlayer(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public void load(String id, String mediaUrl, String title, String description,
            String imageUrl, boolean autostart, float startTime, boolean playOnLoad,
            float rate) {
        ready = mediaUrl != null && mediaUrl.equals(this.mediaUrl);
        this.mediaId = id;
        this.mediaUrl = mediaUrl;
        sourceType = TextUtils.isEmpty(mediaUrl) ? C.TYPE_OTHER
                : Util.inferContentType(Uri.parse(mediaUrl));
    }

    public void setMediaItem(MediaItem item) {
        this.mediaItem = item;
    }

    public abstract void stop();
}
