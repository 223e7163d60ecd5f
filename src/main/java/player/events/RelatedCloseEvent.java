package player.events;

/**
 * The related-content overlay was closed; method is how.
 */
public final class RelatedCloseEvent {
    public final String method;

    public RelatedCloseEvent(String method) {
        this.method = method;
    }
}
