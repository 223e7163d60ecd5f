package player.events;

import org.json.JSONObject;

/**
 * The ad schedule object the page sent along with an ad event.
 */
public final class AdSchedule {
    public final JSONObject json;

    public AdSchedule(JSONObject json) {
        this.json = json;
    }
}
