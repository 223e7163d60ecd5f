/*
 * Tests Fabric's kit startup from inside the library's package, so the tests can reach
 * Fabric.singleton, executorService and injectParameters. K adds its identifier, the simple class
 * name, to the shared list ran when its background work runs. A to D form a DependsOn chain, Bad
 * throws and Off refuses to start. The first test expects each kit class to run once with
 * dependencies first; the second expects a kit's task to report cancellation, failure or result to
 * its callback.
 */
package io.fabric.sdk.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.services.concurrency.DependsOn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KitTest {

    /**
     * Static and shared by every kit, so each test clears it before starting kits.
     */
    static final List<String> ran = new ArrayList<>();

    static class K extends Kit<String> {
        public String doInBackground() {
            ran.add(getIdentifier());
            // Bad's failure reaches the callback as the message "bad".
            if (this instanceof Bad) throw new IllegalStateException("bad");
            return getIdentifier();
        }
        public String getIdentifier() { return getClass().getSimpleName(); }
        public String getVersion() { return "1"; }
    }
    @DependsOn(B.class) static class A extends K {}
    @DependsOn(C.class) static class B extends K {}
    @DependsOn(D.class) static class C extends K {}
    static class D extends K {}
    static class Bad extends K {}
    static class Off extends K {
        /**
         * Returning false here cancels the kit before doInBackground, and onCancelled then records
         * "cancelled".
         */
        public boolean onPreExecute() { return false; }
        public void onCancelled() { ran.add("cancelled"); }
    }

    @Test
    public void fabricRunsEachKitOnceDependenciesFirstAndCrashlyticsLogs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ran.clear();
        // Cleared so with() builds a new Fabric instead of returning one left by another test.
        Fabric.singleton = null;
        // Kits arrive out of order and C twice. Only D, C, B and A appear in ran, each once and
        // leaves first. Crashlytics is not a K, so it adds nothing to ran.
        Fabric fabric = Fabric.with(app, new A(), new C(), new B(), new D(), new Crashlytics(), new C());
        // A later with() returns the same instance.
        assertEquals(fabric, Fabric.with(app, new A(), new D()));
        // Waits on an empty task on the kits' executor before reading ran.
        fabric.executorService.submit(() -> {}).get();
        assertEquals(List.of("D", "C", "B", "A"), ran);

        Exception e = new IllegalStateException("no screens");
        Crashlytics.logException(e);
        // logException logs under the tag "Crashlytics" with the very throwable passed in.
        assertEquals(e, ShadowLog.getLogsForTag("Crashlytics").get(0).throwable);
    }

    @Test
    public void kitTaskReportsCancelFailureAndResult() throws Exception {
        ran.clear();
        List<String> ends = new ArrayList<>();
        InitializationCallback<String> callback = new InitializationCallback<String>() {
            public void success(String result) { ends.add(result); }
            public void failure(Exception e) { ends.add(e.getMessage()); }
        };
        // Built directly, not through with(), so each kit is injected and initialized by hand
        // below.
        Fabric host = new Fabric();
        for (K kit : new K[]{new Off(), new Bad(), new D()}) {
            kit.injectParameters(RuntimeEnvironment.getApplication(), host, callback, null);
            kit.initialize();
        }
        host.executorService.submit(() -> {}).get();
        assertEquals(List.of("cancelled", "Bad", "D"), ran);
        // A cancelled kit reports "Initialization cancelled: " followed by its identifier. Bad
        // reports its exception message and D its result.
        assertEquals(List.of("Initialization cancelled: Off", "bad", "D"), ends);
    }
}
