package com.zentebex.signage;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import app.device.DeviceInfo;
import app.network.request.queue.RequestManager;

import backend.SignageServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: the stub back end in-process, with the app pointed at it, and a wait that runs
 * the main looper while the app's threads and Volley work.
 */
public final class Backend {

    public static SignageServer start() throws Exception {
        SignageServer server = new SignageServer(0, SignageServer.DEFAULT_DATA);
        System.setProperty("signage.server", server.base);
        if (RequestManager.instance != null) {
            RequestManager.instance.queue.stop();
            RequestManager.instance = null;
        }
        return server;
    }

    /** A fresh start of the app on the device with this ANDROID_ID (the app's statics cleared). */
    public static void device(String androidId) {
        DeviceInfo.macAddress = null;
        DeviceInfo.trialDays = null;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper in real time until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
