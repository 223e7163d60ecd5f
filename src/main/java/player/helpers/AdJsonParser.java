package player.helpers;

import java.util.Locale;

import org.json.JSONObject;

import player.models.ads.AdFormat;
import player.models.ads.AdInfo;

/**
 * Reads the ad client and the ad position that most ad event payloads carry.
 */
public final class AdJsonParser {

    /** "client": vast gives VAST, googima or ima IMA, freewheel or fw FW; anything else null. */
    public static AdFormat parseFormat(JSONObject json) {
        switch (json.optString("client", "").toLowerCase(Locale.US)) {
            case "vast":
                return AdFormat.VAST;
            case "googima":
            case "ima":
                return AdFormat.IMA;
            case "freewheel":
            case "fw":
                return AdFormat.FW;
            default:
                return null;
        }
    }

    /** "adposition", "sequence" and "podcount", each optional (null or -1). */
    public static AdInfo parseInfo(JSONObject json) {
        return new AdInfo(json.optString("adposition", null), json.optInt("sequence", -1), json.optInt("podcount", -1));
    }
}
