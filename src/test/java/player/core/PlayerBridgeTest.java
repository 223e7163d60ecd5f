/*
 * Robolectric tests for how the player bridge talks to its page. Before the page reports ready,
 * scripts wait in the event queue and the setup call is deferred behind named gates. The tests
 * check the order in which onReady replays those scripts, that later calls run at once, and that
 * ad media adds a gate. They also check that media URLs are trimmed and added to the web client's
 * allowed list, and how orientation, connection and provider are reported. The media helper builds
 * configs; the setup helper parses the deferred setup script.
 */
package player.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;

import app.analytics.PlayerStateSender;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.zentebex.signage.Backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

import player.PlayerFixture;
import player.license.keys.LicenseCheck;
import player.models.ads.AdFormat;
import player.models.ads.AdSource;
import player.models.captions.SubtitleEntry;
import player.playback.ProviderType;

@RunWith(RobolectricTestRunner.class)
public class PlayerBridgeTest {

    /**
     * The scripts queued by setup before the page is ready, in the order they must be replayed.
     */
    static final String[] QUEUED = {"uiBridge.sendMessage('cast', { active: false });",
            "providerBridge.trigger('providerChanged', null, false);", "providerBridge.init();",
            "providerBridge.setQualityEnabled(true);", "providerBridge.setAudioEnabled(true);",
            "providerBridge.setCaptionsEnabled(true);"};

    @Test
    public void setupWaitsBehindTheLicenceGateWhileQueuedCallsRunOnReady() throws Exception {
        JWPlayerView view = PlayerFixture.setUp("https://cam.example/hall.m3u8");
        EventQueue queue = view.jsExecutor.queue;
        assertEquals(ProviderType.PLAYER_PROVIDER, view.registry.activeType);
        List<String> scripts = new ArrayList<>();
        queue.pendingCalls.forEach(call -> scripts.add(call.script));
        assertEquals(Arrays.asList(QUEUED), scripts);
        // There is no licence key yet, so the setup call stays deferred.
        assertNull(view.jsExecutor.license);
        assertEquals("https://cam.example/hall.m3u8", setup(queue).getJSONArray("playlist").getJSONObject(0).getString("file"));
        // The deferred call's id lists the gates it still waits on; plain media needs only PLAYER.
        assertEquals("[PLAYER]", Arrays.toString(queue.deferredCall.id));

        // On ready, controls are enabled first, and then the queued scripts run in their queued
        // order.
        view.jsBridge.onReady();
        List<String> run = PlayerFixture.evaluated(view.webView);
        assertEquals("uiBridge.setControlsEnabled(true);", run.get(0));
        assertEquals(Arrays.asList(QUEUED), run.subList(1, 7));
        assertTrue(queue.pendingCalls.isEmpty());
        assertTrue(view.jsExecutor.ready);
        // Once ready, calls are evaluated straight away instead of being queued.
        view.play();
        assertEquals(Collections.singletonList("playerInstance.play();"), PlayerFixture.evaluated(view.webView));
        // the setup still waits for a key the page never gives
        assertTrue(queue.deferredCall.script.startsWith("playerInstance.setup("));

        // media with ads needs the ads check too
        view.player.setupPlayer(media(new PlaylistItem(null, null, "https://cam.example/ads.m3u8", null, null, null, null, null,
                Collections.singletonList(new AdSource("pre", "https://ads.example/vast.xml", AdFormat.FW)), null)));
        // An ad source adds the ADS gate, and the new setup clears the ready flag.
        assertEquals("[PLAYER, ADS]", Arrays.toString(queue.deferredCall.id));
        assertFalse(view.jsExecutor.ready);
    }

    @Test
    public void mediaUrlsAreWhitelistedAndTrimmed() throws Exception {
        JWPlayerView view = PlayerFixture.setUp("https://cam.example/hall.m3u8");
        // The first item's URL has surrounding spaces, which the setup JSON must not contain.
        view.player.setupPlayer(media(
                new PlaylistItem(null, null, " https://cam.example/foyer.m3u8 ", null, null, null, null,
                        Collections.singletonList(new SubtitleEntry("https://cam.example/foyer.vtt")), null, null),
                new PlaylistItem(null, null, "file:///sdcard/Signage/loop.mp4", null, null, null, null, null, null, null)));
        // The list keeps the earlier hall URL and gains the new media file and the subtitle file.
        assertTrue(view.webClient.allowedUrls.containsAll(Arrays.asList("file:///sdcard/Signage/loop.mp4",
                "https://cam.example/foyer.vtt", "https://cam.example/hall.m3u8")));
        JSONObject item = setup(view.jsExecutor.queue).getJSONArray("playlist").getJSONObject(0);
        assertEquals("https://cam.example/foyer.m3u8", item.getString("file"));
        assertEquals("https://cam.example/foyer.vtt", item.getJSONArray("tracks").getJSONObject(0).getString("file"));
    }

    @Test
    public void orientationConnectionAndProviderAreReported() {
        Backend.offline();
        // The network state is fixed before setup so the connection messages have known values.
        JWPlayerView view = PlayerFixture.setUp("https://cam.example/hall.m3u8");
        Activity activity = (Activity) view.getContext();
        // Rotation 270 must be reported as o 1, and rotation 180 later as o 0.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        view.jsBridge.onReady();
        // onReady registers exactly one accelerometer listener.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        List<String> run = PlayerFixture.evaluated(view.webView);
        // These three messages come after the seven startup scripts: the controls call and the six
        // queued ones.
        assertEquals(Arrays.asList("uiBridge.sendMessage('mobile-sdk-lt', {\"o\":1});",
                "uiBridge.sendMessage('mobile-sdk-lt', {\"cx\":1});", "uiBridge.sendMessage('mobile-sdk-lt', {\"cs\":0});"), run.subList(7, 10));

        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        ((app.analytics.OrientationListener) view.player.orientationMonitor.orientationListener).onOrientationChanged(180);
        assertEquals(Collections.singletonList("uiBridge.sendMessage('mobile-sdk-lt', {\"o\":0});"), PlayerFixture.evaluated(view.webView));

        PlayerStateSender sender = view.player.playerStateSender;
        // Each call passes a value out of range and must throw IllegalArgumentException; the
        // AssertionError is not caught, so it fails the test.
        for (Runnable bad : new Runnable[] {() -> sender.sendOrientation(2), () -> sender.sendConnectionType(-1)}) {
            try {
                bad.run();
                throw new AssertionError("accepted");
            } catch (IllegalArgumentException expected) {
                // out of range
            }
        }
        // stopping the player ends the sensor callbacks
        view.stop();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    static PlayerConfig media(PlaylistItem... items) {
        return new PlayerConfig.Builder().playlist(Arrays.asList(items)).build();
    }

    /**
     * The deferred script looks like playerInstance.setup(<json>);vpaid…, so the text between
     * those markers is the config JSON.
     */
    static JSONObject setup(EventQueue queue) throws Exception {
        String script = queue.deferredCall.script;
        return new JSONObject(script.substring("playerInstance.setup(".length(), script.indexOf(");vpaid")));
    }
}
