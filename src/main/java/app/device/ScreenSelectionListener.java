package app.device;

/**
 * The set-up steps a screen may run on itself; each does nothing unless the screen overrides it.
 */
public interface ScreenSelectionListener {

    default void readIntentExtras() {
    }

    default void bindViews() {
    }

    default void setupViews() {
    }

    default void setListeners() {
    }
}
