/*
 * Immutable record of an ad request, holding info, format, offset and tag as passed; offset stays
 * a String, so any parsing falls to the reader.
 */
package player.events;

import player.models.ads.AdFormat;
import player.models.ads.AdInfo;

/**
 * An ad was requested.
 */
public final class AdRequestEvent {
    public final AdInfo info;
    public final AdFormat format;
    public final String offset;
    public final String tag;

    public AdRequestEvent(AdInfo info, AdFormat format, String offset, String tag) {
        this.info = info;
        this.format = format;
        this.offset = offset;
        this.tag = tag;
    }
}
