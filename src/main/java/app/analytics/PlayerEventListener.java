/*
 * Receives player callbacks on behalf of the analytics tracker: it attaches the WebView that
 * releases the event queue and records the current media id. Event delivery depends on
 * onWebViewReady, because AnalyticsBridge keeps events in pendingEvents until webView is set.
 */
package app.analytics;

import android.webkit.WebView;

import player.events.PlaylistItemEvent;
import player.events.listeners.SetupErrorListener;
import player.events.listeners.PlaylistItemListener;
import player.core.web.PlayerConfig;
import player.core.update.CoreManager;
import player.playback.ExoPlayerAdapter;
import player.view.ViewStateListener;

import com.longtailvideo.jwplayer.JWPlayerView;

import java.util.List;

/**
 * This class routes player callbacks to the tracker. Of the methods here, only onWebViewReady and
 * onEvent(PlaylistItemEvent) do any work.
 */
public final class PlayerEventListener implements JWPlayerView.PlayerViewListener, ExoPlayerAdapter.TimingTracker, CoreManager.ViewListener, PlayerConfig.Listener, ViewStateListener, PlaylistItemListener, SetupErrorListener {
    public boolean ttffRecorded;
    public final AnalyticsTracker tracker;

    public PlayerEventListener(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onWebViewReady(WebView webView) {
        AnalyticsTracker tracker = this.tracker;
        AnalyticsBridge analyticsBridge = tracker.bridge;
        // Once this is set, postEvent sends directly instead of queueing.
        analyticsBridge.webView = webView;

        // Flush the events queued while no WebView was attached
        List<AnalyticsEvent> list = analyticsBridge.pendingEvents;
        // Holding the list lock while sending and clearing makes a concurrent postEvent wait until
        // the queue is empty; each queued event is sent once.
        synchronized (list) {
            for (AnalyticsEvent e : list) {
                analyticsBridge.sendEvent(e);
            }

            list.clear();
        }
    }

    @Override
    public final void onEvent(PlaylistItemEvent e) {
        // Later dispatches carry this item's media id as the id param.
        String videoId = e.item.mediaId;
        this.tracker.mediaId = videoId;
    }
}
