/*
 * Maps a caption file URL to and from a JSON object under the key "file". parse gives a null url
 * when that key is absent.
 */
package player.models.captions;

import app.model.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A caption file that goes with a playlist item.
 */
public final class SubtitleEntry implements JsonSerializable {
    public String url;

    public SubtitleEntry(String url) {
        this.url = url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /** Reads what toJson writes. */
    public static SubtitleEntry parse(JSONObject json) {
        return new SubtitleEntry(json.optString("file", null));
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null url removes the key, so the object is empty and parse reads it back as null.
            json.put("file", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
