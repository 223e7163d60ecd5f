/*
 * An empty interface with no methods, implemented by AnalyticsTracker.
 */
package app.analytics;

public interface AnalyticsSink {

}
