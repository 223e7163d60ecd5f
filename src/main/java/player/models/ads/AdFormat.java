package player.models.ads;

/**
 * The ad client that plays an ad: VAST on the page, IMA or FreeWheel natively.
 */
public enum AdFormat {
    VAST, IMA, FW
}
