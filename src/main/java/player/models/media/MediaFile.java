package player.models.media;

import org.json.JSONObject;

/**
 * The media file an ad plays.
 */
public final class MediaFile {
    public final String file;

    public MediaFile(String file) {
        this.file = file;
    }

    /** Null for a null object, since callers pass optJSONObject's result. */
    public static MediaFile parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new MediaFile(json.optString("file", null));
    }
}
