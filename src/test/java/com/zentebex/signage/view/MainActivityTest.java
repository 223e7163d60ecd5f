/*
 * Robolectric tests of MainActivity's register form and screen grid against an in-process
 * SignageServer, which is started fresh for each test. The "layoutFlag" extra chooses which layout
 * opens. Static DeviceInfo fields stand for the device and user. Backend.waitFor runs the main
 * looper until the server's answer has been handled. The tests check the toasts and views the
 * activity shows as well as the server's recorded state.
 */
package com.zentebex.signage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import app.device.DeviceInfo;
import app.model.MenuItem;
import app.model.Screen;
import app.network.request.queue.RequestManager;

import backend.SignageServer;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.zentebex.signage.Backend;
import com.zentebex.signage.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    SignageServer server;

    @Before
    public void setUp() throws Exception {
        // Backend.start also stops and drops any existing RequestManager, so requests go to this
        // server's base URL.
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    MainActivity open(String layoutFlag) {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("layoutFlag", layoutFlag)).setup().get();
    }

    /** Registers the device with the MAC below using the code, as a user typing it in. */
    MainActivity register(String mac, String code) {
        // The server records registrations under this MAC, as the trialMacs and boxMacs checks
        // show.
        DeviceInfo.macAddress = mac;
        MainActivity main = open("RegisterLayout");
        assertEquals(View.VISIBLE, main.registerLayout.getVisibility());
        main.activationCodeInput.setText(code);
        main.registerButton.performClick();
        return main;
    }

    String waitForToast() throws InterruptedException {
        // The toast text is null until one is shown, so tests expecting a second toast reset
        // ShadowToast first.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    List<String> labels(MainActivity main) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < main.screenGrid.getAdapter().getCount(); i++) {
            // Each cell is built through the adapter's getView, and its label is read from
            // textViewScreenName.
            View cell = main.screenGrid.getAdapter().getView(i, null, main.screenGrid);
            labels.add(((android.widget.TextView) cell.findViewById(R.id.textViewScreenName)).getText().toString());
        }
        return labels;
    }

    @Test
    public void emptyCodeAndOfflineAreRefusedBeforeAnyRequest() throws Exception {
        // A whitespace-only code is refused with a toast, and so is any code while offline. The
        // server shows no trial binding afterwards.
        register("5a1f0000000000ff", "   ");
        assertEquals("Please enter your activation code.", ShadowToast.getTextOfLatestToast());
        Backend.offline();
        register("5a1f0000000000ff", "TRIAL-STUDIO");
        assertEquals("Please connect your internet.", ShadowToast.getTextOfLatestToast());
        assertTrue(!server.state.getJSONObject("trialMacs").has("5a1f0000000000ff"));
    }

    @Test
    public void trialCodeBindsTheDeviceAndShowsItsScreens() throws Exception {
        List<Request<?>> sent = new ArrayList<>();
        // The listener records each request as it is queued; a trial registration queues three.
        RequestManager.get(RuntimeEnvironment.getApplication()).queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.add(request);
            }
        });
        // The code has spaces around it yet still binds, as the server's record below shows.
        MainActivity main = register("5a1f0000000000ff", " TRIAL-STUDIO ");
        Backend.waitFor(() -> main.screenGrid.getAdapter() != null);
        assertEquals(3, sent.size());
        for (Request<?> request : sent) {  // a POST left unanswered fails after its one timeout
            assertEquals(100000, request.getTimeoutMs());
            // Each request allows 100000 ms, and its retry policy rethrows the first TimeoutError,
            // so a timed-out request is not retried.
            assertThrows(TimeoutError.class, () -> request.getRetryPolicy().retry(new TimeoutError()));
        }
        // The MAC is now bound to the trial user "102" in the server's state.
        assertEquals("102", server.state.getJSONObject("trialMacs").getString("5a1f0000000000ff"));
        assertEquals(View.GONE, main.registerLayout.getVisibility());
        assertEquals(View.VISIBLE, main.screenLayout.getVisibility());
        assertEquals(List.of("Studio Lobby"), labels(main));
    }

    @Test
    public void trialLimitAndRefusedBoxCodeShowTheServersAnswer() throws Exception {
        register("5a1f0000000000ff", "TRIAL-GALLERY");
        assertEquals("Maximum 5 screens are allowed in Trial Period. For more screens, please upgrade", waitForToast());
        // The reset keeps the trial-limit toast from satisfying the next waitForToast.
        ShadowToast.reset();
        register("5a1f0000000000ff", "BOX-UNKNOWN");
        assertEquals("Invalid activation code.", waitForToast());
    }

    @Test
    public void boxCodeRegistersThroughLoginAndShowsTheUsersScreens() throws Exception {
        // A box code registers through login: boxMacs maps the MAC to userID 101, whose three
        // screens and user name then show.
        MainActivity main = register("9774d56d682e00ff", "BOX-HARBOUR-3");
        Backend.waitFor(() -> main.screenGrid.getAdapter() != null);
        assertEquals("{\"userID\":\"101\"}", server.state.getJSONObject("boxMacs").get("9774d56d682e00ff").toString());
        assertEquals(List.of("Front Window", "No Screen Name", "Counter"), labels(main));
        assertEquals("Harbour Cafe", main.userIdText.getText().toString());
    }

    @Test
    public void signUpOpensThePageAndBackClosesIt() {
        MainActivity main = open("RegisterLayout");
        main.signUpButton.performClick();
        // Robolectric only records the started activity, so SignUpWebViewActivity is built from
        // that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        SignUpWebViewActivity signUp = Robolectric.buildActivity(SignUpWebViewActivity.class, next).setup().get();
        WebView page = signUp.findViewById(R.id.webViewSignUp);
        assertEquals("https://signage.example/", shadowOf(page).getLastLoadedUrl());
        // Back on the sign-up page finishes the activity.
        signUp.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void gridShowsTheUsersScreensOrSaysThereAreNone() throws Exception {
        // Setting the user fields directly opens the grid without registering.
        DeviceInfo.userId = "101";
        DeviceInfo.userName = "Harbour Cafe";
        MainActivity main = open("ScreensLayout");
        Backend.waitFor(() -> main.screenGrid.getAdapter() != null);
        assertEquals(List.of("Front Window", "No Screen Name", "Counter"), labels(main));
        assertEquals("Harbour Cafe", main.userIdText.getText().toString());
        // User 106 has no screens, so the grid answers with a toast instead.
        DeviceInfo.userId = "106";
        open("ScreensLayout");
        assertEquals("No screens are assigned you yet.", waitForToast());
    }

    @Test
    public void openingAScreenHandsItsActivePostsToThePlayer() throws Exception {
        DeviceInfo.userId = "101";
        MainActivity main = open("ScreensLayout");
        Backend.waitFor(() -> main.screenGrid.getAdapter() != null);
        main.screenGrid.performItemClick(null, 0, 0);
        // The ProgressDialog shows while the screen's posts load; its closing marks the hand-over
        // to PlayMySignageActivity.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please wait...", shadowOf(wait).getMessage());
        Backend.waitFor(() -> !wait.isShowing());
        assertEquals(PlayMySignageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ArrayList<MenuItem> posts = DeviceInfo.menuItems;
        assertEquals(2, posts.size());
        assertEquals("image", posts.get(0).type);
        // Post links come back under the server's base URL.
        assertEquals(server.base + "/media/welcome.png", posts.get(0).link);
        assertEquals("8000", posts.get(0).duration);
        assertEquals(1, posts.get(0).sideBarItems.size());
        assertEquals("Fresh coffee all day", posts.get(0).sideBarItems.get(0).description);
        assertEquals(1, posts.get(0).footerItems.size());
        assertEquals("Open 7am to 7pm", posts.get(0).footerItems.get(0).text);
        assertEquals("video", posts.get(1).type);
        // The video post's duration comes back as "0".
        assertEquals("0", posts.get(1).duration);
    }

    @Test
    public void firstLivePostPlaysAloneAndInactivePostsAreNotPlayed() throws Exception {
        DeviceInfo.userId = "101";
        MainActivity main = open("ScreensLayout");
        Backend.waitFor(() -> main.screenGrid.getAdapter() != null);
        // The second screen hands over one post, the live stream, as the single menu item.
        main.screenGrid.performItemClick(null, 1, 0);
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(1, DeviceInfo.menuItems.size());
        assertEquals(server.base + "/media/harbour-cam.m3u8", DeviceInfo.menuItems.get(0).link);
        // The third screen has no posts: a toast is shown and DeviceInfo.menuItems is left null.
        main.screenGrid.performItemClick(null, 2, 0);
        assertEquals("No posts are found in this screen.", waitForToast());
        assertNull(DeviceInfo.menuItems);
    }
}
