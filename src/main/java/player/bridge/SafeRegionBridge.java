/*
 * Turns a safe-region rectangle, reported by JavaScript as JSON, into a bottom padding for
 * subtitles. The work is posted to handler, so parsing and the view change run on that handler's
 * thread, and player must be a PlayerBridge by then. Each report is spent on one target waiting in
 * the bridge's safeRegionListeners queue.
 */
package player.bridge;

import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.google.android.exoplayer2.ui.SubtitleView;

import org.json.JSONException;
import org.json.JSONObject;

import player.bridge2.PlayerLoader;
import player.core.PlayerBridge;
import player.core.PlayerEventHandler;

public final class SafeRegionBridge {

    public Handler handler;
    public PlayerEventHandler player;

    public SafeRegionBridge(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public final void onSafeRegion(final String safeRegionString) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                PlayerBridge bridge = (PlayerBridge) player;
                // With no target waiting, the string is dropped without being parsed.
                if (bridge.safeRegionListeners.isEmpty()) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(safeRegionString);
                    // x and width are converted but only y and height are used
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, object.getInt("x"), bridge.context.getResources().getDisplayMetrics());
                    // JavaScript dp values become pixels.
                    int y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, object.getInt("y"), bridge.context.getResources().getDisplayMetrics());
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, object.getInt("width"), bridge.context.getResources().getDisplayMetrics());
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, object.getInt("height"), bridge.context.getResources().getDisplayMetrics());
                    // Polled only after every key has been read, so a JSONException leaves the
                    // target queued for the next report.
                    PlayerLoader safeRegionTarget = (PlayerLoader) bridge.safeRegionListeners.poll();
                    View view = safeRegionTarget.subtitleView;
                    // A target without a subtitle view still uses up the report, and nothing
                    // changes.
                    if (view != null) {
                        // Example: a view 1000 px high with y 600 and height 200 px gives 1 -
                        // 800/1000 = 0.2; an unpadded target gets 0.2 / 8 = 0.025.
                        float paddingFraction = 1.0f - ((float) (y + height)) / ((float) view.getHeight());
                        SubtitleView subtitleView = safeRegionTarget.subtitleView;
                        if (!safeRegionTarget.padded) {
                            paddingFraction /= 8.0f;
                        }
                        if (subtitleView != null) {
                            subtitleView.setBottomPaddingFraction(paddingFraction);
                        }
                    }

                } catch (JSONException e) {
                    Log.e("SAFEREGION", "Could not parse output of getSafeRegion().");
                }
            }
        });
    }
}
