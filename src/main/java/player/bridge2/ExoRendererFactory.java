package player.bridge2;

import android.content.Context;

import c.c.a.a.d1.e_2;
import c.c.a.a.d1.k;

public final class ExoRendererFactory implements k.a_2 {
    public final Context context;

    public ExoRendererFactory(Context context) {
        this.context = context;
    }

    /**
     * Builds a new e_2 on every call, bound to the stored context.
     */
    @Override
    public final k a() {
        return new e_2(this.context);
    }
}
