/*
 * Tests JavascriptPlayerBridge, the event bus of a JWPlayerView built by PlayerFixture. The tests
 * call the page-facing PlayerEvents interface directly with JSON strings, as the web page would.
 * Each call parses its payload into an event, mirrors state into the view's PlaybackState or
 * analytics tracker, and hands events to listeners on the main looper, so tests run idle() before
 * checking. Some calls send scripts back to the page through jsExecutor's queue, which the tests
 * count. Most listeners append to got, so its order is the delivery order.
 */
package player.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.analytics.AnalyticsEvent;

import com.longtailvideo.jwplayer.JWPlayerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.PlayerFixture;
import player.core.*;
import player.events.*;
import player.events.listeners.AdScheduleListener;
import player.helpers.AdStateHandler;
import player.models.ads.AdFormat;

@RunWith(RobolectricTestRunner.class)
public class JavascriptPlayerBridgeTest {

    /**
     * A field initializer, so JUnit builds a fresh player, with the fixture's statics reset, for
     * every test method.
     */
    final JWPlayerView view = PlayerFixture.setUp("https://cdn.example/live.m3u8");
    final JavascriptPlayerBridge bus = (JavascriptPlayerBridge) view.eventBus;
    /** The "PlayerEvents" interface the page calls; j() writes its JSON with ' for ". */
    final PlayerEvents page = (PlayerEvents) shadowOf(view.webView).getJavascriptInterface("PlayerEvents");
    final List<Object> got = new ArrayList<>();

    static String j(String json) {
        // Swaps every single quote for a double quote: j("{'a':1}") gives {"a":1}. A payload can
        // therefore contain no literal '.
        return json.replace('\'', '"');
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    AnalyticsEvent lastAnalytics() {
        // The latest event the tracker has queued for its bridge.
        List<AnalyticsEvent> sent = view.tracker.bridge.pendingEvents;
        return sent.get(sent.size() - 1);
    }

    long relayed() {
        // Counts queued calls that set the page to fullscreen, one per relay of the fullscreen
        // state.
        return view.jsExecutor.queue.pendingCalls.stream().filter(c -> c.script.equals("uiBridge.setFullscreen(true);")).count();
    }

    @Test
    public void pageEventsReachListenersOnTheMainThreadInOrder() throws Exception {
        // A seek that reached its listener off the main thread would be recorded as null.
        bus.seekListeners.add(e -> got.add(Thread.currentThread() == Looper.getMainLooper().getThread() ? e : null));
        bus.addControlBarVisibilityListener(got::add);
        // Page calls arrive on a thread other than main, as JavaScript interface calls do. Nothing
        // may reach a listener until the main looper runs.
        Thread js = new Thread(() -> {
            page.onSeek(j("{'position':12.5,'offset':40}"));
            page.onControlBarVisibilityChanged(true);
            page.onSeek(j("{'position':40,'offset':3}"));
        });
        js.start();
        js.join();
        assertTrue(got.isEmpty());
        idle();

        // Delivered in call order (seek, control bar, seek), each seek with its own offset.
        assertEquals(40, ((SeekEvent) got.get(0)).offset, 0);
        assertTrue(((ControlBarVisibilityEvent) got.get(1)).visible);
        assertEquals(3, ((SeekEvent) got.get(2)).offset, 0);
    }

    @Test
    public void pageEventsAreParsedIntoTheirEvents() {
        bus.addPlayListener(got::add);
        bus.seekedListeners.add(got::add);
        bus.metaListeners.add(got::add);
        page.onPlay(j("{'oldstate':'buffering','newstate':'playing'}"));
        page.onSeeked(j("{'position':61.5}"));
        page.onMeta(j("{'metadata':{'bitrate':2400,'codec':'avc1'}}"));
        idle();

        // The oldstate string maps to a PlayerState, and the numeric bitrate reads back as the
        // string "2400".
        assertEquals(PlayerState.BUFFERING, ((PlayEvent) got.get(0)).oldState);
        assertEquals(61.5, ((SeekedEvent) got.get(1)).position, 0);
        assertEquals("2400", ((MetaEvent) got.get(2)).metadata.values.get("bitrate"));
    }

    @Test
    public void pageStateIsMirroredIntoPlaybackState() {
        PlaybackState state = view.playbackState;
        page.onTime(j("{'position':3.5,'duration':10}"));
        page.onBufferChange(j("{'bufferPercent':45,'position':3.5,'duration':10}"));
        page.onFullscreen(j("{'fullscreen':true}"));
        page.onMute(j("{'mute':true}"));
        page.onLevelsChanged(j("{'currentQuality':2}"));
        page.onPlaybackRateChanged(j("{'playbackRate':1.5}"));
        page.onAudioTracks(j("{'tracks':[{'name':'English','language':'en','defaulttrack':true}]}"));
        page.onAudioTrackChanged(j("{'currentTrack':1}"));
        page.onCaptionsList(j("{'tracks':[{'id':'off','label':'Off'},{'id':'1','label':'EN','kind':'captions'}]}"));
        page.onCaptionsChanged(j("{'track':1}"));
        page.onVisualQuality(j("{'mode':'manual','reason':'api','label':{'label':'720p'}}"));
        page.onAdTime(j("{'client':'vast','position':4,'duration':15,'tag':'t'}"));
        page.onBuffer(j("{'oldstate':'idle'}"));
        idle();

        // onBuffer is handled last, so BUFFERING is the final state. duration is 15 because the ad
        // time overrides onTime's 10. Position stays 3.5 while the ad's 4 goes to adPosition.
        assertEquals(PlayerState.BUFFERING, state.state);
        assertEquals(3.5, state.position, 0);
        assertEquals(15, state.duration, 0);
        assertEquals(4, state.adPosition, 0);
        assertEquals(45, state.bufferPercent);
        assertTrue(state.fullscreen && state.muted);
        assertEquals(2, state.quality);
        assertEquals(1.5f, state.playbackRate, 0);
        assertTrue(state.audioTracks.get(0).isDefault);
        assertEquals(1, state.audioTrack);
        assertEquals("EN", state.captionsList.get(1).label);
        assertEquals(1, state.captionsTrack);
        assertEquals(VisualQualityEvent.Mode.MANUAL, state.visualQuality.mode);

        // An ad pause sets PAUSED even though its payload is not JSON.
        page.onAdPause("not json");
        idle();
        assertEquals(PlayerState.PAUSED, state.state);
    }

    @Test
    public void playerExceptionComesBackFromThePageOnce() {
        bus.addErrorListener(got::add);
        // An empty URL fails the native load; the page is told the id the exception is kept under.
        view.exo.load("cam-2", "", null, null, null, false, -1f, false, 1f);
        List<player.core.QueuedCall> calls = view.jsExecutor.queue.pendingCalls;
        String script = calls.get(calls.size() - 1).script;
        // The error script carries the stored exception's id as its last quoted argument. The
        // regex pulls out those digits to send back as exceptionIdentifier.
        assertTrue(script, script.startsWith("providerBridge.trigger('error', 'cam-2', 'cantLoadPlayer', '"));
        String error = j("{'message':'Cannot load','exceptionIdentifier':" + script.replaceAll(".*'(\\d+)'\\);$", "$1") + "}");
        // The same id is sent twice and then no id. Only the first error gets the stored
        // exception, because using the id removes it.
        page.onError(error);
        page.onError(error);
        page.onError(j("{'message':'no id'}"));
        idle();

        assertEquals("Cannot load", ((ErrorEvent) got.get(0)).message);
        assertEquals("No media URL to load", ((ErrorEvent) got.get(0)).exception.getMessage());
        assertNull(((ErrorEvent) got.get(1)).exception);
        assertEquals("no id", ((ErrorEvent) got.get(2)).message);
        assertNull(((ErrorEvent) got.get(2)).exception);
        // Ids count on from the one handed out; null is stored under none.
        assertEquals(-1, bus.reportFailure(null));
        assertEquals(1, bus.reportFailure(new RuntimeException()));
        assertEquals(1, bus.exceptions.size());
    }

    @Test
    public void playlistItemsAreCleanedAndTheCurrentItemTagsAnalytics() {
        bus.relatedOpenListeners.add(got::add);
        bus.relatedPlayListeners.add(got::add);
        // Spaces and the trailing newline are trimmed from file URLs, track files included. An
        // item without mediaid gets "".
        page.onPlaylist(j("[{'file':' https://cdn.example/a.mp4\\n','mediaid':'A1','tracks':[{'file':' a.vtt '}]},{'file':'b.mp4'}]"));
        page.onPlaylistItem(j("{'index':1,'item':{'file':'b.mp4','mediaid':'B2'}}"));
        page.onRelatedOpen(j("{'items':[{'mediaid':'R1'}]}"));
        page.onRelatedPlay(j("{'item':{'mediaid':'R2'}}"));
        page.onSetupError(j("{'message':'late'}"));
        idle();

        var playlist = view.playbackState.playlist;
        assertEquals("https://cdn.example/a.mp4", playlist.get(0).url);
        assertEquals("a.vtt", playlist.get(0).getCaptions().get(0).url);
        assertEquals("", playlist.get(1).mediaId);
        // The current item, index 1, sets the analytics id.
        assertEquals("B2", lastAnalytics().params.get("id"));
        assertEquals("R1", ((RelatedOpenEvent) got.get(0)).items.get(0).mediaId);
        assertEquals("R2", ((RelatedPlayEvent) got.get(1)).item.mediaId);

        // onPlaylist also accepts an object that wraps the array under "playlist".
        page.onPlaylist(j("{'playlist':[{'mediaid':'C3'}]}"));
        idle();
        assertEquals("C3", view.playbackState.playlist.get(0).mediaId);
    }

    @Test
    public void adEventsFromThePage() {
        AdStateHandler ads = new AdStateHandler();
        bus.addAdBreakEndListener(ads);
        bus.addAdSkippedListener(ads);
        bus.addAdBreakStartListener(got::add);
        bus.addAdPlayListener(got::add);
        bus.addAdScheduleListener(got::add);
        bus.addAdCompanionsListener(got::add);
        bus.addAdImpressionListener(got::add);
        bus.addAdMetaListener(got::add);
        bus.addAdViewableImpressionListener(got::add);
        page.onAdBreakStart(j("{'client':'googima','adposition':'mid','sequence':2,'podcount':3}"));
        page.onAdPlay(j("{'creativetype':'video/mp4','newstate':'playing','oldstate':'paused','tag':'t1'}"));
        page.onAdSchedule(j("{'client':'vast','tag':'vmap.xml','adbreaks':[{'tag':'a'},{'offset':'10','tag':['b','c']}]}"));
        page.onAdCompanions(j("{'tag':'t1','companions':[{'resource':'r.png','type':'image/png','width':300,'height':250}]}"));
        page.onAdImpression(j("{'tag':'t1','mediafile':{'file':'ad.mp4'},'vmap':{'breakid':'b1','timeoffset':'start'},"
                + "'conditionalAdOptOut':true,'categories':['x','y']}"));
        page.onAdMeta(j("{'adBreakId':'b1','adPlayId':'p1','viewable':1,'companions':[],'type':'linear','skipOffset':5,'adSchedule':{'tag':'s'}}"));
        page.onAdViewableImpression(j("{'adschedule':{'k':1},'skipoffset':7,'viewable':0}"));
        page.onAdBreakEnd(j("{'client':'vast'}"));
        idle();

        AdBreakStartEvent start = (AdBreakStartEvent) got.get(0);
        // The client "googima" maps to AdFormat.IMA.
        assertEquals(AdFormat.IMA, start.format);
        assertEquals(3, start.info.podCount);
        assertEquals(PlayerState.PAUSED, ((AdPlayEvent) got.get(1)).oldState);
        AdScheduleEvent schedule = (AdScheduleEvent) got.get(2);
        // A break without an offset defaults to "pre", and an array of tags becomes the break's
        // tags list.
        assertEquals("pre", schedule.adBreaks.get(0).offset);
        assertEquals("c", schedule.adBreaks.get(1).tags.get(1));
        assertEquals(250, ((AdCompanionsEvent) got.get(3)).companions.get(0).height);
        AdImpressionEvent impression = (AdImpressionEvent) got.get(4);
        assertEquals("ad.mp4", impression.mediaFile.file);
        assertTrue(impression.conditionalAdOptOut);
        assertArrayEquals(new String[]{"x", "y"}, impression.categories);
        AdMetaEvent meta = (AdMetaEvent) got.get(5);
        assertTrue(meta.viewable);
        assertEquals("s", meta.adSchedule.json.optString("tag"));
        assertEquals(7, ((AdViewableImpressionEvent) got.get(6)).skipOffset);
        // The vast break end marks the handler finished.
        assertTrue(ads.finished);

        page.onAdSkipped(j("{'client':'fw','creativetype':'c','tag':'t'}"));
        idle();
        // The fw skip turns finished off again; the next vast skip and fw break end make it true
        // once more.
        assertFalse(ads.finished);
        page.onAdSkipped(j("{'client':'vast','creativetype':'c','tag':'t'}"));
        page.onAdBreakEnd(j("{'client':'fw'}"));
        idle();
        assertTrue(ads.finished);
        // a skip without its tag and a break end that cannot be read are dropped
        page.onAdSkipped(j("{'client':'fw','creativetype':'c'}"));
        page.onAdBreakEnd("{");
        idle();
        assertTrue(ads.finished);
    }

    @Test
    public void fullscreenStateIsRelayedAndGatesViewable() {
        bus.viewableListeners.add(got::add);
        // Before the first relay there is no state to match, and play events relay nothing.
        page.onFullscreen(j("{'fullscreen':true}"));
        page.onViewable(j("{'viewable':1}"));
        page.onPlay(j("{'oldstate':'idle'}"));
        idle();
        assertTrue(got.isEmpty());
        assertEquals(0, relayed());

        // 500 ms after setup the player's fullscreen state goes to the listeners and the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The 500 ms relay sends the fullscreen state to the page once.
        assertEquals(1, relayed());
        page.onViewable(j("{'viewable':0}"));
        page.onViewable(j("{'viewable':3}"));
        page.onPlay(j("{'oldstate':'paused'}"));
        page.onAdPlay(j("{'creativetype':'video/mp4','newstate':'playing','oldstate':'paused','tag':'t'}"));
        idle();
        // Of viewable 0 and 3 only one event arrives, and it reads true. The play and ad play
        // relay twice more, so 1 + 2 = 3.
        assertEquals(1, got.size());
        assertTrue(((ViewableEvent) got.get(0)).viewable);
        assertEquals(3, relayed());
    }

    @Test
    public void setupErrorGoesToAnalytics() {
        page.onSetupError(j("{'message':'Invalid license key'}"));
        idle();
        AnalyticsEvent event = lastAnalytics();
        // A setup error becomes the analytics event "sse", with sec "300" and the message as sem.
        assertEquals("sse", event.name);
        assertEquals("300", event.params.get("sec"));
        assertEquals("Invalid license key", event.params.get("sem"));
    }

    @Test
    public void simpleEventsReachTheirListenersOnce() {
        // Queue length before the clicks, to compare at the end.
        int queued = view.jsExecutor.queue.pendingCalls.size();
        bus.addDisplayClickListener(new DisplayClickHandler(view.player));
        bus.addReadyListener(got::add);
        bus.addControlsListener(got::add);
        bus.warningListeners.add(got::add);
        bus.sharingClickListeners.add(got::add);
        bus.sharingOpenListeners.add(got::add);
        bus.sharingCloseListeners.add(got::add);
        bus.addCompleteListener(got::add);
        bus.addBeforePlayListener(got::add);
        bus.addBeforeCompleteListener(got::add);
        page.onDisplayClick("{}");
        page.onReady(j("{'setupTime':850}"));
        page.onControls(j("{'controls':true}"));
        page.onWarning(j("{'message':'slow network'}"));
        page.onSharingClick(j("{'method':'email'}"));
        page.onSharingOpen("");
        page.onSharingClose(null);
        page.onComplete("");
        page.onBeforePlay("");
        page.onBeforeComplete("");
        idle();

        // Ten page calls give 9 events in got: the display click goes only to its handler. Empty
        // and null payloads still deliver.
        assertEquals(9, got.size());
        assertEquals(850, ((ReadyEvent) got.get(0)).setupTime, 0);
        assertTrue(((ControlsEvent) got.get(1)).controls);
        assertEquals("slow network", ((WarningEvent) got.get(2)).message);
        assertEquals("email", ((SharingClickEvent) got.get(3)).method);
        assertTrue(got.get(8) instanceof BeforeCompleteEvent);
        // The native provider is no SafeRegionTarget, so a display click asks the page for nothing.
        assertEquals(queued, view.jsExecutor.queue.pendingCalls.size());
    }

    @Test
    public void missingKeysAndBadPayloadsKeepTheirDefaults() {
        bus.seekListeners.add(got::add);
        bus.seekedListeners.add(got::add);
        bus.addAdErrorListener(got::add);
        bus.addAdCompanionsListener(got::add);
        bus.addAdImpressionListener(got::add);
        bus.addAdViewableImpressionListener(got::add);
        page.onSeek(j("{'position':5}"));
        page.onSeeked("{}");
        page.onAdError(j("{'vmap':'v.xml'}"));
        page.onAdError("{}");
        page.onAdCompanions(j("{'tag':'t','companions':[{'resource':'r'}]}"));
        page.onAdImpression(j("{'tag':'t','nonComplianceReasons':[]}"));
        page.onAdViewableImpression("{}");
        page.onPlaylist(j("{'items':[{}]}"));
        page.onCaptionsList(j("{'tracks':[]}"));
        page.onCaptionsList("{");
        page.onPlaybackRateChanged(j("{'playbackRate':2}"));
        page.onPlaybackRateChanged("{}");
        page.onPlaylistItem(j("{'item':{'file':'b.mp4'}}"));
        page.onLevels("{");
        page.onAudioTracks("{");
        page.onAdTime(j("{'position':3}"));
        idle();

        // Seven deliveries: two seeks, two ad errors, companions, impression and viewable
        // impression. The other calls only touch state or are dropped.
        assertEquals(7, got.size());
        assertEquals(5, ((SeekEvent) got.get(0)).position, 0);
        // A missing offset reads 0, while a missing seeked position reads NaN.
        assertEquals(0, ((SeekEvent) got.get(0)).offset, 0);
        assertTrue(Double.isNaN(((SeekedEvent) got.get(1)).position));
        assertEquals("v.xml", ((AdErrorEvent) got.get(2)).tag);
        // A missing tag or message defaults to "unknown".
        assertEquals("unknown", ((AdErrorEvent) got.get(3)).tag);
        assertEquals("unknown", ((AdErrorEvent) got.get(3)).message);
        // The companions listener receives null for the entry that lacks its fields.
        assertNull(got.get(4));
        AdImpressionEvent impression = (AdImpressionEvent) got.get(5);
        assertNull(impression.conditionalAdOptOut);
        assertNull(impression.categories);
        assertNull(impression.mediaFile);
        assertEquals(0, impression.nonComplianceReasons.length);
        // A missing viewable reads 1.
        assertEquals(1, ((AdViewableImpressionEvent) got.get(6)).viewable);
        assertTrue(view.playbackState.playlist.isEmpty());
        assertNull(view.playbackState.captionsList);
        // playbackRate ends at 1 after the rate 2 and the empty payload.
        assertEquals(1f, view.playbackState.playbackRate, 0);
        assertNull(view.tracker.mediaId);
        assertNull(view.playbackState.levels);
        assertNull(view.playbackState.audioTracks);
        // An ad time without a duration leaves adPosition at 0.
        assertEquals(0, view.playbackState.adPosition, 0);
    }
}
