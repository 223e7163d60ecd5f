package app.analytics;

import android.content.Context;
import android.view.OrientationEventListener;

public final class OrientationMonitor {
    /**
     * -1 means the orientation is not known yet, so the first reading always differs from it and
     * is sent.
     */
    public int orientation = -1;
    public Context context;
    public PlayerStateSender sender;
    public OrientationEventListener orientationListener;

    public OrientationMonitor(Context context, PlayerStateSender sender) {
        this.context = context;
        this.sender = sender;
        this.orientationListener = new OrientationListener(this, this.context);
        // The context and sender are assigned first, because callbacks can arrive as soon as
        // enable() runs.
        this.orientationListener.enable();
    }

    /** Stops the sensor callbacks when the player is stopped. */
    public void disable() {
        this.orientationListener.disable();
    }

}
