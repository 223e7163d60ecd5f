/*
 * Stand-in for the Fabric kit host (not served by any registry): the first call of with() orders
 * the kits by their compareTo and initialises each through the first commit's kit code (l.a and
 * l.g) on one background thread; later calls return the same instance.
 */
package io.fabric.sdk.android;

import android.content.Context;

import d.a.a.a.i;
import d.a.a.a.l;
import d.a.a.a.p.b.s;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fabric {

    public static Fabric singleton;

    public final ExecutorService c = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Fabric");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized Fabric with(Context context, l... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            l[] ordered = kits.clone();
            Arrays.sort(ordered);
            for (l kit : ordered) {
                kit.a(context.getApplicationContext(), singleton, new i<>(), new s(context));
                kit.g();
            }
        }
        return singleton;
    }
}
