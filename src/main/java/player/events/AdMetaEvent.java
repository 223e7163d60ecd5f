/*
 * Immutable, flat record of the page's full description of the current ad: thirty-five public
 * final fields, each set once by the constructor from the argument of the same name, with no
 * checks or conversion. It overlaps AdImpressionEvent and AdViewableImpressionEvent, but some
 * shared names have other types here, so values cannot move between them unconverted.
 */
package player.events;

import player.models.ads.AdFormat;
import player.models.ads.AdInfo;
import player.models.ads.Companion;
import player.models.media.MediaFile;

import java.util.List;

/**
 * Everything the page reports about the current ad.
 */
public final class AdMetaEvent {
    public final AdFormat format;
    public final String adBreakId;
    public final String adPlayId;
    public final String offset;
    public final String id;
    public final String tag;
    public final AdInfo info;
    /**
     * Primitive ints such as sequence, witem and wcount can't be null; a value must reach the
     * constructor already as some number.
     */
    public final int sequence;
    public final int witem;
    public final int wcount;
    public final String adSystem;
    /**
     * An int here, as in AdViewableImpressionEvent; this class fixes no unit for it.
     */
    public final int skipOffset;
    /**
     * Wraps the raw JSONObject (see AdSchedule), so its contents are read through org.json where
     * they are used.
     */
    public final AdSchedule adSchedule;
    public final String adTitle;
    public final String description;
    public final String adId;
    public final String creativeId;
    public final String creativeAdId;
    /**
     * A boxed Boolean: null is a third possible value beside true and false, and unboxing it
     * throws NullPointerException.
     */
    public final Boolean conditionalAdOptOut;
    /**
     * An int here but a String in AdImpressionEvent, so the two can't be compared directly.
     */
    public final int vastVersion;
    public final String clickThroughUrl;
    public final String linear;
    public final Boolean mediaFileCompliance;
    /**
     * Arrays, like the companions list, are stored as passed, not copied, so later edits by the
     * caller appear in this event.
     */
    public final String[] nonComplianceReasons;
    public final MediaFile mediaFile;
    /**
     * A boolean here but an int in AdViewableImpressionEvent.
     */
    public final boolean viewable;
    public final String creativeType;
    public final String[] categories;
    public final String adMessage;
    public final List<Companion> companions;
    public final String skipMessage;
    public final String skipText;
    public final String type;
    public final String universalAdIdRegistry;
    public final String universalAdIdValue;

    /**
     * Thirty-five positional parameters matching field order; many neighbours share a type (String
     * or int), so a swapped argument still compiles.
     */
    public AdMetaEvent(AdFormat format, String adBreakId, String adPlayId, String offset, String id, String tag, AdInfo info, int sequence, int witem, int wcount, String adSystem, int skipOffset, AdSchedule adSchedule, String adTitle, String description, String adId, String creativeId, String creativeAdId, Boolean conditionalAdOptOut, int vastVersion, String clickThroughUrl, String linear, Boolean mediaFileCompliance, String[] nonComplianceReasons, MediaFile mediaFile, boolean viewable, String creativeType, String[] categories, String adMessage, List<Companion> companions, String skipMessage, String skipText, String type, String universalAdIdRegistry, String universalAdIdValue) {
        this.format = format;
        this.adBreakId = adBreakId;
        this.adPlayId = adPlayId;
        this.offset = offset;
        this.id = id;
        this.tag = tag;
        this.info = info;
        this.sequence = sequence;
        this.witem = witem;
        this.wcount = wcount;
        this.adSystem = adSystem;
        this.skipOffset = skipOffset;
        this.adSchedule = adSchedule;
        this.adTitle = adTitle;
        this.description = description;
        this.adId = adId;
        this.creativeId = creativeId;
        this.creativeAdId = creativeAdId;
        this.conditionalAdOptOut = conditionalAdOptOut;
        this.vastVersion = vastVersion;
        this.clickThroughUrl = clickThroughUrl;
        this.linear = linear;
        this.mediaFileCompliance = mediaFileCompliance;
        this.nonComplianceReasons = nonComplianceReasons;
        this.mediaFile = mediaFile;
        this.viewable = viewable;
        this.creativeType = creativeType;
        this.categories = categories;
        this.adMessage = adMessage;
        this.companions = companions;
        this.skipMessage = skipMessage;
        this.skipText = skipText;
        this.type = type;
        this.universalAdIdRegistry = universalAdIdRegistry;
        this.universalAdIdValue = universalAdIdValue;
    }
}
