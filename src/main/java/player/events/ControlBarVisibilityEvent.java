package player.events;

/**
 * The control bar was shown or hidden.
 */
public final class ControlBarVisibilityEvent {
    public final boolean visible;

    public ControlBarVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
