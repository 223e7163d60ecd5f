package player.tracks;

import com.google.android.exoplayer2.Format;

import java.util.List;

public final class TrackIndexMapper {
    public final TrackFilter filter;

    public TrackIndexMapper(TrackFilter filter) {
        this.filter = filter;
    }

    /**
     * Subtracts the unknown tracks at positions 0..i; with z false the index comes back unchanged.
     */
    public final int toTrackIndex(List<Format> list, int i, boolean z) {
        int i2 = 0;
        for (int i3 = 0; i3 <= i; i3++) {
            if (i3 >= list.size()) {
                break;
            }
            Format yVar = list.get(i3);
            if (z && !this.filter.isKnownTrack(yVar)) {
                i2++;
            }
        }
        return i - i2;
    }

    /**
     * Each unknown track met pushes i up, which also stretches the scan until the list ends.
     * Example: [unknown, unknown, A] with i 0 gives 2.
     */
    public final int toRawIndex(List<Format> list, int i, boolean z) {
        for (int i2 = 0; i2 <= i; i2++) {
            if (i2 >= list.size()) {
                break;
            }
            Format yVar = list.get(i2);
            if (z && !this.filter.isKnownTrack(yVar)) {
                i++;
            }
        }
        return i;
    }
}
