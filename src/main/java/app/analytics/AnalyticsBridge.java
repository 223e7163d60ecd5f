/*
 * Delivers analytics events to JavaScript in a WebView and queues them until a WebView is
 * attached. postEvent either sends at once or adds the event to pendingEvents, both under the
 * list's lock; PlayerEventListener.onWebViewReady sets webView and flushes that list under the
 * same lock.
 */
package app.analytics;

import android.os.Handler;
import android.webkit.WebView;

import app.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsBridge {
    public WebView webView;
    public final Handler handler;
    public final List<AnalyticsEvent> pendingEvents = new ArrayList();

    public AnalyticsBridge(Handler handler) {
        this.handler = handler;
    }

    /**
     * Locking on pendingEvents makes the null check and the add one step, so no event can be
     * queued after the flush has cleared the list.
     */
    public final void postEvent(AnalyticsEvent e) {
        List<AnalyticsEvent> list = pendingEvents;
        synchronized (list) {
            if (webView != null) {
                sendEvent(e);
            } else {
                list.add(e);
            }
        }
    }

    public final void sendEvent(AnalyticsEvent e) {
        String event = e.getName();
        JSONObject parameters = new JSONObject();

        try {
            for (Map.Entry<String, String> p : e.params.entrySet()) {
                parameters.put(p.getKey(), p.getValue());
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // The params become a JSON object literal, e.g. {"sec":"3"}, passed as the second argument
        // of VRAnalytics.sendEvent.
        String script = String.format("VRAnalytics.sendEvent('%s', %s);", event, parameters);
        // Evaluation is posted to the handler's thread, and webView is read when the Runnable
        // runs, not when it is posted.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                ActivityUtils.evaluateJs(AnalyticsBridge.this.webView, script);
            }
        });
    }
}
