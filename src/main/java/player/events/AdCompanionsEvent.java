package player.events;

import player.models.ads.Companion;

import java.util.List;

/**
 * The companion ads that go with the ad of tag.
 */
public final class AdCompanionsEvent {
    public final String tag;
    public final List<Companion> companions;

    public AdCompanionsEvent(String tag, List<Companion> companions) {
        this.tag = tag;
        this.companions = companions;
    }
}
