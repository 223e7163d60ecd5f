package com.zentebex.signage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.SignageServer;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a device would: SplashActivity first, then every activity the app starts in
 * its turn, with the main looper running in real time. Each screen it reaches is printed (the
 * activity and its visible texts) and saved as a PNG under target/screens/. Not a test: run it with
 * the README's start command. Unless -Dsignage.server points the app at a running back end, the
 * stub server (stubs/backend) is started here first and the app is pointed at it. -Ddevice sets the
 * device's ANDROID_ID (default: the data file's registered box 9774d56d682e0001); -Dseconds sets
 * how long it runs (default 20).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppStart {

    File screens = new File("target/screens");
    int shots;
    String lastScreen = "";
    int toastsSeen;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        if (System.getProperty("signage.server") == null) {
            SignageServer server = new SignageServer(0, SignageServer.DEFAULT_DATA);
            System.setProperty("signage.server", server.base);
            System.out.println("Signage stub server at " + server.base);
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("device", "9774d56d682e0001"));
        long end = System.currentTimeMillis() + 1000L * Long.getLong("seconds", 20);
        ActivityController<? extends Activity> current = Robolectric.buildActivity(SplashActivity.class).setup();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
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
                System.out.println("== " + current.get().getClass().getSimpleName() + " closed; the app has no screen left");
                return;
            }
            report(current.get());
        }
    }

    void report(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        String screen = activity.getClass().getSimpleName() + " " + texts;
        if (screen.equals(lastScreen)) {
            return;
        }
        lastScreen = screen;
        File png = new File(screens, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("   " + text);
        }
        System.out.println("   screenshot: " + png.getPath());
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
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
