/*
 * Immutable record of an ad break's start; the constructor stores info and format as given, with
 * no checks, so either may be null.
 */
package player.events;

import player.models.ads.AdFormat;
import player.models.ads.AdInfo;

/**
 * An ad break started.
 */
public final class AdBreakStartEvent {
    public final AdInfo info;
    public final AdFormat format;

    public AdBreakStartEvent(AdInfo info, AdFormat format) {
        this.info = info;
        this.format = format;
    }
}
