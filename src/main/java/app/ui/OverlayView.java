/*
 * A plain View subclass that adds no behaviour beyond the base constructor.
 */
package app.ui;

import android.content.Context;
import android.view.View;

public final class OverlayView extends View {
    public OverlayView(Context context) {
        super(context);
    }
}
