package player.media;

import app.config.CaptionsConfig;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import player.models.ads.AdConfig;

/**
 * What the player is set up with. toJson gives the setup config the web player receives.
 */
public class MediaItem {

    public String file;
    public List<PlaylistItem> playlist;
    public AdConfig advertising;
    public String url;
    public SubtitleTrack subtitles;
    public MediaResource resource;
    public boolean fullscreen;
    public CaptionsConfig captionsConfig;
    public boolean useTextureView;
    /**
     * How the picture fills the view: "uniform" (also when null), "fill", "exactfit" or "none".
     */
    public String scaleMode;
    /**
     * Whether the player shows its controls.
     */
    public boolean controls = true;

    /**
     * Sets the playlist to the items PlaylistItem.filterAdItems gave for it.
     */
    public void applyAdItems(List<PlaylistItem> items) {
        this.playlist = items;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            if (this.file != null) {
                jsonObject.put("file", this.file);
            }
            if (this.playlist != null) {
                JSONArray items = new JSONArray();
                for (PlaylistItem item : this.playlist) {
                    items.put(item.toJson());
                }
                jsonObject.put("playlist", items);
            }
            if (this.scaleMode != null) {
                jsonObject.put("stretching", this.scaleMode);
            }
            jsonObject.put("controls", this.controls);
            if (this.captionsConfig != null) {
                jsonObject.put("captions", this.captionsConfig.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
