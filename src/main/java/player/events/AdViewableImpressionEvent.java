/*
 * Immutable record sent when an ad becomes viewable, holding fourteen values stored unchanged by
 * the constructor. Unlike AdMetaEvent, it keeps the ad schedule as a bare JSONObject rather than
 * an AdSchedule, and viewable as an int rather than a boolean.
 */
package player.events;

import player.models.ads.AdFormat;
import player.models.ads.AdInfo;

import org.json.JSONObject;

/**
 * The ad became viewable.
 */
public final class AdViewableImpressionEvent {
    public final int skipOffset;
    /**
     * Held by reference, so changes made to this JSONObject elsewhere show here.
     */
    public final JSONObject adSchedule;
    public final String id;
    public final String tag;
    public final AdFormat format;
    public final AdInfo info;
    public final String offset;
    public final int witem;
    public final int wcount;
    public final String adBreakId;
    public final String adPlayId;
    /**
     * An int; this class gives no meaning to any of its values.
     */
    public final int viewable;
    public final String creativeType;
    public final String type;

    public AdViewableImpressionEvent(int skipOffset, JSONObject adSchedule, String id, String tag, AdFormat format, AdInfo info, String offset, int witem, int wcount, String adBreakId, String adPlayId, int viewable, String creativeType, String type) {
        this.skipOffset = skipOffset;
        this.adSchedule = adSchedule;
        this.id = id;
        this.tag = tag;
        this.format = format;
        this.info = info;
        this.offset = offset;
        this.witem = witem;
        this.wcount = wcount;
        this.adBreakId = adBreakId;
        this.adPlayId = adPlayId;
        this.viewable = viewable;
        this.creativeType = creativeType;
        this.type = type;
    }
}
