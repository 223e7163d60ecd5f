/*
 * Robolectric tests of SplashActivity's routing against the Backend server. Set up as a given
 * device, the splash shows its progress bar and asks the server about the device. It then either
 * finishes and opens MainActivity with a layoutFlag extra, or stays with an expiry toast, or, when
 * offline, finishes without opening anything.
 */
package com.zentebex.signage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import backend.SignageServer;

import com.zentebex.signage.Backend;
import com.zentebex.signage.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Started per test in setUp and stopped in tearDown.
     */
    SignageServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches the splash as the given device and returns the layout MainActivity is opened with. */
    String route(String androidId) throws Exception {
        Backend.device(androidId);
        // Unlike play() in PlayMySignageActivityTest, setup() here lets the splash begin its own
        // cloud check.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        // Waits for the asynchronous check to end in finish().
        Backend.waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // "ScreensLayout" or "RegisterLayout", depending on what the server knows of the device.
        return next.getStringExtra("layoutFlag");
    }

    @Test
    public void routesByWhatTheServerKnowsOfTheDevice() throws Exception {
        assertEquals("ScreensLayout", route("5a1f00000000c0de"));   // trial device, status 1
        assertEquals("RegisterLayout", route("5a1f00000000f00d"));  // trial device, status 0
        assertEquals("ScreensLayout", route("9774d56d682e0001"));   // box device: userInfo object
        assertEquals("ScreensLayout", route("9774d56d682e0002"));   // box device: userInfo as JSON text
        assertEquals("RegisterLayout", route("0123456789abcdef"));  // unknown everywhere
    }

    @Test
    public void expiredTrialStaysOnSplash() throws Exception {
        // A trial device whose trial is already expired.
        Backend.device("5a1f00000000dead");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your trial is expired.", ShadowToast.getTextOfLatestToast());
        // An expired trial keeps the splash open and starts nothing.
        assertTrue(!splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineSplashCloses() throws Exception {
        Backend.device("5a1f00000000c0de");
        // Offline before the splash is built, so its first check already fails.
        Backend.offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Backend.waitFor(splash::isFinishing);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // No toast either: offline, the splash just closes.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
