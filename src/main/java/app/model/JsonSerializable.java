package app.model;

import org.json.JSONObject;

/**
 * A model that can write itself as the JSON object the web player reads.
 */
public interface JsonSerializable {
    JSONObject toJson();
}
