/*
 * Adds the current media id to analytics events and posts them through AnalyticsBridge. Timers are
 * started and stopped by key; stopping subtracts paused time from the elapsed time, lets
 * TimingEvent turn the result into parameters, then hands the event to trackOnce, which skips keys
 * already marked as sent. trackError builds an error event from a code and a trimmed message.
 */
package app.analytics;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTracker implements AnalyticsSink {
    public final AnalyticsBridge bridge;
    public final Map<String, Boolean> sentEvents;
    public final Map<String, TimingEvent> timers;
    public String mediaId;

    public AnalyticsTracker(AnalyticsBridge bridge) {
        this.bridge = bridge;
        this.sentEvents = new HashMap();
        this.timers = new HashMap();
        // Keys in TimingKeys.EVENT_KEYS are marked sent up front, so trackOnce never dispatches
        // events with those names.
        String[] keys = TimingKeys.EVENT_KEYS;

        for (String key : keys) {
            this.sentEvents.put(key, true);
        }
    }

    public final void dispatch(AnalyticsEvent e) {
        // The id param is added only when a media id is set; PlayerEventListener updates it for
        // each playlist item.
        if (!TextUtils.isEmpty(this.mediaId)) {
            String id = this.mediaId;
            e.params.put("id", id);
        }

        bridge.postEvent(e);
    }

    public final void startTiming(String eventKey) {
        TimingEvent e = new TimingEvent(eventKey);
        // Starting the same key again replaces the earlier timer and its start time.
        timers.put(eventKey, e);
    }

    public final void stopTiming(String eventKey) {
        long now = SystemClock.elapsedRealtime();
        TimingEvent e = timers.get(eventKey);
        if (e != null) {
            e.endTime = now;
            // E.g. started at 1000 ms and stopped at 4500 ms with 500 ms paused gives 3000 ms. A
            // key with no timer does nothing.
            long delta = e.endTime - e.startTime - e.pausedMs;
            e.recordTiming(delta);
            this.trackOnce(e);
        }
    }

    public final void trackOnce(TimingEvent e) {
        String key = e.getName();
        Boolean sent = sentEvents.get(key);
        if (sent == null || !sent) {
            this.dispatch(e);
            // Only "se" is marked after dispatch, so other names such as "ss" are sent on every
            // stop.
            if (key.equals("se")) {
                sentEvents.put(key, true);
            }
        }
    }

    public final void trackError(String event, int errorCode, String errorMessage) {
        AnalyticsEvent e = new AnalyticsEvent(event);
        boolean hasErrorMessage = false;

        if (errorMessage != null && errorMessage.length() > 0) {
            hasErrorMessage = true;
        }

        if (hasErrorMessage) {
            if (errorMessage.startsWith("Error loading player: ")) {
                // 22 is the prefix's length, so only the text after it is kept.
                errorMessage = errorMessage.substring(22);
            }

            // Messages are capped at 64 characters; a 100-character message keeps its first 64.
            if (errorMessage.length() > 64) {
                errorMessage = errorMessage.substring(0, 64);
            }

            e.params.put("sem", errorMessage);
        }

        String errCode = String.valueOf(errorCode);
        // sec is always set, even when there is no message.
        e.params.put("sec", errCode);
        this.dispatch(e);
    }
}
