package player.models.ads;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One break of an ad schedule: when it plays (offset), its ad tags and its type.
 */
public final class AdBreak {
    public final String offset;
    public final List<String> tags;
    public final String type;

    public AdBreak(String offset, List<String> tags, String type) {
        this.offset = offset;
        this.tags = tags;
        this.type = type;
    }

    /**
     * Each entry needs a tag, given as one string or as an array of them. offset defaults to
     * "pre", type to null.
     */
    public static List<AdBreak> parseList(JSONArray array) throws JSONException {
        List<AdBreak> breaks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            List<String> tags = new ArrayList<>();
            JSONArray tagArray = json.optJSONArray("tag");
            if (tagArray != null) {
                for (int j = 0; j < tagArray.length(); j++) {
                    tags.add(tagArray.getString(j));
                }
            } else {
                tags.add(json.getString("tag"));
            }
            breaks.add(new AdBreak(json.optString("offset", "pre"), tags, json.optString("type", null)));
        }
        return breaks;
    }
}
