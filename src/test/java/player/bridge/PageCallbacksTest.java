/*
 * Robolectric tests for two page-facing pieces: the safe-region round trip that sets the subtitle
 * bottom padding, and the launcher that opens links from the page. The safe-region test registers
 * the loader as a listener and checks the script sent to the page. It then feeds JSON answers
 * through the SafeRegionHandler interface and idles the main looper before each check, so posted
 * work has run. The launcher test reads each started activity from the shadow activity.
 */
package player.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.longtailvideo.jwplayer.JWPlayerView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import player.PlayerFixture;
import player.bridge2.PlayerLoader;

@RunWith(RobolectricTestRunner.class)
public class PageCallbacksTest {

    @Test
    public void safeRegionSetsTheSubtitlePadding() {
        JWPlayerView view = PlayerFixture.setUp("https://cam.example/hall.m3u8");
        PlayerLoader loader = (PlayerLoader) view.player.loader;
        // The 720-pixel height is the base for the padding fraction; in the padded case, (720 -
        // 576) / 720 gives the 0.2 checked below.
        loader.subtitleView.layout(0, 0, 1280, 720);
        SafeRegionBridge page = (SafeRegionBridge) shadowOf(view.webView).getJavascriptInterface("SafeRegionHandler");

        // Adding a listener asks the page for its region by evaluating JavaScript, and the answer
        // comes back through the handler.
        view.player.addSafeRegionListener(loader);
        assertEquals("SafeRegionHandler.onSafeRegion(JSON.stringify(playerInstance.getSafeRegion()));",
                shadowOf(view.webView).getLastEvaluatedJavascript());
        page.onSafeRegion("{\"x\":40,\"y\":60,\"width\":1200,\"height\":480}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.03125f, padding(loader), 1e-6f);
        // One answer removes the listener, so each request is served at most once.
        assertEquals(0, view.player.safeRegionListeners.size());

        // a padded view takes the whole fraction; bad output and answers nobody asked for change nothing
        loader.padded = true;
        view.player.addSafeRegionListener(loader);
        // The answer has no width or height, so the padding keeps its earlier value.
        page.onSafeRegion("{\"x\":40,\"y\":60}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.03125f, padding(loader), 1e-6f);
        page.onSafeRegion("{\"x\":0,\"y\":0,\"width\":1280,\"height\":576}");
        // Only the first of these two answers counts; it removed the listener, so the 360 answer
        // finds no one to serve.
        page.onSafeRegion("{\"x\":0,\"y\":0,\"width\":1280,\"height\":360}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.2f, padding(loader), 1e-6f);
    }

    @Test
    public void intentUriOpensOnlyABrowsableActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher launcher = new IntentLauncher(activity);
        // The URI names a component in another package; the started intent keeps only the https
        // data and the browsable category.
        launcher.openUri("intent://signage.example/menu?table=4#Intent;scheme=https;component=com.other/.Grabber;end");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://signage.example/menu?table=4", started.getDataString());
        assertEquals(Collections.singleton(Intent.CATEGORY_BROWSABLE), started.getCategories());
        assertNull(started.getComponent());

        // This URI has no closing ;end, and no activity is started.
        launcher.openUri("intent://signage.example/#Intent;scheme=https");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A link no installed app can open is logged, not thrown.
        shadowOf(activity.getApplication()).checkActivities(true);
        launcher.openUri("nosuchapp://signage.example/menu");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Reads the private padding fraction from the subtitle view by reflection, since the test
     * checks the value directly.
     */
    static float padding(PlayerLoader loader) {
        return ReflectionHelpers.getField(loader.subtitleView, "bottomPaddingFraction");
    }
}
