package player.models.ads;

/**
 * Base of the advertising configurations; type is the ad client they are for.
 */
public class AdConfig {
    public final AdFormat type;

    public AdConfig(AdFormat type) {
        this.type = type;
    }
}
