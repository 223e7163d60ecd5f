package player.events;

/**
 * An ad failed; tag is the ad tag (or vmap), message the reason.
 */
public final class AdErrorEvent {
    public final String tag;
    public final String message;

    public AdErrorEvent(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }
}
