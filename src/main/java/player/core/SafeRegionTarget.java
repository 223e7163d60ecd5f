package player.core;

/**
 * Marker for a view model that wants the page's safe region (see PlayerBridge.addSafeRegionListener).
 */
public interface SafeRegionTarget {
}
