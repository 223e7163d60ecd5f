package player.models.quality;

import app.model.JsonSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One quality level (video track) of the media. key identifies it on both sides: a level the page
 * sends back carries the key it was sent with, and trackIndex is the player's index for it.
 */
public final class QualityLevel implements JsonSerializable, Comparable<QualityLevel> {
    public final int width;
    public final int height;
    public final int bitrate;
    public final String label;
    public final int key;
    public int trackIndex;

    /** A key of -1 is derived from width, height, bitrate and label. */
    public QualityLevel(int width, int height, int bitrate, String label, int key, int trackIndex) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.label = label;
        this.key = key != -1 ? key : Objects.hash(width, height, bitrate, label);
        this.trackIndex = trackIndex;
    }

    public final int index() {
        return trackIndex;
    }

    /** Reads what toJson writes; absent numbers are -1, an absent label null. */
    public static QualityLevel parse(JSONObject json) {
        return new QualityLevel(json.optInt("width", -1), json.optInt("height", -1), json.optInt("bitrate", -1),
                json.optString("label", null), json.optInt("key", -1), -1);
    }

    /** Reads the "levels" array of the payload. */
    public static List<QualityLevel> parseList(JSONObject payload) throws JSONException {
        JSONArray array = payload.getJSONArray("levels");
        List<QualityLevel> levels = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            levels.add(parse(array.getJSONObject(i)));
        }
        return levels;
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("width", width);
            json.put("height", height);
            json.put("bitrate", bitrate);
            json.put("label", label);
            json.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Orders by bitrate, lowest first. */
    @Override
    public final int compareTo(QualityLevel other) {
        return Integer.compare(bitrate, other.bitrate);
    }
}
