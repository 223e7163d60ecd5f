package player.tracks;

import c.c.a.a.y;

import java.util.List;

public final class TrackFilter {
    /**
     * Known only when the track and its B are non-null and B lacks "unknown" in any letter case.
     */
    public final boolean isKnownTrack(y yVar) {
        return (yVar == null || yVar.B == null || yVar.B.toLowerCase().contains("unknown")) ? false : true;
    }

    /**
     * False for an empty list.
     */
    public final boolean hasKnownTrack(List<y> list) {
        for (y y : list) {
            if (isKnownTrack(y)) {
                return true;
            }
        }
        return false;
    }
}
