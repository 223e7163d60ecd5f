package app.wake;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import c.c.a.b.j.a_2;

import java.util.concurrent.TimeUnit;

public final class WakeLockHelper {
    public static final long TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(1L);
    public static final Object lock = new Object();

    public static a_2 wakeLock = null;

    /**
     * The lock object is built once under the class lock and reused by every later call. An intent
     * already carrying the wakefulintent extra skips the wakeLock.a(TIMEOUT_MILLIS) call, so
     * re-sending the same intent does not repeat it.
     */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (lock) {
            if (wakeLock == null) {
                wakeLock = new a_2(context, PowerManager.PARTIAL_WAKE_LOCK, "wake:com.google.firebase.iid.WakeLockHolder");
                wakeLock.b.setReferenceCounted(true);
                wakeLock.h = true;
            }

            boolean wasWakeful = intent.getBooleanExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", false);
            intent.putExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", true);

            ComponentName componentName = context.startService(intent);
            // If startService returns null, the method returns before the wakeLock.a call, and the
            // intent keeps the extra it was just given.
            if (componentName == null) {
                return null;
            }

            if (!wasWakeful) {
                wakeLock.a(TIMEOUT_MILLIS);
            }

            return componentName;
        }
    }
}
