package player.tracks;

import com.google.android.exoplayer2.Format;

import java.util.List;

public final class TrackFilter {
    /**
     * Known only when the track and its language are non-null and the language lacks "unknown" in any letter case.
     */
    public final boolean isKnownTrack(Format format) {
        return (format == null || format.language == null || format.language.toLowerCase().contains("unknown")) ? false : true;
    }

    /**
     * False for an empty list.
     */
    public final boolean hasKnownTrack(List<Format> list) {
        for (Format format : list) {
            if (isKnownTrack(format)) {
                return true;
            }
        }
        return false;
    }
}
