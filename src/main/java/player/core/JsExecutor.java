/*
 * Runs JavaScript in a WebView on the main thread and holds scripts back until it is marked ready.
 * A script that arrives early goes into the EventQueue's pending list as a QueuedCall. Once the
 * executor is ready, or when queuing is turned off, each attached LicenseCheck is validated
 * against the stored key type before the script is posted to the main-thread handler.
 */
package player.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import player.R;
import player.license.KeyInfo;
import player.license.keys.KeyStore;
import player.license.keys.KeyType;
import player.license.keys.LicenseCheck;
import app.util.ActivityUtils;

public final class JsExecutor {

    public KeyInfo license;
    public boolean ready;
    public final Context context;
    public final WebView webView;
    public final Handler mainHandler;
    public final EventQueue queue;

    public JsExecutor(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.queue = new EventQueue(this);
    }

    public final void evaluateJs(String payload) {
        evaluateWhenReady(payload, true, true);
    }

    /**
     * With no LicenseCheck arguments the loop is skipped and the script runs without any key
     * validation; the ready2 flag is only stored in the queued call here.
     */
    public final void evaluateWhenReady(final String js, boolean ready2, boolean addToQueue, LicenseCheck... check) {
        if (!ready && addToQueue) {
            queue.pendingCalls.add(new QueuedCall(js, ready2, check));
        } else {
            // check licence keys
            for (final LicenseCheck checkU : check) {
                KeyType keyType = license.type;
                boolean licenseOk = KeyStore.validate(checkU, keyType);
                if (!licenseOk) {
                    Log.e("LICENSE ERROR", context.getString(R.string.invalid_key_edition, keyType));
                    return; // Invalid license key, do not finish setup
                }
            }
            // Posting to the main-looper handler lets callers on any thread run scripts, since
            // WebView must be used on the main thread.
            mainHandler.post(() -> ActivityUtils.evaluateJs(webView, js));
        }
    }
}
