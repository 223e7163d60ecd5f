package player.utils;

/**
 * Optional player features. None is switched by configuration here, so each takes the default
 * its caller gives.
 */
public enum FeatureFlag {
    CHROMECAST,
    IMA,
    FREEWHEEL;

    public final boolean isEnabled(boolean defaultValue) {
        return defaultValue;
    }
}
