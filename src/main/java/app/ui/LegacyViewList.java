/*
 * A deprecated holder for a mutable list of views that starts empty.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public final class LegacyViewList {

    public List<View> views = new ArrayList();
}
