/*
 * Checks the text-track rules. TrackFilter counts a null format, a null language, "unknown" and
 * "Unknown CC" as unknown, and it finds a known track in a list that holds one. TrackIndexMapper
 * maps listed indexes to raw ones, skipping the unknown tracks, only when told the list has a
 * known track.
 */
package player.tracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackRulesTest {

    /**
     * Builds a format that carries only a language, which is all the filter looks at in these
     * tests.
     */
    static Format language(String language) {
        return new Format.Builder().setLanguage(language).build();
    }

    @Test
    public void unknownTextTracksAreHiddenAndSkippedWhenMapping() {
        TrackFilter filter = new TrackFilter();
        assertFalse(filter.isKnownTrack(null) || filter.isKnownTrack(language(null)) || filter.isKnownTrack(language("Unknown CC")));
        assertFalse(filter.hasKnownTrack(Collections.emptyList()));
        List<Format> tracks = Arrays.asList(language("unknown"), language("unknown"), language("en"), language("de"));
        assertTrue(filter.hasKnownTrack(tracks));

        TrackIndexMapper mapper = new TrackIndexMapper(filter);
        // listed track 1 (de) is raw track 3, and back; subtitles off (-1) stays -1
        assertEquals(3, mapper.toRawIndex(tracks, 1, true));
        assertEquals(1, mapper.toTrackIndex(tracks, 3, true));
        assertEquals(-1, mapper.toRawIndex(tracks, -1, true));
        // with no known track in the list, indexes are not mapped
        assertEquals(1, mapper.toRawIndex(tracks, 1, false));
    }
}
