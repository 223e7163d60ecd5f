/*
 * Robolectric tests that drive PlayMySignageActivity against the server that Backend starts. Each
 * test reaches a screen the way the device does: the splash's cloud check, then MainActivity's
 * screen grid, then the activity that a grid click starts. Tests edit the server's in-memory JSON
 * (user 101's settings, its screens' posts) before or during playback. They then move the main
 * looper on in 16 ms frames with idle() and read views, the media player, the static
 * currentPostIndex and started intents. The field player holds the controller of the latest
 * activity so play() can stop it before starting the next one.
 */
package com.zentebex.signage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.device.DeviceInfo;
import app.model.MenuItem;

import backend.SignageServer;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.squareup.picasso.PicassoProvider;
import com.zentebex.signage.Backend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayMySignageActivityTest {

    static final String HARBOUR = "9774d56d682e0001";  // box device of user 101: loginDSB and checkMac
    static final String STUDIO = "5a1f00000000c0de";   // trial device of user 102, layout 1
    /**
     * Name parts for layouts 1 to 4. view() indexes this with n - 1 to build resource names, so n
     * must be 1 to 4.
     */
    static final String[] N = {"First", "Second", "Third", "Fourth"};

    /**
     * Started fresh in setUp and stopped in tearDown, so each test gets its own server state.
     */
    SignageServer server;
    /**
     * User 101's settings object, taken from the server state with org.json getJSONObject, which
     * returns the stored object itself. Puts on it therefore change what the server answers on its
     * next request.
     */
    JSONObject harbour;
    /**
     * Controller of the last activity started by start(). play() pauses and stops it before the
     * next run. keysAndStop stops it itself and sets this to null so play() doesn't stop it a
     * second time.
     */
    ActivityController<PlayMySignageActivity> player;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // The device installs the manifest's provider at app start; Robolectric leaves that out.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zentebex.signage.com.squareup.picasso");
        ShadowChoreographer.setPaused(true);  // frames as the clock runs: a ticker does not run it ahead
        // Gives promo.mp4 a 3000 ms length and no preparation delay in the shadow player. The
        // video tests idle 2900 and then 100 around that end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base + "/media/promo.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Read after Backend.start, because the state must exist before user() can reach it.
        harbour = user("101").getJSONObject("settings");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the live record in the server's users map, not a copy, so tests can change a user
     * mid-run.
     */
    JSONObject user(String id) throws Exception {
        return server.state.getJSONObject("users").getJSONObject(id);
    }

    /** The device's way to a screen's posts: the splash's check, the grid, OK on the screen. */
    PlayMySignageActivity play(String androidId, int screen) throws Exception {
        // Loops over layouts call play() once per pass, so the previous activity is paused and
        // stopped before the next one starts.
        if (player != null) {
            player.pause().stop();
        }
        // Chooses which device the app presents as; the id constants above map to users 101 and
        // 102.
        Backend.device(androidId);
        // Only created, not resumed. The cloud check is started by calling checkMacInCloud
        // directly on the next line.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        splash.checkMacInCloud();
        // The check completes asynchronously, so the test waits on the started intent instead of a
        // fixed delay.
        Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Built from the splash's own intent so it receives the extras the splash set, such as
        // layoutFlag.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The grid gets its adapter only after the screens have loaded.
        Backend.waitFor(() -> main.screenGrid.getAdapter() != null);
        // Stands for OK on that grid position. In these tests screen 0 of user 101 holds an image
        // post then a video post, and screen 1 holds a live post.
        main.screenGrid.performItemClick(null, screen, 0);
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return start(shadowOf(main).getNextStartedActivity());
    }

    PlayMySignageActivity start(Intent intent) {
        // setup() runs create, start and resume, so playback has begun by the time this returns.
        player = Robolectric.buildActivity(PlayMySignageActivity.class, intent).setup();
        return player.get();
    }

    /** The view of layout n named by the pattern, e.g. "imageView%sLayout". */
    static View view(Activity activity, String pattern, int n) {
        // Resolves the id by name at runtime. For example, pattern "imageView%sLayout" with n = 2
        // looks up imageViewSecondLayout.
        return activity.findViewById(activity.getResources().getIdentifier(String.format(pattern, N[n - 1]), "id", activity.getPackageName()));
    }

    /** Runs the clock on by ms, a frame at a time. */
    static void idle(long ms) {
        // Steps of at most 16 ms let each frame callback and posted delay fire at its own time.
        // idle(40) runs 16, 16 and 8 ms, and a ms of zero or less runs nothing.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
        }
    }

    static Intent reloaded(PlayMySignageActivity play) throws Exception {
        // After its last post the activity finishes and starts its successor. The successor's
        // intent is returned so the test can start() it.
        Backend.waitFor(() -> shadowOf(play).peekNextStartedActivity() != null);
        assertTrue(play.isFinishing());
        return shadowOf(play).getNextStartedActivity();
    }

    @Test
    public void imagePostShowsInEachLayoutForItsDuration() throws Exception {
        // Each pass changes activatedLayout and opens screen 0 anew, so the new activity picks up
        // layout n.
        for (int n = 1; n <= 4; n++) {
            harbour.put("activatedLayout", "" + n);
            PlayMySignageActivity play = play(HARBOUR, 0);
            // Taken after setup, so the post's duration is measured from when the activity is up.
            long start = SystemClock.uptimeMillis();
            ImageView image = (ImageView) view(play, "imageView%sLayout", n);
            Backend.waitFor(() -> image.getDrawable() != null);
            // Runs to 20 ms before the 8000 ms mark. For example, with start 1000 and now 1300
            // this idles 7680 ms. Post 0 must still be current here and post 1 current 40 ms
            // later, pinning the image's duration to 8 s within a frame.
            idle(start + 7980 - SystemClock.uptimeMillis());
            assertEquals(0, PlayMySignageActivity.currentPostIndex);
            idle(40);
            assertEquals(1, PlayMySignageActivity.currentPostIndex);
            // The image view of the finished post is hidden once the next post takes over.
            assertEquals(View.GONE, image.getVisibility());
        }
    }

    @Test
    public void videoPostPlaysOnTheLayoutsSurfaceUntilItCompletes() throws Exception {
        for (int n = 1; n <= 4; n++) {
            harbour.put("activatedLayout", "" + n);
            PlayMySignageActivity play = play(HARBOUR, 0);
            idle(8000 + 50);  // the image post before it
            // The activity's own MediaPlayer, created for the video post that follows the 8 s
            // image.
            ShadowMediaPlayer video = shadowOf(play.mediaPlayer);
            assertEquals(DataSource.toDataSource(server.base + "/media/promo.mp4"), video.getDataSource());
            // The video shows in layout n's relative layout, drawn on that layout's surface view.
            // The surface holder's callbacks include the activity itself.
            assertEquals(View.VISIBLE, view(play, "relativeLayout%sLayout", n).getVisibility());
            SurfaceView surface = (SurfaceView) view(play, "surfaceView%sLayout", n);
            assertTrue(shadowOf(surface).getFakeSurfaceHolder().getCallbacks().contains(play));
            // Against the 3000 ms media registered in setUp, the player is still STARTED at 2900
            // ms and IDLE again by 3000 ms.
            idle(2900);
            assertEquals(ShadowMediaPlayer.State.STARTED, video.getState());
            idle(100);
            assertEquals(ShadowMediaPlayer.State.IDLE, video.getState());
            reloaded(play);  // it was the last post
        }
    }

    @Test
    public void livePostGoesToTheLayoutsPlayerAndStays() throws Exception {
        for (int n = 1; n <= 4; n++) {
            harbour.put("activatedLayout", "" + n);
            // Screen 1 is the live-post screen, so no image shows and the layout's live player is
            // current.
            PlayMySignageActivity play = play(HARBOUR, 1);
            JWPlayerView live = (JWPlayerView) view(play, "jwplayer%sLayoutLive", n);
            assertEquals(View.VISIBLE, view(play, "relativeLayout%sLayoutLive", n).getVisibility());
            assertEquals(View.GONE, view(play, "imageView%sLayout", n).getVisibility());
            assertSame(live, play.currentLivePlayer);
            // The activity sets up the player with exactfit scaling and a single playlist item,
            // the server's stream URL.
            assertEquals("exactfit", live.config.scaleMode);
            assertEquals(1, live.config.playlist.size());
            assertEquals(server.base + "/media/harbour-cam.m3u8", live.config.playlist.get(0).url);
            List<String> calls = new ArrayList<>();
            // Scripts queued for the player's web view. Play and hiding the controls must both be
            // among them, in any order.
            live.jsExecutor.queue.pendingCalls.forEach(call -> calls.add(call.script));
            assertTrue(calls.containsAll(List.of("playerInstance.play();", "playerInstance.setControls(false);")));
            // A whole minute passes without leaving post 0 or starting a reload, so a live post
            // stays on screen.
            idle(60000);
            assertEquals(0, PlayMySignageActivity.currentPostIndex);
            assertNull(shadowOf(play).getNextStartedActivity());
        }
    }

    @Test
    public void footerLogoAndSidebarDressTheLayouts() throws Exception {
        harbour.put("activatedLayout", "4");
        PlayMySignageActivity play = play(HARBOUR, 0);
        String once = "Open 7am to 7pm\t\t";  // the inactive entry left out
        // The footer entry is doubled nine times with two tabs between copies. Each doubling turns
        // length L into 2L + 2, so nine of them give 512L + 2 × 511 = 512L + 1022.
        assertEquals(512 * once.length() + 1022, play.fourthLayoutText.length());  // doubled 9 times
        assertTrue(play.fourthLayoutText.getText().toString().startsWith(once + "\t\t" + once));
        // The footer's background and text colours come from the user's settings.
        assertEquals(Color.parseColor("#1B3A4B"), ((ColorDrawable) play.fourthLayoutText.getBackground()).getColor());
        assertEquals(Color.WHITE, play.fourthLayoutText.getCurrentTextColor());
        // The logo card shows with these settings, and the logo image loads through Picasso, which
        // is why setUp registers its provider.
        assertEquals(View.VISIBLE, play.fourthLayoutLogoCard.getVisibility());
        Backend.waitFor(() -> play.fourthLayoutLogo.getDrawable() != null);
        assertEquals("What's on", play.fourthLayoutSideBarText.getText().toString());
        assertEquals(Color.parseColor("#F2E8CF"), ((ColorDrawable) play.fourthLayoutSideBarText.getBackground()).getColor());
        assertEquals(Color.parseColor("#1B3A4B"), play.fourthLayoutSideBarText.getCurrentTextColor());
        // The sidebar is rendered as HTML in a web view: a marquee scrolling up, with each entry's
        // title in a label and its description in a paragraph.
        assertEquals("<marquee scrolldelay=\"120\" style=\"height: 100%; color: #FFFFFF;\" direction = \"up\">"
                + "<strong><label style=\"font-size: 22px \">Today</label></strong><br/><p style=\"font-size: 16px \">Fresh coffee all day</p></marquee>",
                shadowOf(play.fourthLayoutWebView).getLastLoadDataWithBaseURL().data);

        // No logo, a footer of 200 characters or more, markup in a sidebar entry
        harbour.put("activatedLayout", "2").put("logoStatus", "0");
        // First post of screen 0. Changing it here changes the list the next play() fetches.
        JSONObject post = user("101").getJSONArray("screens").getJSONObject(0).getJSONArray("posts").getJSONObject(0);
        // "Fresh bread " is 12 characters. 17 copies make 204, cut to 197 plus a period gives 198,
        // and the footer's two tabs bring it to 200.
        String longFooter = "Fresh bread ".repeat(17).substring(0, 197) + ".";  // 200 with its tabs
        post.getJSONArray("footer").getJSONObject(0).put("description", longFooter);
        post.getJSONArray("sidebar").getJSONObject(0).put("title", "Tea & \"cake\" <b>");
        PlayMySignageActivity play2 = play(HARBOUR, 0);
        // At 200 characters the footer is not doubled; the text is the single entry and its tabs.
        assertEquals(longFooter + "\t\t", play2.secondLayoutText.getText().toString());
        assertEquals(View.GONE, play2.secondLayoutLogoCard.getVisibility());
        // With the logo off, the footer text takes the full width at weight 1.
        LinearLayout.LayoutParams wide = (LinearLayout.LayoutParams) play2.secondLayoutText.getLayoutParams();
        assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, wide.width);
        assertEquals(1f, wide.weight, 0);
        harbour.put("activatedLayout", "3");
        play2 = play(HARBOUR, 0);
        // The sidebar title is HTML-escaped before it goes into the marquee: &, quotes and < >
        // each become entities.
        assertTrue(shadowOf(play2.thirdLayoutWebView).getLastLoadDataWithBaseURL().data
                .contains("\">Tea &amp; &quot;cake&quot; &lt;b&gt;</label>"));
    }

    @Test
    public void sidebarOfALivePostSlidesOutAndBackEveryDuration() throws Exception {
        // Turns the sidebar animation on with a 4000 ms period.
        harbour.put("sideBarAnimationStatus", "1").put("sideBarAnimationDuration", "4000");
        for (int n = 3; n <= 4; n++) {
            harbour.put("activatedLayout", "" + n);
            PlayMySignageActivity play = play(HARBOUR, 1);
            View sidebar = view(play, "linearLayout%sLayout", n);
            View media = view(play, "linearLayout%sContainer", n);
            // Three checks 4010 ms apart. The sidebar starts hidden with media weight 1, slides in
            // with media weight 0.75, then hides again at weight 1.
            for (float weight : new float[] {1f, .75f, 1f}) {
                assertEquals(weight == 1f ? View.GONE : View.VISIBLE, sidebar.getVisibility());
                assertEquals(weight, ((LinearLayout.LayoutParams) media.getLayoutParams()).weight, 0);
                idle(4010);
            }
        }
    }

    @Test
    public void afterTheLastPostTheScreenRestartsOnTheServersNewList() throws Exception {
        PlayMySignageActivity play = play(HARBOUR, 0);
        // Set after this activity started, so only the reloaded activity sees layout 1.
        harbour.put("activatedLayout", "1");
        JSONArray posts = user("101").getJSONArray("screens").getJSONObject(0).getJSONArray("posts");
        // Appends an active image post with an empty postDuration and a {base} placeholder in its
        // link.
        posts.put(new JSONObject().put("status", "Active").put("type", "image").put("link", "{base}/media/menu.png").put("postDuration", ""));
        // One 8 s image and the 3000 ms video run the screen to its end, which triggers the
        // reload.
        idle(8000 + 3010);  // the image, then the video
        // Starting the successor fetches the server's changed list into DeviceInfo.menuItems.
        PlayMySignageActivity next = start(reloaded(play));
        List<MenuItem> list = DeviceInfo.menuItems;
        assertEquals(3, list.size());  // inactive post, sidebar and footer entries dropped
        assertEquals(1, list.get(0).sideBarItems.size());
        assertEquals(1, list.get(0).footerItems.size());
        // The second item, the video post, carries duration "0".
        assertEquals("0", list.get(1).duration);
        // The {base} placeholder is replaced with the server's base URL.
        assertEquals(server.base + "/media/menu.png", list.get(2).link);
        assertEquals(View.VISIBLE, next.firstLayoutRoot.getVisibility());  // settings asked again

        // Second round: an active live post with duration "0" is appended.
        posts.put(new JSONObject().put("status", "Active").put("type", "live").put("link", "{base}/media/deck.m3u8").put("postDuration", "0"));
        idle(8000 + 3010);  // "" plays the last image for 0 ms
        PlayMySignageActivity live = start(reloaded(next));
        // With the live post in the list, the reloaded list holds a single item, and the activity
        // plays that live link.
        assertEquals(1, DeviceInfo.menuItems.size());
        // The played URL is the post's link with a token query appended.
        assertTrue(live.firstLayoutLivePlayer.config.playlist.get(0).url.startsWith(server.base + "/media/deck.m3u8?token="));
    }

    @Test
    public void expiredTrialOrNoNetworkKeepsTheLastPost() throws Exception {
        // User 102's trial device. Its trial is expired only after this activity has started.
        PlayMySignageActivity play = play(STUDIO, 0);
        user("102").put("trialDays", "0");
        // Within 5 s the activity checks with the server again and shows the expiry toast. It
        // stays open with the image still visible.
        idle(5000);
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your trial is expired.", ShadowToast.getTextOfLatestToast());
        assertFalse(play.isFinishing());
        assertEquals(View.VISIBLE, play.firstLayoutImage.getVisibility());
        // Trial restored and play restarted. This time the network is cut, so the toast asks for a
        // connection and no activity is started.
        user("102").put("trialDays", "12");
        play = play(STUDIO, 0);
        Backend.offline();
        idle(5000);
        assertEquals("Please connect your internet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(play).getNextStartedActivity());
    }

    @Test
    public void keysAndStop() throws Exception {
        // EXIT (positive) finishes with no successor; REFRESH (negative) finishes and starts
        // SplashActivity.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            PlayMySignageActivity play = play(HARBOUR, 0);
            for (int key : new int[] {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT}) {
                // Left and right are consumed by the activity, as the true results show.
                assertTrue(play.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            }
            // Back doesn't finish at once; it opens the "Please select" dialog.
            play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Please select", shadowOf(dialog).getMessage());
            assertFalse(play.isFinishing());
            dialog.getButton(button).performClick();  // EXIT, REFRESH
            // One frame lets the click's work run before finishing is checked.
            idle(16);
            assertTrue(play.isFinishing());
            Intent next = shadowOf(play).getNextStartedActivity();
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? null : SplashActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        }
        for (long at : new long[] {0, 8050}) {  // stopped on its image, on its video
            PlayMySignageActivity play = play(HARBOUR, 0);
            idle(at);
            // At 0 ms the image shows and no video plays; at 8050 ms the video post has started.
            assertEquals(at > 0, play.mediaPlayer != null && play.mediaPlayer.isPlaying());
            int index = PlayMySignageActivity.currentPostIndex;
            MediaPlayer video = play.mediaPlayer;
            // Stops the activity directly. player is cleared so the next play() doesn't stop it
            // again.
            player.pause().stop();
            player = null;
            assertTrue(play.isFinishing());
            assertFalse(play.mediaPlayer != null && play.mediaPlayer.isPlaying());
            // The player captured before stopping must have been released, which the shadow shows
            // as END.
            assertTrue(video == null || shadowOf(video).getState() == ShadowMediaPlayer.State.END);  // released
            // 12 s is longer than the 8 s image and the 3 s video, so any timer or video still
            // running would move the index.
            idle(12000);
            assertEquals(index, PlayMySignageActivity.currentPostIndex);  // no timer, no video goes on
        }
    }
}
