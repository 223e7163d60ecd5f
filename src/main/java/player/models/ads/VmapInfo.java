package player.models.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The VMAP break an ad came from.
 */
public final class VmapInfo {
    public final String breakId;
    public final String timeOffset;
    public final String breakType;

    public VmapInfo(String breakId, String timeOffset, String breakType) {
        this.breakId = breakId;
        this.timeOffset = timeOffset;
        this.breakType = breakType;
    }

    /** breakid and timeoffset are required; breaktype may be absent (null). */
    public static VmapInfo parse(JSONObject json) throws JSONException {
        return new VmapInfo(json.getString("breakid"), json.getString("timeoffset"), json.optString("breaktype", null));
    }
}
