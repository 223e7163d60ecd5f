/*
 * Immutable record of an ad break's end; the constructor stores info and format as given,
 * unchecked, so either may be null.
 */
package player.events;

import player.models.ads.AdFormat;
import player.models.ads.AdInfo;

/**
 * An ad break ended.
 */
public final class AdBreakEndEvent {
    public final AdInfo info;
    public final AdFormat format;

    public AdBreakEndEvent(AdInfo info, AdFormat format) {
        this.info = info;
        this.format = format;
    }
}
