package player.events;

/**
 * A seek finished at position, in seconds (NaN when the page sent none).
 */
public final class SeekedEvent {
    public final double position;

    public SeekedEvent(double position) {
        this.position = position;
    }
}
