/*
 * Converts text tracks between JSON and plain objects. parseList turns a payload string into
 * tracks and gives null for any JSON error. toJson writes label, kind and the default flag, but
 * never the id.
 */
package player.models.captions;

import app.model.JsonSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import player.tracks.captions.TrackType;

/**
 * One text track of the media.
 */
public final class CaptionTrack implements JsonSerializable {
    public String id;
    public String label;
    public TrackType kind;
    public boolean isDefault;

    /**
     * Reads {"tracks":[{id, label, kind, default}, …]}. Returns null when the payload is not such
     * JSON. A kind that is no TrackType gives null.
     */
    public static List<CaptionTrack> parseList(String payload) {
        try {
            // The JSONObject constructor throws JSONException when the payload is not valid JSON,
            // which leads to the null return below.
            JSONArray array = new JSONObject(payload).getJSONArray("tracks");
            List<CaptionTrack> tracks = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                CaptionTrack track = new CaptionTrack();
                track.id = json.optString("id", null);
                track.label = json.optString("label", null);
                // A missing kind becomes "", which matches no TrackType, so kind stays null.
                String kind = json.optString("kind", "");
                // The match ignores case: "Captions" and "captions" both give CAPTIONS.
                for (TrackType type : TrackType.values()) {
                    if (type.name().equalsIgnoreCase(kind)) {
                        track.kind = type;
                    }
                }
                track.isDefault = json.optBoolean("default");
                tracks.add(track);
            }
            return tracks;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("label", label);
            // Writes the name in lower case, for example CAPTIONS as "captions", which parseList
            // matches back.
            json.put("kind", kind != null ? kind.name().toLowerCase(Locale.US) : null);
            json.put("default", isDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
