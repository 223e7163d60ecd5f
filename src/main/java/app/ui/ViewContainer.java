/*
 * Holds a mutable list of views, created empty in the constructor.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewContainer {
    public List<View> views;

    public ViewContainer() {
        views = new ArrayList();
    }
}
