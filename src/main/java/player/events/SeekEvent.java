package player.events;

/**
 * A seek was requested: from position to offset, in seconds.
 */
public final class SeekEvent {
    public final double position;
    public final double offset;

    public SeekEvent(double position, double offset) {
        this.position = position;
        this.offset = offset;
    }
}
