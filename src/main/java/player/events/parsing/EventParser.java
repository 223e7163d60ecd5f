package player.events.parsing;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import player.core.PlayerState;
import player.events.AdSchedule;

/**
 * Reads the parts of event payloads that several events share.
 */
public final class EventParser {

    /** The payload's "oldstate", e.g. {"oldstate":"paused"} gives PAUSED. */
    public static PlayerState parseState(String payload) throws JSONException {
        String state = new JSONObject(payload).getString("oldstate");
        return PlayerState.valueOf(state.toUpperCase(Locale.US));
    }

    public static AdSchedule parseSchedule(String payload) throws JSONException {
        return new AdSchedule(new JSONObject(payload));
    }

    /** Null for a null array. */
    public static String[] parseStringArray(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            values[i] = array.getString(i);
        }
        return values;
    }
}
