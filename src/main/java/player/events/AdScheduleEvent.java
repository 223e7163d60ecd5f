/*
 * Immutable record of the ad breaks planned for the item; the adBreaks list is stored by
 * reference, not copied, so the caller's later changes show here.
 */
package player.events;

import player.models.ads.AdBreak;
import player.models.ads.AdFormat;

import java.util.List;

/**
 * The ad breaks scheduled for the current item.
 */
public final class AdScheduleEvent {
    public final AdFormat format;
    public final List<AdBreak> adBreaks;
    public final String tag;

    public AdScheduleEvent(AdFormat format, List<AdBreak> adBreaks, String tag) {
        this.format = format;
        this.adBreaks = adBreaks;
        this.tag = tag;
    }
}
