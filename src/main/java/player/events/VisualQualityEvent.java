package player.events;

import player.models.quality.QualityLevel;

/**
 * The quality level now shown, how it was chosen and why.
 */
public final class VisualQualityEvent {
    public final Mode mode;
    public final Reason reason;
    public final QualityLevel qualityLevel;

    public VisualQualityEvent(Mode mode, Reason reason, QualityLevel qualityLevel) {
        this.mode = mode;
        this.reason = reason;
        this.qualityLevel = qualityLevel;
    }

    public enum Mode {
        AUTO, MANUAL
    }

    public enum Reason {
        INITIAL, API, AUTO, UNKNOWN
    }
}
