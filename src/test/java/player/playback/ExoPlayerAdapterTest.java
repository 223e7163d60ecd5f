/*
 * Drives the player adapter (v.exo) end to end under Robolectric against small DASH manifests
 * written to a temp folder. Each test checks three things: the JavaScript calls the adapter queues
 * for the page, the analytics events it records and the state of the underlying ExoPlayer.
 * Manifests are written with media(), the view is built through vod() or PlayerFixture, and waits
 * use until(), which advances the main looper in 10 ms steps. sent() returns only the page calls
 * queued since its last call and then moves the seen mark. vod() calls it once to drop the setup
 * calls. all() reads the same calls without moving the mark, which is why polling loops use it.
 */
package player.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.AnalyticsEvent;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker.PlaylistStuckException;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException;
import com.google.android.exoplayer2.video.VideoSize;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.ads.AdsController;
import com.longtailvideo.jwplayer.ads.ScheduledAdsController;
import com.longtailvideo.jwplayer.freewheel.FwController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.PlayerFixture;
import player.bridge.JavascriptPlayerBridge;
import player.bridge2.ExoPlayerWrapper;
import player.core.QueuedCall;
import player.surface.AudioOnlySurfaceManager;
import player.surface.TextureViewTarget;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerAdapterTest {
    static final String HEAD = "<MPD ";
    /**
     * Manifests are concatenated as HEAD, then STATIC or LIVE, then adaptation sets, then END;
     * STATIC declares a 90-second presentation, which is where the 0.0 to 90.0 seekable range
     * asserted below comes from.
     */
    static final String STATIC = "type=\"static\" mediaPresentationDuration=\"PT90S\"><Period>";
    // Live for an hour, with a 10 minute DVR window; the clock under Robolectric starts at 1970.
    static final String LIVE = "type=\"dynamic\" availabilityStartTime=\"1969-12-31T23:00:00Z\" timeShiftBufferDepth=\"PT10M\">"
            + "<UTCTiming schemeIdUri=\"urn:mpeg:dash:utc:direct:2014\" value=\"1970-01-01T00:00:00Z\"/><Period start=\"PT0S\">"
            + "<AdaptationSet mimeType=\"video/mp4\"><SegmentTemplate duration=\"2\" media=\"$Number$\"/><Representation/></AdaptationSet>";
    /**
     * Two video qualities, 640x360 and 1280x720, so the quality list can be checked for ordering
     * by width plus an Auto entry.
     */
    static final String VIDEO = "<AdaptationSet mimeType=\"video/mp4\" codecs=\"avc1.42c01e\"><Representation bandwidth=\"500000\" width=\"640\" height=\"360\"/>"
            + "<Representation bandwidth=\"1500000\" width=\"1280\" height=\"720\"/></AdaptationSet>";
    /**
     * Two audio languages with en first, so audio group 1 is the French set selected in
     * trackListsAndSelections.
     */
    static final String AUDIO = "<AdaptationSet mimeType=\"audio/mp4\" codecs=\"mp4a.40.2\" lang=\"en\"><Representation/></AdaptationSet>"
            + "<AdaptationSet mimeType=\"audio/mp4\" codecs=\"mp4a.40.2\" lang=\"fr\"><Representation/></AdaptationSet>";
    /**
     * Three text sets in raw order: an unlabelled unknown-language set at 0, English at 1 and
     * German at 2.
     */
    static final String TEXT = text("unknown", "") + text("en", "<Label>English CC</Label>") + text("de", "<Label>Deutsch</Label>");
    static final String END = "</Period></MPD>";

    /**
     * Builds one WebVTT adaptation set whose BaseURL t.vtt resolves next to the manifest, so
     * media() must have written that file in the same folder.
     */
    static String text(String language, String label) {
        return "<AdaptationSet mimeType=\"text/vtt\" lang=\"" + language + "\">" + label
                + "<Representation><BaseURL>t.vtt</BaseURL></Representation></AdaptationSet>";
    }

    JWPlayerView v;
    File dir;
    /**
     * How many queued page calls sent() has already returned; all() starts reading from this
     * index.
     */
    int seen;

    /**
     * Writes content under name in a temp folder that is created on first use per test instance,
     * and returns its file: URI. On that first use it also writes the one-cue t.vtt that every
     * text set points at, so any manifest using TEXT must be written through here.
     */
    String media(String name, String content) throws Exception {
        if (dir == null) {
            dir = Files.createTempDirectory("media").toFile();
            Files.write(new File(dir, "t.vtt").toPath(), "WEBVTT\n\n00:00.000 --> 00:05.000\nHello\n".getBytes());
        }
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes());
        return file.toURI().toString();
    }

    /**
     * Writes the full VOD manifest with video, audio and text, and builds the view for it without
     * loading the item. The trailing sent() discards the calls queued during setup, so a test's
     * first sent() holds only its own calls.
     */
    String vod() throws Exception {
        String url = media("vod.mpd", HEAD + STATIC + VIDEO + AUDIO + TEXT + END);
        v = PlayerFixture.setUp(url);
        sent();
        return url;
    }

    /**
     * Loads the item under the given id; every other argument is fixed the same for all tests.
     */
    void load(String id, String url) {
        v.exo.load(id, url, null, null, null, false, -1f, false, 1f);
    }

    // The player's loader threads run in real time, so waits are bounded by it
    void until(BooleanSupplier done) {
        // A timeout returns quietly rather than failing, so a wait that never completes shows up
        // as a failing assert after it.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    void idle() {
        // Runs the main-looper tasks that are due now without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ExoPlayerWrapper wrapper() {
        // After v.stop() playerWrapper is null, so player() would then throw.
        return (ExoPlayerWrapper) v.exo.playerWrapper;
    }

    SimpleExoPlayer player() {
        return wrapper().player;
    }

    void ready() {
        until(() -> player().getPlaybackState() == Player.STATE_READY);
    }

    /** The page calls queued since the last sent(), one a line. */
    String all() {
        // Reads from index seen to the end without changing seen, so it can be polled inside
        // until() and the same calls still come back from the next sent().
        String text = "";
        for (QueuedCall call : v.jsExecutor.queue.pendingCalls.subList(seen, v.jsExecutor.queue.pendingCalls.size())) {
            text += call.script + "\n";
        }
        return text;
    }

    String sent() {
        String text = all();
        // Marks everything queued so far as seen, so successive sent() calls return disjoint
        // slices.
        seen = v.jsExecutor.queue.pendingCalls.size();
        return text;
    }

    int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
        // of matches: count("a,b,", ",") gets 3 pieces and returns 2. part is a regular
        // expression, so a '.' in it matches any character.
        return text.split(part, -1).length - 1;
    }

    String analytics(String name) {
        // Joins the params of every recorded event with that name in recording order, giving an
        // empty string when there is none; tests compare map text such as {sec=106, sem=Source
        // error}.
        String found = "";
        for (AnalyticsEvent e : v.tracker.bridge.pendingEvents) {
            found += e.name.equals(name) ? e.params : "";
        }
        return found;
    }

    /**
     * Loading a VOD item reports its seekable range once and itemLoaded once; loading the same id
     * and URL again keeps the wrapper and sends only itemLoaded.
     */
    @Test
    public void loadSendsRangeAndItemLoadedOnceThenOnlyItemLoaded() throws Exception {
        String url = vod();
        load("a", url);
        ready();
        ExoPlayerWrapper first = wrapper();
        String sent = sent();
        assertEquals(1, count(sent, "seekableRangeChanged', 'a', 0.0, 90.0"));
        // Counts are never negative, so the product is 1 only when each of the two appears exactly
        // once.
        assertEquals(1, count(sent, "seekableRange") * count(sent, "itemLoaded"));
        assertFalse(v.exo.isLive || v.exo.isDvrWindow);

        load("a", url);
        // Reference comparison: the reload must reuse the existing wrapper rather than build a new
        // one.
        assertTrue(first == wrapper());
        sent = sent();
        assertTrue(sent.contains("trigger('itemLoaded', 'a');") && !sent.contains("seekableRange"));
    }

    @Test
    public void playRecordsTimeToFirstFramePauseAndStopRelease() throws Exception {
        load("p", vod());
        v.exo.play();
        until(() -> player().getPlayWhenReady() && player().getPlaybackState() == Player.STATE_READY);
        String sent = sent();
        // The newline between the two calls checks that they were queued one right after the
        // other.
        assertTrue(sent.contains("trigger('stateChange', 'p', 'playing');\nuiBridge.setControlsEnabled(true);"));
        // The ss event must carry exactly one parameter, sff, holding a whole number.
        assertTrue(analytics("ss").matches("\\{sff=\\d+\\}"));

        v.exo.pause();
        assertFalse(player().getPlayWhenReady());
        // Kept before stop(), because stop() clears playerWrapper and the released player must
        // still be checked for STATE_IDLE.
        SimpleExoPlayer released = player();
        v.stop();
        assertNull(v.exo.playerWrapper);
        assertEquals(Player.STATE_IDLE, released.getPlaybackState());
    }

    /**
     * While an ad manager or a FreeWheel controller is set, play() leaves playWhenReady off;
     * playback starts only once both are cleared.
     */
    @Test
    public void adsAndFreewheelHoldTheStart() throws Exception {
        load("h", vod());
        v.exo.adManager = new AdsController() {
            public void finish() {
            }
        };
        v.exo.adManager.adSchedule = new ScheduledAdsController();
        v.exo.adManager.ttffTracker = v.analytics;
        v.exo.play();
        assertFalse(player().getPlayWhenReady());
        assertTrue(v.tracker.timers.containsKey("ima-ttff-exclusion"));

        // Each hold is cleared before the next case, so only one of them is set at a time.
        v.exo.adManager = null;
        v.exo.freewheelController = new FwController(null, v, v.player, v.eventBus, v.exo, v.exo.loader, v.handler);
        v.exo.play();
        assertFalse(player().getPlayWhenReady());
        assertTrue(v.exo.freewheelController.contentPlaying);

        v.exo.freewheelController = null;
        v.exo.play();
        assertTrue(player().getPlayWhenReady());
    }

    /**
     * A VOD seek goes to an absolute second. On a live stream with a DVR window, seek and position
     * are negative offsets into the window, and duration is minus the window length.
     */
    @Test
    public void seekVodAndLiveDvrWindow() throws Exception {
        load("s", vod());
        ready();
        ((JavascriptPlayerBridge) v.eventBus).onPlay("{\"oldstate\":\"paused\"}");
        v.exo.seek(30);
        // Polls with all() so the calls stay unread for the sent() check that follows.
        until(() -> all().contains("'seeked'"));
        assertTrue(sent().endsWith("trigger('seeked', 's', 30.0);\nproviderBridge.trigger('stateChange', 's', 'paused');\n"));
        // seek takes seconds, while the player position is in milliseconds.
        assertEquals(30000, player().getCurrentPosition());

        load("l", media("live.mpd", HEAD + LIVE + END));
        until(() -> v.exo.isDvrWindow);
        assertEquals(-600000, v.exo.getDuration());
        v.exo.seek(-30);
        // Seeking 30 s back from the edge of a 600000 ms window puts the player at 600000 - 30000
        // = 570000.
        assertEquals(570000, player().getCurrentPosition());
        assertEquals(-30000, v.exo.getPosition());
        v.exo.seek(-25);
        // Seeking 25 s back is reported as -1, while 30 s back keeps its -30000 offset.
        assertEquals(-1, v.exo.getPosition());

        // With only a 2-minute timeShiftBufferDepth the stream counts as live but not as a DVR
        // window, and its duration is -1000.
        load("w", media("short.mpd", HEAD + LIVE.replace("PT10M", "PT2M") + END));
        until(() -> v.exo.isLive);
        assertFalse(v.exo.isDvrWindow);
        assertEquals(-1000, v.exo.getDuration());
    }

    /**
     * Buffer percentage is 0 before the player is prepared and 100 once the 90-second local item
     * is ready.
     */
    @Test
    public void bufferPercentage() throws Exception {
        load("b", vod());
        assertEquals(0, v.exo.getBufferPercentage());
        ready();
        assertEquals(100, v.exo.getBufferPercentage());
    }

    /**
     * Muting twice to the same value must notify volume listeners only once, and unmuting restores
     * volume 1.
     */
    @Test
    public void muteTellsVolumeListenersOncePerChange() throws Exception {
        load("m", vod());
        // A one-element array, so the anonymous listener can increment it.
        int[] told = {0};
        player().addListener(new Player.Listener() {
            public void onVolumeChanged(float volume) {
                told[0]++;
            }
        });
        v.exo.mute(true);
        v.exo.mute(true);
        assertEquals(0f, player().getVolume(), 0f);
        v.exo.mute(false);
        assertEquals(1f, player().getVolume(), 0f);
        assertEquals(2, told[0]);
    }

    /**
     * Track lists are sent with qualities sorted by width plus Auto, and with only the labelled
     * text tracks. Selecting by list index sets overrides on the matching raw groups in
     * DefaultTrackSelector.
     */
    @Test
    public void trackListsAndSelections() throws Exception {
        load("t", vod());
        ready();
        List<Cue> cues = Collections.singletonList(new Cue.Builder().setText("Hello").build());
        // Two identical cue lists must produce a single subtitlesTracks announcement.
        v.exo.onCues(cues);
        v.exo.onCues(cues);
        assertEquals(1, count(sent(), "subtitlesTracks"));
        v.exo.play();
        until(() -> v.exo.trackManager.initialized);
        String sent = sent();
        // (?s) lets .* cross newlines; the pattern requires 1280 to be listed before 640, with an
        // Auto entry after them.
        assertTrue(sent.matches("(?s).*'qualityLevels', '', \\[\\{\"width\":1280,[^]]*\\{\"width\":640,[^]]*\"Auto\".*"));
        assertTrue(sent.contains("'audioTracks', '', [{\"language\":\"en\",\"mimeType\":\"mp4a-latm\""));
        // The unknown-language text set is left out, so English CC and Deutsch become track0 and
        // track1.
        assertTrue(sent.contains("'subtitlesTracks', '', [{\"label\":\"English CC\",\"kind\":\"captions\",\"default\":false,\"_id\":\"track0\"},{\"label\":\"Deutsch\""));
        assertTrue(sent.contains("\"_id\":\"track1\"}], 0);"));

        DefaultTrackSelector selector = wrapper().trackSelector;
        v.exo.setCurrentQuality(1);
        v.exo.setCurrentAudioTrack(1);
        v.exo.setSubtitlesTrack(2);
        // 640x360 is level 1 after sorting and video group 0; fr is audio group 1; German text is raw 2
        for (int renderer = 0; renderer < 3; renderer++) {
            // The expected group index equals the renderer index: renderer 0 takes video group 0,
            // renderer 1 audio group 1 and renderer 2 text group 2.
            assertEquals(renderer, selector.getParameters().getSelectionOverride(renderer,
                    selector.getCurrentMappedTrackInfo().getTrackGroups(renderer)).groupIndex);
        }
        sent = sent();
        assertTrue(sent.contains("'qualityChanged', '', [{\"width\":1280"));
        assertTrue(sent.contains("], 1);\nproviderBridge.trigger('audioTrackChanged', '', [{\"language\":\"en\""));
        assertTrue(sent.endsWith("\"label\":\"Deutsch\",\"kind\":\"captions\",\"default\":false}], 2);\n"));

        // Quality 2 is the Auto entry after the two sorted levels, so the video override is
        // removed; subtitles track 0 leaves the text renderer disabled.
        v.exo.setCurrentQuality(2);
        v.exo.setSubtitlesTrack(0);
        assertFalse(selector.getParameters().hasSelectionOverride(0,
                selector.getCurrentMappedTrackInfo().getTrackGroups(0)));
        assertTrue(selector.getParameters().getRendererDisabled(2));
    }

    /**
     * Real load failures, a refused connection and a file that is not media, each end in an error
     * call and an spe analytics event. Each error call has its own type, and its last argument
     * rises by one with each error: '0', then '1'.
     */
    @Test
    public void playbackErrorsEndToEnd() throws Exception {
        // vod() only builds the view here; its manifest is never loaded.
        vod();
        load("r", "http://127.0.0.1:1/clip.mp4");
        until(() -> all().contains("'error'"));
        load("n", media("notes.mp4", "not a video\n"));
        // Waits for the second error by its item id, since the first error already satisfies a
        // plain 'error' match.
        until(() -> all().contains("'error', 'n'"));
        String sent = sent();
        assertTrue(sent.contains("trigger('error', 'r', 'badConnection', '0');"));
        assertTrue(sent.contains("trigger('error', 'n', 'cantPlayVideo', '1');"));
        assertEquals("{sec=106, sem=Source error}{sec=105, sem=Source error}", analytics("spe"));
    }

    /**
     * Error kinds are fed straight to onPlayerError with no item loaded, so the item id sent is
     * null; each kind maps to an error type and to an sec code in the spe event.
     */
    @Test
    public void errorTypesAndCodes() throws Exception {
        String url = vod();
        Format format = new Format.Builder().build();
        MediaCodecInfo codec = MediaCodecInfo.newInstance("c", "video/avc", "video/avc", null, false, false, false, false, false);
        // Order matters: the i-th error must produce the i-th entry of types and of the sec list
        // below.
        Exception[] errors = {
                ExoPlaybackException.createForSource(new InvalidResponseCodeException(404, null, Collections.emptyMap(), new DataSpec(Uri.EMPTY))),
                ExoPlaybackException.createForSource(new PlaylistStuckException(Uri.EMPTY)),
                ExoPlaybackException.createForRenderer(new DecoderInitializationException(format, null, false, -1)),
                ExoPlaybackException.createForRenderer(new DecoderInitializationException(format, null, false, codec)),
                new MediaCodec.CryptoException(1, "x"),
                // A renderer error around a source error is unwrapped to the source's own cause.
                ExoPlaybackException.createForRenderer(ExoPlaybackException.createForSource(new InvalidResponseCodeException(500, null, Collections.emptyMap(), new DataSpec(Uri.EMPTY)))),
        };
        for (Exception error : errors) {
            v.exo.onPlayerError(error);
        }
        // An empty URL fails at load with cantLoadPlayer, the seventh error (index 6), and sec
        // 108.
        load("i", "");
        String sent = sent();
        String[] types = {"cantPlayVideo", "liveStreamDown", "cantPlayVideo", "technicalError", "protectedContent", "cantPlayVideo"};
        for (int i = 0; i < types.length; i++) {
            assertTrue(sent.contains("'error', null, '" + types[i] + "', '" + i + "'"));
        }
        assertTrue(sent.contains("'error', 'i', 'cantLoadPlayer', '6'"));
        // The sem messages are stripped, so only the sec codes are compared, in order.
        assertEquals("{sec=100}{sec=106}{sec=107}{sec=107}{sec=-1}{sec=-1}{sec=108}", analytics("spe").replaceAll(", sem=[^}]*", ""));

        load("b", url);
        ExoPlayerWrapper behind = wrapper();
        // A BehindLiveWindowException replaces the wrapper and resumes playback without sending an
        // error.
        v.exo.onPlayerError((Exception) ExoPlaybackException.createForSource(new BehindLiveWindowException()));
        assertTrue(behind != wrapper());
        assertTrue(player().getPlayWhenReady());
        assertFalse(sent().contains("error"));
    }

    /**
     * Covers the texture-view surface lifecycle, how scale modes map to AspectRatioFrameLayout
     * resize modes, and the audio-only surface manager.
     */
    @Test
    public void videoSurfacesAndAudioOnly() throws Exception {
        String url = vod();
        // Set before load so the view builds a TextureViewTarget inside the
        // AspectRatioFrameLayout.
        v.config.useTextureView = true;
        load("v", url);
        ready();
        AspectRatioFrameLayout layout = (AspectRatioFrameLayout) v.getChildAt(0);
        TextureViewTarget target = (TextureViewTarget) layout.getChildAt(0);
        StringBuilder sizes = new StringBuilder();
        player().addListener(new Player.Listener() {
            public void onSurfaceSizeChanged(int width, int height) {
                sizes.append(width).append(' ');
            }
        });
        SurfaceTexture texture = new SurfaceTexture(false);
        target.setSurfaceTexture(texture);
        target.onSurfaceTextureAvailable(texture, 1, 1);
        Surface first = target.getSurface();
        target.onSurfaceTextureDestroyed(texture);
        // Only widths are recorded: -1 after the texture became available, then 0 after it was
        // destroyed.
        assertEquals("-1 0 ", sizes.toString());
        // A new texture after the old one is destroyed gets a new surface; the old one is released.
        SurfaceTexture second = new SurfaceTexture(false);
        target.setSurfaceTexture(second);
        target.onSurfaceTextureAvailable(second, 1, 1);
        assertFalse(first.isValid());
        assertTrue(target.getSurface() != first && target.getSurface().isValid());

        // Both dimensions are exactly 1000 px, so the resize mode alone decides the measured size
        // for 1920x1080 video.
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        String[] modes = {"exactfit", "fill", null};
        // exactfit gives resize mode 3 (FILL), stretched to 1000x1000. fill gives 4 (ZOOM) at full
        // height: 1000 * 1920 / 1080 = 1777. No mode gives 0 (FIT) at full width: 1000 * 1080 /
        // 1920 = 562.
        String[] measured = {"3 1000x1000", "4 1777x1000", "0 1000x562"};
        for (int i = 0; i < modes.length; i++) {
            v.config.scaleMode = modes[i];
            wrapper().onVideoSizeChanged(new VideoSize(1920, 1080));
            // Lets main-looper work from the size change run before measuring.
            idle();
            layout.measure(spec, spec);
            assertEquals(measured[i], layout.getResizeMode() + " " + layout.getMeasuredWidth() + "x" + layout.getMeasuredHeight());
        }
        assertFalse(v.exo.isAudioFile());

        // A manifest with only audio sets makes isAudioFile() true.
        load("o", media("audio.mpd", HEAD + STATIC + AUDIO + END));
        ready();
        assertTrue(v.exo.isAudioFile());
        AudioOnlySurfaceManager audio = new AudioOnlySurfaceManager(v.getContext(), v, v.handler, v.playbackState);
        audio.prepareSurface();
        idle();
        ViewGroup built = (ViewGroup) v.getChildAt(0);
        // Turning the surface off empties the built container and removes it from the view.
        audio.onSurfaceStateChanged(true);
        idle();
        assertEquals(0, built.getChildCount());
        assertTrue(v.indexOfChild(built) < 0);
        // Turning the surface back on and preparing again builds a fresh container with a
        // TextureViewTarget as its first child.
        audio.onSurfaceStateChanged(false);
        audio.prepareSurface();
        idle();
        assertTrue(((ViewGroup) v.getChildAt(0)).getChildAt(0) instanceof TextureViewTarget);
    }
}
