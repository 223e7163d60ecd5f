/*
 * Stand-in for the Fabric kit host (not served by any registry): the first call of with() orders
 * the kits by their compareTo and initialises each (one per class) through the app's kit
 * code (Kit.injectParameters and Kit.initialize) on one background thread; later calls return
 * the same instance.
 */
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fabric {

    public static Fabric singleton;

    public final ExecutorService executorService = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Fabric");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            Map<Class<?>, Kit> byClass = new LinkedHashMap<>();
            for (Kit kit : kits) {
                byClass.putIfAbsent(kit.getClass(), kit);
            }
            // compareTo relates only pairs (two kits in a dependency chain may compare equal), so a
            // plain sort can put a kit before its dependency: each round takes the first kit that
            // no kit left compares below, or the first one left when the dependencies loop.
            List<Kit> left = new ArrayList<>(byClass.values());
            while (!left.isEmpty()) {
                Kit kit = left.get(0);
                for (Kit candidate : left) {
                    if (left.stream().noneMatch(other -> other.compareTo(candidate) < 0)) {
                        kit = candidate;
                        break;
                    }
                }
                left.remove(kit);
                kit.injectParameters(context.getApplicationContext(), singleton, new InitializationCallback<>(),
                        new IdManager(context));
                kit.initialize();
            }
        }
        return singleton;
    }
}
