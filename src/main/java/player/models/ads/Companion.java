package player.models.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A companion ad shown beside the playing ad.
 */
public final class Companion {
    public final String resource;
    public final String type;
    public final int width;
    public final int height;
    public final String click;

    public Companion(String resource, String type, int width, int height, String click) {
        this.resource = resource;
        this.type = type;
        this.width = width;
        this.height = height;
        this.click = click;
    }

    /** resource, type, width and height are required; click may be absent (null). */
    public static Companion parse(JSONObject json) throws JSONException {
        return new Companion(json.getString("resource"), json.getString("type"), json.getInt("width"),
                json.getInt("height"), json.optString("click", null));
    }
}
