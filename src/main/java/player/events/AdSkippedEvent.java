/*
 * Immutable record of a skipped ad; its constructor order format, creativeType, tag differs from
 * AdClickEvent's format, tag, creativeType.
 */
package player.events;

import player.models.ads.AdFormat;

/**
 * An ad was skipped.
 */
public final class AdSkippedEvent {
    public final AdFormat format;
    public final String creativeType;
    public final String tag;

    public AdSkippedEvent(AdFormat format, String creativeType, String tag) {
        this.format = format;
        this.creativeType = creativeType;
        this.tag = tag;
    }
}
