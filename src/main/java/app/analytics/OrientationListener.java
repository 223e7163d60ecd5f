/*
 * Watches device orientation through sensor callbacks and reports a changed display orientation
 * code to the owning OrientationMonitor's sender.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import app.util.ActivityUtils;

public final class OrientationListener extends OrientationEventListener {
    public final OrientationMonitor owner;

    public OrientationListener(OrientationMonitor monitor, Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.owner = monitor;
    }

    /**
     * The angle argument is ignored; the code comes from the activity's display rotation, so
     * owner.context must be an Activity. Only a code that differs from the last one sent is
     * forwarded, and because the monitor starts at -1 the first valid code differs.
     */
    @Override
    public final void onOrientationChanged(int angle) {
        int orientation = ActivityUtils.toOrientationCode(ActivityUtils.getDisplayRotation((Activity) owner.context));
        if (orientation != owner.orientation) {
            owner.orientation = orientation;
            owner.sender.sendOrientation(owner.orientation);
        }
    }
}
