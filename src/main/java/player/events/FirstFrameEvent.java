package player.events;

/**
 * The first frame was shown; loadTime is the time it took.
 */
public final class FirstFrameEvent {
    public final double loadTime;

    public FirstFrameEvent(double loadTime) {
        this.loadTime = loadTime;
    }
}
