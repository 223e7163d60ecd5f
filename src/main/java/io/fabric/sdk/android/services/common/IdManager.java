package io.fabric.sdk.android.services.common;

import android.content.Context;

/**
 * The device identifiers a kit may read.
 */
public class IdManager {

    public final Context context;

    public IdManager(Context context) {
        this.context = context;
    }
}
