/*
 * Event names that AnalyticsTracker marks as already sent at construction, so trackOnce never
 * dispatches them.
 */
package app.analytics;

public final class TimingKeys {
    public static final String[] EVENT_KEYS = new String[]{"raw-ttff", "ima-ttff-exclusion"};
}
