package player.tracks;

import com.google.android.exoplayer2.Format;

import java.util.List;

public final class TrackIndexMapper {
    public final TrackFilter filter;

    public TrackIndexMapper(TrackFilter filter) {
        this.filter = filter;
    }

    /**
     * Subtracts the unknown tracks at positions 0..rawIndex; with skipUnknown false the index comes
     * back unchanged.
     */
    public final int toTrackIndex(List<Format> tracks, int rawIndex, boolean skipUnknown) {
        int unknownCount = 0;
        for (int position = 0; position <= rawIndex; position++) {
            if (position >= tracks.size()) {
                break;
            }
            Format track = tracks.get(position);
            if (skipUnknown && !this.filter.isKnownTrack(track)) {
                unknownCount++;
            }
        }
        return rawIndex - unknownCount;
    }

    /**
     * Each unknown track met pushes index up, which also stretches the scan until the list ends.
     * Example: [unknown, unknown, A] with index 0 gives 2.
     */
    public final int toRawIndex(List<Format> tracks, int index, boolean skipUnknown) {
        for (int position = 0; position <= index; position++) {
            if (position >= tracks.size()) {
                break;
            }
            Format track = tracks.get(position);
            if (skipUnknown && !this.filter.isKnownTrack(track)) {
                index++;
            }
        }
        return index;
    }
}
