/*
 * Immutable record of a finished ad, holding format, tag and creativeType exactly as passed to the
 * constructor; nothing is checked, so null fields are possible.
 */
package player.events;

import player.models.ads.AdFormat;

/**
 * An ad played to its end.
 */
public final class AdCompleteEvent {
    public final AdFormat format;
    public final String tag;
    public final String creativeType;

    public AdCompleteEvent(AdFormat format, String tag, String creativeType) {
        this.format = format;
        this.tag = tag;
        this.creativeType = creativeType;
    }
}
