package io.fabric.sdk.android;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A kit's own context, named by the kit's identifier and its files path.
 */
public class KitContext extends ContextWrapper {

    public final String identifier;
    public final String path;

    public KitContext(Context base, String identifier, String path) {
        super(base);
        this.identifier = identifier;
        this.path = path;
    }
}
