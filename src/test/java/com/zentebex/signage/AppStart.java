package com.zentebex.signage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.SignageServer;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.squareup.picasso.PicassoProvider;
import com.zentebex.signage.view.MainActivity;
import com.zentebex.signage.view.PlayMySignageActivity;
import com.zentebex.signage.view.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import player.core.QueuedCall;

/**
 * Starts the app as a device would: SplashActivity first, then every activity the app starts in
 * its turn, with the main looper running in real time. Each screen it reaches is printed (the
 * activity and its visible texts) and saved as a PNG under target/screens/. Not a test: run it with
 * the README's start command. Unless -Dsignage.server points the app at a running back end, the
 * stub server (stubs/backend) is started here first and the app is pointed at it. -Ddevice sets the
 * device's ANDROID_ID (default: the data file's registered box 9774d56d682e0001); -Dseconds sets
 * how long it runs (default 20). A user's presses: -Dcode types the code into the register form
 * and presses Register once the form shows; -Dscreen=n clicks the grid's n-th screen once the grid
 * shows, as a remote's OK would; -Dpress=BACK@30,REFRESH@33 presses keys (KeyEvent names without
 * KEYCODE_) or the showing dialog's buttons (by their text) at those seconds of the run;
 * -Doffline=N takes the device's network away at second N. Every video plays for 5 s, as a
 * device's decoder would report it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppStart {

    File screens = new File("target/screens");
    int shots;
    String lastScreen = "";
    int toastsSeen;
    Activity lastPlayer;
    int lastIndex;
    String code = System.getProperty("code");
    int screen = Integer.getInteger("screen", 0);
    List<String> presses = new ArrayList<>(List.of(System.getProperty("press", "").split(",", 0)));

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        if (System.getProperty("signage.server") == null) {
            SignageServer server = new SignageServer(0, SignageServer.DEFAULT_DATA);
            server.log = true;
            System.setProperty("signage.server", server.base);
            System.out.println("Signage stub server at " + server.base);
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("device", "9774d56d682e0001"));
        // What the device does at app start and Robolectric leaves out: the manifest's provider.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zentebex.signage.com.squareup.picasso");
        // Frames come as the clock runs (a scrolling ticker would otherwise run the clock ahead).
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        long start = System.currentTimeMillis();
        long end = start + 1000L * Long.getLong("seconds", 20);
        long offline = System.getProperty("offline") == null ? Long.MAX_VALUE : start + 1000L * Long.getLong("offline");
        long clock = start;
        ActivityController<? extends Activity> current = Robolectric.buildActivity(SplashActivity.class).setup();
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // The app's clock follows the wall clock, a frame at a time.
            long now = System.currentTimeMillis();
            for (long t = clock; t < now; t += 16) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, now - t)));
            }
            clock = now;
            if (clock > offline) {
                System.out.println(">> the network goes away");
                shadowOf((ConnectivityManager) current.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
                offline = Long.MAX_VALUE;
            }
            if (ShadowToast.shownToastCount() > toastsSeen) {
                toastsSeen = ShadowToast.shownToastCount();
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next);
                current.pause();
                started.setup();
                if (!current.get().isFinishing()) {
                    current.stop();
                } else {
                    current.stop().destroy();
                }
                current = started;
            } else if (current.get().isFinishing()) {
                current.pause().stop().destroy();
                System.out.println("== " + current.get().getClass().getSimpleName() + " closed; the app has no screen left");
                return;
            }
            if (report(current.get())) {
                press(current.get(), (clock - start) / 1000);
            }
        }
    }

    /** The user's presses: -Dpress keys and buttons when due; on the register form or the grid, once it shows. */
    void press(Activity activity, long second) {
        if (!presses.isEmpty() && presses.get(0).contains("@") && second >= Long.parseLong(presses.get(0).replaceAll(".*@", ""))) {
            String name = presses.remove(0).replaceAll("@.*", "");
            System.out.println(">> presses " + name);
            Dialog dialog = dialogOf(activity);
            if (dialog instanceof AlertDialog) {
                for (int which : new int[] {Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_NEUTRAL}) {
                    TextView button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && name.equalsIgnoreCase(button.getText().toString())) {
                        button.performClick();
                        return;
                    }
                }
            }
            int key = KeyEvent.keyCodeFromString("KEYCODE_" + name);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        if (!(activity instanceof MainActivity)) {
            return;
        }
        MainActivity main = (MainActivity) activity;
        if (code != null && main.registerLayout.getVisibility() == View.VISIBLE) {
            System.out.println(">> types " + code + " and presses Register");
            main.activationCodeInput.setText(code);
            main.registerButton.performClick();
            code = null;
        } else if (screen > 0 && main.screenGrid.getAdapter() != null && main.screenLayout.getVisibility() == View.VISIBLE) {
            System.out.println(">> presses OK on screen " + screen);
            main.screenGrid.performItemClick(null, screen - 1, 0);
            screen = 0;
        }
    }

    /** The dialog the activity shows, if any. */
    static Dialog dialogOf(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity ? dialog : null;
    }

    /** Prints and saves the screen when it changed; false while its next frame is still to come. */
    boolean report(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Dialog dialog = dialogOf(activity);
        View top = dialog != null ? dialog.getWindow().getDecorView() : null;
        if (root.getWidth() == 0 || root.isLayoutRequested() || top != null && top.getWidth() == 0) {
            return false;
        }
        List<String> texts = new ArrayList<>();
        if (activity instanceof PlayMySignageActivity) {
            PlayMySignageActivity player = (PlayMySignageActivity) activity;
            int index = PlayMySignageActivity.currentPostIndex;
            if (player != lastPlayer) {
                lastPlayer = player;
                lastIndex = -1;
            }
            if (index < lastIndex) {
                texts.add("after the last post");
            } else if (index < player.postList.size()) {
                lastIndex = index;
                texts.add("post " + (index + 1) + " of " + player.postList.size() + ": " + player.postList.get(index).type + " " + player.postList.get(index).link);
            }
        }
        collectTexts(root, texts);
        if (top != null) {
            texts.add("dialog:");
            collectTexts(top, texts);
        }
        String screen = activity.getClass().getSimpleName() + " " + texts;
        if (screen.equals(lastScreen)) {
            return true;
        }
        lastScreen = screen;
        File png = new File(screens, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (top != null) {
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("   " + text);
        }
        System.out.println("   screenshot: " + png.getPath());
        return true;
    }

    /** What the live post's player reached: its web core, the page and the setup waiting behind the licence gate. */
    static String playerState(JWPlayerView live) {
        Context app = live.getContext().getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("jw-prefs", 0);
        String[] core = new File(app.getFilesDir(), "jwplayer/jw_core").list();
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(live.webView).getLastLoadDataWithBaseURL();
        QueuedCall setup = live.jsExecutor.queue.deferredCall;
        return "(player: core " + (core == null ? "not installed" : core.length + " files, version " + prefs.getString("version", ""))
                + ", update " + (prefs.getLong("lastManifestFetch", 0) > 0 ? "fetched from the CDN" : "not fetched")
                + ", page " + (page == null ? "not loaded" : "loaded at " + page.baseUrl)
                + ", licence " + live.jsExecutor.license
                + ", setup waiting: " + (setup == null ? "none" : setup.script.replace("\\/", "/").replaceAll(",\"intl\".*", ""))
                + ", native provider " + live.exo.getClass().getSimpleName() + " holds " + live.exo.mediaItem.playlist.get(0).url + ")";
    }

    void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            if (text.isEmpty() && textView instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (!text.isEmpty()) {
                texts.add(text.length() > 80 ? text.substring(0, 80) + "..." : text);
            }
        } else if (view.getClass().getSimpleName().equals("ProgressBar")) {
            texts.add("(progress)");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            texts.add("(image)");
        } else if (view instanceof SurfaceView) {
            texts.add("(video)");
        } else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            texts.add("(html " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data + ")");
        } else if (view instanceof JWPlayerView && ((JWPlayerView) view).config != null) {
            texts.add("(live " + ((JWPlayerView) view).config.playlist.get(0).url + ")");
            texts.add(playerState((JWPlayerView) view));
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
