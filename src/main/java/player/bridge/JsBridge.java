/*
 * Receives calls from the player's JavaScript and applies them to the native player held in host.
 * Both callbacks cast host to PlayerBridge, so host must be set to one before JavaScript calls in.
 * onReady flags the JavaScript executor ready, replays the calls queued before that, and pushes
 * orientation, connection type and captions state to the state sender. storeKeyInformation records
 * license key data, starts ad loading if it was waiting, and runs the one call held back for the
 * key.
 */
package player.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.webkit.JavascriptInterface;

import player.R;
import app.analytics.OrientationMonitor;
import app.analytics.PlayerEventListener;
import player.tasks.AdTaskRunner;
import app.util.ActivityUtils;
import player.license.KeyInfo;
import player.license.keys.KeyStore;
import player.license.keys.KeyType;
import player.core.EventQueue;
import player.core.PlayerBridge;
import player.core.QueuedCall;

import java.util.Arrays;
import java.util.Locale;

public final class JsBridge {

    /**
     * Read only by storeKeyInformation to save the key expiry; every other lookup goes through the
     * PlayerBridge's own context.
     */
    public final Context context;

    public JsBridge(Context context) {
        this.context = context;
    }

    /**
     * An empty marker type; because both callbacks cast host to PlayerBridge, any other
     * implementation fails with ClassCastException.
     */
    public interface PlayerHandle {

    }

    public PlayerHandle host;

    @JavascriptInterface
    public final void onReady() {
        PlayerBridge bridge = (PlayerBridge) host;
        // Set before the queue is drained, so anything that reads the flag during the replay below
        // already sees the player as ready.
        bridge.jsExecutor.ready = true;
        bridge.setControlsEnabled(true);

        // Process any previously queued calls
        EventQueue queue = bridge.jsExecutor.queue;
        for (QueuedCall call : queue.pendingCalls) {
            queue.runner.evaluateWhenReady(call.script, call.callback, true, call.id);
        }
        // Cleared after the loop rather than entry by entry, since removing inside the for-each
        // would throw ConcurrentModificationException; calls replay in list order.
        queue.pendingCalls.clear();

        // When the registry is active, casting, mirroring and remote playback are all switched
        // off; the same isActive() result is sent as the captions state at the end.
        if (bridge.providerRegistry.isActive()) {
            bridge.playerBridge.setCastingAllowed(false);
            bridge.playerBridge.setMirroringAllowed(false);
            bridge.playerBridge.setRemotePlaybackAllowed(false);
        }

        if (bridge.context instanceof Activity) {
            // Sets the initial orientation value
            bridge.playerStateSender.sendOrientation(ActivityUtils.toOrientationCode(ActivityUtils.getDisplayRotation((Activity) bridge.context)));
        }

        // The monitor is created once and kept on later ready events until the player stops.
        if (bridge.orientationMonitor == null) {
            bridge.orientationMonitor = new OrientationMonitor(bridge.context, bridge.playerStateSender);
        }

        // The raw network type is first reduced to 0 none, 1 other, 2 mobile, 3 Wi-Fi.
        int connectionType;
        ConnectivityManager connectivityManager = (ConnectivityManager) bridge.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null) {
            connectionType = 0;//No active network
        } else {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    connectionType = 2;//Mobile
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    connectionType = 3;//Wifi
                    break;
                // These are mobile network variants and count as mobile; any type not listed, such
                // as Ethernet, falls to 1.
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    connectionType = 2;//Mobile
                    break;
                default:
                    connectionType = 1;//Other
                    break;
            }
        }

        // This second step remaps those codes for the sender. For example, Wi-Fi (type 1) becomes
        // 3 and is sent as sendConnectionType(2); no network (0) goes through the default and is sent
        // as 1.
        switch (connectionType) {
            case 1:
                bridge.playerStateSender.sendConnectionType(0);
                break;
            case 2:
                bridge.playerStateSender.sendConnectionType(3);
                break;
            case 3:
                bridge.playerStateSender.sendConnectionType(2);
                break;
            default:
                bridge.playerStateSender.sendConnectionType(1);
        }

        bridge.playerStateSender.sendCaptionsState(bridge.providerRegistry.isActive());
        PlayerEventListener eventListener = bridge.analyticsListener;
        // The analytics listener may be absent; when present, the "se" timer is stopped on every
        // ready event, not just the first.
        if (eventListener != null) {
            eventListener.tracker.stopTiming("se");
        }

    }

    @JavascriptInterface
    public final void storeWebplayerVersion(String version) {
    }

    @JavascriptInterface
    public final void storeKeyInformation(String keyName, String key, long expire) {
        KeyType keyType;
        // Any casing of "ADS" is renamed to LEGACY_ADS. valueOf then throws
        // IllegalArgumentException for a name with no KeyType constant, before anything is saved.
        if (keyName.toUpperCase(Locale.US).equals("ADS")) {
            keyName = "LEGACY_ADS";
        }
        keyType = KeyType.valueOf(keyName.toUpperCase(Locale.US));
        KeyInfo keyInfo = new KeyInfo(keyType, key, expire);
        Context context = this.context;
        KeyStore.saveExpiry(context, keyType, expire);

        PlayerBridge bridge = (PlayerBridge) host;

        bridge.jsExecutor.license = keyInfo;

        // Ad loading that was waiting for the key starts here; clearing the flag keeps a later key
        // report from starting a second task.
        if (bridge.adsLoading) {
            new AdTaskRunner(bridge, keyInfo.key).execute(new Void[0]);
            bridge.adsLoading = false;
        }

        // Run the call that was waiting for the key information
        EventQueue queue = bridge.jsExecutor.queue;
        QueuedCall deferredCall = queue.deferredCall;
        if (deferredCall != null) {
            // Run once with false as the third argument, where onReady's replay passes true; the
            // slot is then emptied.
            queue.runner.evaluateWhenReady(deferredCall.script, deferredCall.callback, false, deferredCall.id);
            queue.deferredCall = null;
        }

        if (Arrays.asList(new String[]{"FREE", "PLATINUM", "PREMIUM"}).contains(keyInfo.type.name())) {
            Log.e("Important", bridge.context.getResources().getString(R.string.eos_console_message));
        }
        Log.e("Important", bridge.context.getResources().getString(R.string.amazon_sdk_notice));
    }

}
