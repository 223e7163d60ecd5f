package player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import app.analytics.AdvertisingIdFetcher;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import player.core.update.CoreManager;

/**
 * Test helper: a JWPlayerView in an activity, set up with one stream as the signage app does,
 * the player's statics cleared and its AsyncTasks (install, advertising id, update) run inline.
 */
public final class PlayerFixture {

    public static JWPlayerView setUp(String file) {
        CoreManager.instance = null;
        AdvertisingIdFetcher.advertisingId = "";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JWPlayerView view = new JWPlayerView(activity, null);
        activity.setContentView(view);
        view.setup(new PlayerConfig.Builder().stretching("exactfit").playlist(Collections.singletonList(
                new PlaylistItem(null, null, file, null, null, null, null, null, null, null))).build());
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Runs the main looper task by task and gives the scripts the web view was asked to run. */
    public static List<String> evaluated(WebView webView) {
        List<String> scripts = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            String before = shadowOf(webView).getLastEvaluatedJavascript();
            looper.runOneTask();
            String after = shadowOf(webView).getLastEvaluatedJavascript();
            if (after != before) {
                scripts.add(after);
            }
        }
        return scripts;
    }
}
