/*
 * Immutable record of an ad start, holding tag and creativeType in that order.
 */
package player.events;

/**
 * An ad started.
 */
public final class AdStartedEvent {
    public final String tag;
    public final String creativeType;

    public AdStartedEvent(String tag, String creativeType) {
        this.tag = tag;
        this.creativeType = creativeType;
    }
}
