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
import player.core.SafeRegionTarget;

public final class SafeRegionBridge {

    public Handler handler;
    public PlayerEventHandler player;

    public SafeRegionBridge(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public final void onSafeRegion(final String safeRegionString) {
        // Parsing and padding changes run on the handler's thread, not the WebView bridge thread.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                PlayerBridge bridge = (PlayerBridge) player;
                // Without this early return, poll would give null. Each message consumes one
                // listener, and consumes it even when that listener has no view.
                if (bridge.safeRegionListeners.isEmpty()) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(safeRegionString);
                    // x and width are converted but only y and height are used
                    TypedValue.applyDimension(1, (float) object.getInt("x"), bridge.context.getResources().getDisplayMetrics());
                    // Unit 1 is COMPLEX_UNIT_DIP, so JavaScript dp values become pixels.
                    int y = (int) TypedValue.applyDimension(1, (float) object.getInt("y"), bridge.context.getResources().getDisplayMetrics());
                    TypedValue.applyDimension(1, (float) object.getInt("width"), bridge.context.getResources().getDisplayMetrics());
                    int height = (int) TypedValue.applyDimension(1, (float) object.getInt("height"), bridge.context.getResources().getDisplayMetrics());
                    PlayerLoader safeRegionTarget = (PlayerLoader) ((SafeRegionTarget) bridge.safeRegionListeners.poll());
                    View superView = safeRegionTarget.view;
                    if (superView != null) {
                        // The padding is the part of the view below the region. For example, y 100
                        // and height 500 in an 800 px view give 0.25, or 0.03125 when not padded.
                        float paddingFraction = 1.0f - ((float) (y + height)) / ((float) superView.getHeight());
                        SubtitleView subtitleImpl = safeRegionTarget.view;
                        if (!safeRegionTarget.padded) {
                            paddingFraction /= 8.0f;
                        }
                        if (subtitleImpl != null) {
                            subtitleImpl.setBottomPaddingFraction(paddingFraction);
                        }
                    }

                } catch (JSONException e) {
                    // A missing key or malformed JSON ends up here; no padding is changed.
                    Log.e("SAFEREGION", "Could not parse output of getSafeRegion().");
                }
            }
        });
    }
}
