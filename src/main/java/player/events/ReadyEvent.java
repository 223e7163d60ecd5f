package player.events;

/**
 * The page player is set up; setupTime is how long that took.
 */
public final class ReadyEvent {
    public final double setupTime;

    public ReadyEvent(double setupTime) {
        this.setupTime = setupTime;
    }
}
