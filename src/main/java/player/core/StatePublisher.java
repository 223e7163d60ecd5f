package player.core;

import org.json.JSONArray;

/**
 * Publishes the provider's state (active provider, track lists) to the web player.
 */
public final class StatePublisher {

    public final CastProvider bridge;

    public StatePublisher(CastProvider bridge) {
        this.bridge = bridge;
    }

    /**
     * Returns the text as a single-quoted script string; null gives the script null.
     */
    public static String quote(String text) {
        if (text == null) {
            return "null";
        }
        return "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    public final void publish(String playerId, boolean casting) {
        bridge.sendProperty(quote("providerChanged"), quote(playerId), String.valueOf(casting));
    }

    public final void publish(String event, String playerId, JSONArray list, int index) {
        bridge.sendProperty(quote(event), quote(playerId), list.toString(), String.valueOf(index));
    }
}
