/*
 * Immutable snapshot of one ad impression: the constructor takes nineteen values in field order
 * and stores each unchanged, with no validation or conversion. Readers use the public final fields
 * directly.
 */
package player.events;

import player.models.ads.AdFormat;
import player.models.ads.AdInfo;
import player.models.ads.VmapInfo;
import player.models.media.MediaFile;

/**
 * An ad impression: what the page knows of the ad that is shown.
 */
public final class AdImpressionEvent {
    public final AdInfo info;
    public final String adSystem;
    public final String adTitle;
    public final String adId;
    public final String clickThroughUrl;
    public final AdFormat format;
    public final String creativeType;
    public final String linear;
    public final MediaFile mediaFile;
    public final String tag;
    public final String vastVersion;
    public final String wrapper;
    public final VmapInfo vmap;
    public final String universalAdIdRegistry;
    public final String universalAdIdValue;
    /**
     * A boxed Boolean, so it can be null as well as true or false; unboxing a null here throws
     * NullPointerException.
     */
    public final Boolean conditionalAdOptOut;
    /**
     * Held by reference as passed, not copied, so later changes to the caller's array show here;
     * it may also be null.
     */
    public final String[] categories;
    public final Boolean mediaFileCompliance;
    public final String[] nonComplianceReasons;

    /**
     * Nineteen positional parameters in field order; neighbouring String parameters share a type,
     * so two swapped arguments still compile.
     */
    public AdImpressionEvent(AdInfo info, String adSystem, String adTitle, String adId, String clickThroughUrl, AdFormat format, String creativeType, String linear, MediaFile mediaFile, String tag, String vastVersion, String wrapper, VmapInfo vmap, String universalAdIdRegistry, String universalAdIdValue, Boolean conditionalAdOptOut, String[] categories, Boolean mediaFileCompliance, String[] nonComplianceReasons) {
        this.info = info;
        this.adSystem = adSystem;
        this.adTitle = adTitle;
        this.adId = adId;
        this.clickThroughUrl = clickThroughUrl;
        this.format = format;
        this.creativeType = creativeType;
        this.linear = linear;
        this.mediaFile = mediaFile;
        this.tag = tag;
        this.vastVersion = vastVersion;
        this.wrapper = wrapper;
        this.vmap = vmap;
        this.universalAdIdRegistry = universalAdIdRegistry;
        this.universalAdIdValue = universalAdIdValue;
        this.conditionalAdOptOut = conditionalAdOptOut;
        this.categories = categories;
        this.mediaFileCompliance = mediaFileCompliance;
        this.nonComplianceReasons = nonComplianceReasons;
    }
}
