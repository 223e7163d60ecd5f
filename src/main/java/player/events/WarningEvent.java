package player.events;

/**
 * A warning from the page player.
 */
public final class WarningEvent {
    public final String message;

    public WarningEvent(String message) {
        this.message = message;
    }
}
