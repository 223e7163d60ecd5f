/*
 * A named analytics event whose string parameters AnalyticsTracker fills in and AnalyticsBridge
 * turns into JSON.
 */
package app.analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent {
    public String name;
    public Map<String, String> params;


    public AnalyticsEvent(String name) {
        this.name = name;
        this.params = new HashMap();
    }

    public final String getName() {
        return this.name;
    }
}
