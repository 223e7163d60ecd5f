/*
 * Converts audio tracks between JSON and plain objects. parseList builds each track from one entry
 * of a payload's "tracks" array, and toJson writes a track back under the same keys, so a parsed
 * track serializes to what was read.
 */
package player.models.audio;

import app.model.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One audio track of the media.
 */
public final class AudioTrack implements JsonSerializable {
    public String name;
    public String language;
    public String mimeType;
    public boolean isDefault;
    public boolean autoselect;

    /** Reads the "tracks" array of the payload; each entry has the keys toJson writes. */
    public static List<AudioTrack> parseList(JSONObject payload) throws JSONException {
        // getJSONArray throws when "tracks" is missing or not an array, and getJSONObject throws
        // on a non-object entry. Either exception reaches the caller, and no partial list is
        // returned.
        JSONArray array = payload.getJSONArray("tracks");
        List<AudioTrack> tracks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            AudioTrack track = new AudioTrack();
            track.name = json.optString("name", null);
            track.language = json.optString("language", null);
            track.mimeType = json.optString("mimeType", null);
            // optBoolean gives false when the key is absent or not a boolean.
            track.isDefault = json.optBoolean("defaulttrack");
            track.autoselect = json.optBoolean("autoselect");
            tracks.add(track);
        }
        return tracks;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so a null name, language or
            // mimeType is left out, and parseList reads it back as null.
            json.put("name", name);
            json.put("language", language);
            json.put("mimeType", mimeType);
            json.put("defaulttrack", isDefault);
            json.put("autoselect", autoselect);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
