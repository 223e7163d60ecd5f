package player.events;

/**
 * A sharing option was clicked; method is which one.
 */
public final class SharingClickEvent {
    public final String method;

    public SharingClickEvent(String method) {
        this.method = method;
    }
}
