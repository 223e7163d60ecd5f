package player.media;

import org.json.JSONObject;

/**
 * The player's texts for the web player's "intl" setup entry. Nothing is overridden, so the
 * entry is empty and the page keeps its own wording.
 */
public class LocalizationConfig {

    public JSONObject toJson() {
        return new JSONObject();
    }
}
