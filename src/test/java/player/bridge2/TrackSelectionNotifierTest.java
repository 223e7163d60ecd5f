package player.bridge2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.longtailvideo.jwplayer.JWPlayerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.PlayerFixture;
import player.core.PlayerEvents;
import player.core.QueuedCall;

@RunWith(RobolectricTestRunner.class)
public class TrackSelectionNotifierTest {

    static TrackGroup track(String mime, int width, String language) {
        return new TrackGroup(new Format.Builder().setSampleMimeType(mime).setWidth(width).setPeakBitrate(width * 1000)
                .setLanguage(language).setLabel(language).build());
    }

    @Test
    public void trackChoicesReachThePlayerAndArePublished() throws Exception {
        JWPlayerView view = PlayerFixture.setUp("https://cdn.example/multi.m3u8");
        // A load gives the adapter a player and a new notifier, which the event bus maps levels with.
        view.exo.load("cam-3", "", null, null, null, false, -1f, false, 1f);
        TrackSelectionNotifier notifier = view.exo.trackManager;
        DefaultTrackSelector selector = ((ExoPlayerWrapper) notifier.playerBridge).trackSelector;
        // The player's tracks: two video, two audio, three text of which one is unknown.
        RendererCapabilities[] renderers = {new MediaCodecVideoRenderer(view.getContext(), MediaCodecSelector.DEFAULT),
                new MediaCodecAudioRenderer(view.getContext(), MediaCodecSelector.DEFAULT), new TextRenderer(cues -> { }, Looper.getMainLooper())};
        TrackGroupArray groups = new TrackGroupArray(track("video/avc", 640, null), track("video/avc", 1920, null),
                track("audio/mp4a-latm", -1, "en"), track("audio/mp4a-latm", -1, "es"),
                track("text/vtt", -1, "unknown"), track("text/vtt", -1, "en"), track("text/vtt", -1, "es"));
        selector.onSelectionActivated(selector.selectTracks(renderers, groups, new MediaSource.MediaPeriodId(new Object()), Timeline.EMPTY).info);
        List<QueuedCall> calls = view.jsExecutor.queue.pendingCalls;
        calls.clear();
        view.exo.onPlayerStateChanged(true, 3);
        String levels = TrackSelectionNotifier.toJsonArray(notifier.qualityLevels).toString();
        assertTrue(levels, levels.startsWith("[{\"width\":1920,"));
        // The unknown text track is left out; the others get ids, and no selection goes out as 0.
        String subtitles = calls.get(3).script;
        assertTrue(subtitles, subtitles.startsWith("providerBridge.trigger('subtitlesTracks', '', [{\"label\":\"en\"")
                && subtitles.endsWith(",\"_id\":\"track1\"}], 0);"));

        calls.clear();
        view.exo.setCurrentQuality(1);
        view.exo.setCurrentAudioTrack(1);
        view.exo.setSubtitlesTrack(2);
        assertEquals("providerBridge.trigger('qualityChanged', '', " + levels + ", 1);", calls.get(0).script);
        assertTrue(calls.get(1).script.startsWith("providerBridge.trigger('audioTrackChanged', '', [{\"name\":\"en\""));
        // Outside subtitle 2 is the second known track: raw track 2, published as the listed 2.
        assertTrue(calls.get(2).script.endsWith("}], 2);"));
        assertArrayEquals(new int[]{1, 1, 2}, notifier.selectedIndices);
        // Level 1 (640) has player index 1, which is video track 0 since index 0 is Auto.
        assertEquals(0, selector.getParameters().getSelectionOverride(0, selector.getCurrentMappedTrackInfo().getTrackGroups(0)).groupIndex);

        // The page sends the levels back: each gets the player's index for its key, or -1.
        PlayerEvents page = (PlayerEvents) shadowOf(view.webView).getJavascriptInterface("PlayerEvents");
        page.onLevels("{\"levels\":" + levels.replace("}]", "},{\"label\":\"4K\",\"bitrate\":9000}]") + "}");
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{2, 1, 0, -1}, view.playbackState.levels.stream().mapToInt(l -> l.trackIndex).toArray());
    }
}
