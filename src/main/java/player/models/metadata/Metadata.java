package player.models.metadata;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Metadata of the current media, as the page read it: every key with its value as text.
 */
public final class Metadata {
    public final Map<String, String> values;

    public Metadata(Map<String, String> values) {
        this.values = values;
    }

    public static Metadata parse(JSONObject json) {
        Map<String, String> values = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, json.optString(key));
        }
        return new Metadata(values);
    }
}
