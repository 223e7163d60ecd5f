package app.wake;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.concurrent.TimeUnit;

public final class WakeLockHelper {
    public static final long TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(1L);
    public static final Object lock = new Object();

    public static WakeLock wakeLock = null;

    /**
     * The lock object is built once under the class lock and reused by every later call. An intent
     * already carrying the wakefulintent extra skips the wakeLock.acquire(TIMEOUT_MILLIS) call, so
     * re-sending the same intent does not repeat it.
     */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (lock) {
            if (wakeLock == null) {
                wakeLock = new WakeLock(context, PowerManager.PARTIAL_WAKE_LOCK, "wake:com.google.firebase.iid.WakeLockHolder");
                wakeLock.lock.setReferenceCounted(true);
                wakeLock.referenceCounted = true;
            }

            boolean wasWakeful = intent.getBooleanExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", false);
            intent.putExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", true);

            ComponentName componentName = context.startService(intent);
            // If startService returns null, the method returns before wakeLock.acquire, and the
            // intent keeps the extra it was just given.
            if (componentName == null) {
                return null;
            }

            if (!wasWakeful) {
                wakeLock.acquire(TIMEOUT_MILLIS);
            }

            return componentName;
        }
    }
}
