package d.a.a.a.p.b;

import android.content.Context;

/**
 * The device identifiers a kit may read.
 */
public class s {

    public final Context context;

    public s(Context context) {
        this.context = context;
    }
}
