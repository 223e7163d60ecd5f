/*
 * Immutable progress report for the playing ad; all six values are stored unchanged, with no check
 * that position lies between 0 and duration.
 */
package player.events;

import player.models.ads.AdFormat;

/**
 * Progress of the playing ad, in seconds.
 */
public final class AdTimeEvent {
    public final AdFormat format;
    public final String creativeType;
    /**
     * For example, position 7.5 with duration 30.0 is 25% of the way through.
     */
    public final double duration;
    public final double position;
    public final int sequence;
    public final String tag;

    public AdTimeEvent(AdFormat format, String creativeType, double duration, double position, int sequence, String tag) {
        this.format = format;
        this.creativeType = creativeType;
        this.duration = duration;
        this.position = position;
        this.sequence = sequence;
        this.tag = tag;
    }
}
