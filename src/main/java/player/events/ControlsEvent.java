package player.events;

/**
 * The player controls were turned on or off.
 */
public final class ControlsEvent {
    public final boolean controls;

    public ControlsEvent(boolean controls) {
        this.controls = controls;
    }
}
