/*
 * Tests WakeLockHelper.startWakefulService and HandlerCallbackAdapter. Starting a service marks
 * the intent with a wakeful extra and acquires a wake lock kept in a static field. The lock is
 * released between 59 and 61 s after the last hold. A start that yields no component leaves the
 * lock unheld, while the same intent passed twice holds it only once. The adapter routes handler
 * messages to its delegate instead of handleMessage.
 */
package app.wake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class WakeLockHelperTest {

    /**
     * This is the extra the helper sets to true on each intent it starts.
     */
    static final String WAKEFUL = "com.google.firebase.iid.WakeLockHolder.wakefulintent";
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advancing Robolectric's system clock drives the timed release of the wake lock.
     */
    void pass(int seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
    }

    Intent sync() {
        return new Intent().setComponent(new ComponentName(app, "app.wake.Sync"));
    }

    @Test
    public void startsServiceWakefulHoldingLockOnceUntilTimeout() {
        // Clearing the static holder lets each test create and inspect its own lock.
        WakeLockHelper.wakeLock = null;
        Intent intent = sync();
        assertEquals(intent.getComponent(), WakeLockHelper.startWakefulService(app, intent));
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra(WAKEFUL, false));
        // The same intent, already carrying the wakeful extra, does not acquire again, so times
        // held stays 1.
        WakeLockHelper.startWakefulService(app, intent);
        PowerManager.WakeLock lock = WakeLockHelper.wakeLock.lock;
        assertEquals(1, shadowOf(lock).getTimesHeld());
        pass(59);
        assertTrue(lock.isHeld());
        pass(2);
        assertFalse(lock.isHeld());
    }

    @Test
    public void eachNewIntentHoldsAgainUnlessNoServiceStarts() {
        WakeLockHelper.wakeLock = null;
        Intent lost = new Intent("app.wake.LOST");
        // This context's startService returns null, so the helper returns null. It still sets the
        // extra but leaves the lock unheld.
        assertNull(WakeLockHelper.startWakefulService(new ContextWrapper(app) {
            public ComponentName startService(Intent service) { return null; }
        }, lost));
        assertTrue(lost.getBooleanExtra(WAKEFUL, false));
        PowerManager.WakeLock lock = WakeLockHelper.wakeLock.lock;
        assertFalse(lock.isHeld());
        WakeLockHelper.startWakefulService(app, sync());
        pass(30);
        WakeLockHelper.startWakefulService(app, sync());
        pass(40);
        // After holds at 0 s and 30 s, the lock is still held at 70 s because of the second hold.
        // It is released by 95 s, 65 s after that hold.
        assertTrue(lock.isHeld());
        pass(25);
        assertFalse(lock.isHeld());
    }

    @Test
    public void adapterHandsMessagesToDelegateNotHandler() {
        List<Integer> got = new ArrayList<>();
        // Handler.dispatchMessage calls handleMessage only when the callback returns false, so the
        // missing -1 shows the adapter consumed every message.
        Handler handler = new Handler(Looper.getMainLooper(), new HandlerCallbackAdapter(m -> got.add(m.what))) {
            public void handleMessage(Message m) { got.add(-1); }
        };
        handler.sendEmptyMessage(3);
        handler.obtainMessage(8).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3, 8), got);
    }
}
