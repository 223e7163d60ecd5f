/*
 * Sends small player-state messages (orientation, captions state, connection type) as one-key JSON
 * objects to the player's web UI. Each send method checks its value, builds the JSON and passes it
 * to sendPayload, which forwards it on the 'mobile-sdk-lt' channel only once a player is attached.
 */
package app.analytics;

import player.core.PlayerBridge;
import player.core.PlayerEventHandler;
import player.core.WebPlayerBridge;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerStateSender {
    public PlayerEventHandler player;

    /**
     * Does nothing while player is null; otherwise player must be a PlayerBridge whose
     * playerBridge is a WebPlayerBridge, or the casts throw.
     */
    public final void sendPayload(JSONObject payload) {
        PlayerEventHandler player = this.player;
        if (player != null) {
            String msgData = payload.toString();
            ((WebPlayerBridge) ((PlayerBridge) player).playerBridge).uiBridge.sendMessage("'mobile-sdk-lt'", msgData);
        }

    }

    public final void sendOrientation(int orientation) {
        // Only 0 and 1 are accepted; anything else, e.g. -1, throws before a message is built.
        if (orientation < 0 || orientation > 1) {
            throw new IllegalArgumentException("Invalid Orientation supplied: ".concat(String.valueOf(orientation)));
        }

        JSONObject data = new JSONObject();
        try {
            data.put("o", orientation);
            this.sendPayload(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void sendCaptionsState(boolean state) {
        JSONObject data = new JSONObject();

        try {
            // true becomes {"cs":1} and false becomes {"cs":0}.
            data.put("cs", state ? 1 : 0);
            this.sendPayload(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public final void sendConnectionType(int type) {
        // Accepts 0 to 3 inclusive; 4 throws IllegalArgumentException with the value in the
        // message.
        if (type < 0 || type > 3) {
            throw new IllegalArgumentException("Invalid Connection Type supplied: ".concat(String.valueOf(type)));
        }
        JSONObject data = new JSONObject();

        try {
            data.put("cx", type);
            this.sendPayload(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
