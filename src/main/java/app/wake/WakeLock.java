/*
 * Creates a PowerManager wake lock once, with the given flags and tag, from the system power
 * service; acquire holds it for a bounded time.
 */
package app.wake;

import android.content.Context;
import android.os.PowerManager;

/**
 * A named wake lock.
 */
public class WakeLock {

    public final PowerManager.WakeLock lock;

    public boolean referenceCounted;

    public WakeLock(Context context, int flags, String tag) {
        lock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(flags, tag);
    }

    public void acquire(long timeoutMillis) {
        lock.acquire(timeoutMillis);
    }
}
