/*
 * Robolectric tests of two analytics paths in the player. Events the page raises through its
 * JavaScript interface are held in the tracker bridge's pending list until the page reports it has
 * finished loading. They are then evaluated as VRAnalytics.sendEvent calls in the order they
 * arrived. The advertising id is read from Amazon's secure settings into the setup script and
 * cached in shared preferences with a timestamp, which is reused until it is more than a day old.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import com.longtailvideo.jwplayer.JWPlayerView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import player.PlayerFixture;
import player.bridge.WebEventForwarder;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventsWaitForThePageThenGoOutInOrder() {
        JWPlayerView view = PlayerFixture.setUp("https://cam.example/hall.m3u8");
        // The interface registered on the WebView as "PlayerEvents" is fetched, so calls on it act
        // as the page's own script calling into Java.
        WebEventForwarder page = (WebEventForwarder) shadowOf(view.webView).getJavascriptInterface("PlayerEvents");
        // The playlist item's mediaid "hall-2" is what later events carry as "id".
        page.onPlaylistItem("{\"index\":0,\"item\":{\"file\":\"https://cam.example/hall.m3u8\",\"mediaid\":\"hall-2\"}}");
        // In the expected 'sem' the "Error loading player: " prefix is gone and the rest is cut to
        // its first 64 characters, ending at "hall tw".
        page.onSetupError("{\"message\":\"Error loading player: No playable sources found for the stream of screen 12 in hall two\"}");
        // Looper time passed before onReady is what 'sst' reports: 1250 ms here gives "1250".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
        view.jsBridge.onReady();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing has been evaluated yet because the page has not finished, so all three events
        // wait.
        assertEquals(3, view.tracker.bridge.pendingEvents.size());

        // Finishing the page at the base URL it was loaded with releases the queue in arrival
        // order.
        view.webClient.onPageFinished(view.webView, shadowOf(view.webView).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals(Arrays.asList("VRAnalytics.sendEvent('sse', {\"sec\":\"100\"});",
                "VRAnalytics.sendEvent('sse', {\"sec\":\"300\",\"sem\":\"No playable sources found for the stream of screen 12 in hall tw\",\"id\":\"hall-2\"});",
                "VRAnalytics.sendEvent('se', {\"sst\":\"1250\",\"sov\":\"15\",\"id\":\"hall-2\",\"ut\":\"3\"});"),
                PlayerFixture.evaluated(view.webView));
        assertTrue(view.tracker.bridge.pendingEvents.isEmpty());

        // once the page is there, events go straight out; setup timing goes once
        page.onSetupError("{\"message\":\"Error loading player: Invalid license key\"}");
        view.jsBridge.onReady();
        shadowOf(Looper.getMainLooper()).idle();
        // The shorter message goes out whole once the prefix is removed, and it is the last
        // script, so the second onReady sent no further 'se' event.
        assertEquals("VRAnalytics.sendEvent('sse', {\"sec\":\"300\",\"sem\":\"Invalid license key\",\"id\":\"hall-2\"});",
                shadowOf(view.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void advertisingIdFromAmazonSettingsIsCachedForADay() {
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        SharedPreferences cache = RuntimeEnvironment.getApplication().getSharedPreferences("jw_advertising_id_cache", 0);
        // With the manufacturer set to Amazon, the id comes from Settings.Secure "advertising_id".
        ShadowBuild.setManufacturer("Amazon");
        Settings.Secure.putString(settings, "advertising_id", "4f1c-amzn");
        JWPlayerView view = PlayerFixture.setUp("https://cam.example/hall.m3u8");
        assertEquals("4f1c-amzn", view.player.analytics.advertisingId);
        assertTrue(view.jsExecutor.queue.deferredCall.script.contains("\"advertisingId\":\"4f1c-amzn\""));
        assertEquals("4f1c-amzn", cache.getString("advertising_id", null));
        // The cache timestamp is kept so the next setup can be shown not to rewrite it.
        long cached = cache.getLong("last_cached_time", 0);

        // within a day the cached id is used
        Settings.Secure.putString(settings, "advertising_id", "9e07-amzn");
        // The changed setting is ignored because the cache is less than a day old.
        view = PlayerFixture.setUp("https://cam.example/hall.m3u8");
        assertEquals("4f1c-amzn", view.player.analytics.advertisingId);
        assertEquals(cached, cache.getLong("last_cached_time", 0));

        // later, limited tracking gives no id, and the cache is rewritten
        cache.edit().putLong("last_cached_time", cached - 86500000L).apply();
        // With limited tracking the id is null. It is left out of the script and removed from the
        // cache, and the player still becomes ready.
        Settings.Secure.putInt(settings, "limit_ad_tracking", 1);
        view = PlayerFixture.setUp("https://cam.example/hall.m3u8");
        assertEquals(null, view.player.analytics.advertisingId);
        assertFalse(view.jsExecutor.queue.deferredCall.script.contains("advertisingId"));
        assertFalse(cache.contains("advertising_id"));
        assertTrue(cache.getLong("last_cached_time", 0) >= cached);
        assertTrue(view.player.ready);
    }
}
