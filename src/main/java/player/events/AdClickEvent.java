/*
 * Immutable record of an ad click; the constructor stores format, tag and creativeType unchanged,
 * and any of them may be null.
 */
package player.events;

import player.models.ads.AdFormat;

/**
 * An ad was clicked.
 */
public final class AdClickEvent {
    public final AdFormat format;
    public final String tag;
    public final String creativeType;

    public AdClickEvent(AdFormat format, String tag, String creativeType) {
        this.format = format;
        this.tag = tag;
        this.creativeType = creativeType;
    }
}
