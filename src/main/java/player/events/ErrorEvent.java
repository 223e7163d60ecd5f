package player.events;

/**
 * A player error; exception is the native one behind it, if any.
 */
public final class ErrorEvent {
    public final String message;
    public final Exception exception;

    public ErrorEvent(String message, Exception exception) {
        this.message = message;
        this.exception = exception;
    }
}
