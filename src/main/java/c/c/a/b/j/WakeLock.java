package c.c.a.b.j;

import android.content.Context;
import android.os.PowerManager;

/**
 * A named wake lock.
 */
public class a_2 {

    public final PowerManager.WakeLock b;

    public boolean h;

    public a_2(Context context, int flags, String tag) {
        b = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(flags, tag);
    }

    public void a(long timeoutMillis) {
        b.acquire(timeoutMillis);
    }
}
