package player.events;

/**
 * Whether the player is in view.
 */
public final class ViewableEvent {
    public final boolean viewable;

    public ViewableEvent(boolean viewable) {
        this.viewable = viewable;
    }
}
