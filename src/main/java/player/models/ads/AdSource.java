package player.models.ads;

import app.model.JsonSerializable;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import player.helpers.AdJsonParser;

/**
 * One ad of a playlist item: the ad tag, when it plays (offset) and the client that plays it.
 */
public final class AdSource implements JsonSerializable {
    public final String offset;
    public final String tag;
    public final AdFormat type;

    public AdSource(String offset, String tag, AdFormat type) {
        this.offset = offset;
        this.tag = tag;
        this.type = type;
    }

    /** Reads what toJson writes. */
    public static AdSource parse(JSONObject json) {
        return new AdSource(json.optString("offset", null), json.optString("tag", null), AdJsonParser.parseFormat(json));
    }

    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("offset", offset);
            json.put("tag", tag);
            json.put("client", type != null ? type.name().toLowerCase(Locale.US) : null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
