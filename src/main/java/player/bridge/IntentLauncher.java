package player.bridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.URISyntaxException;

import player.listeners.EventSink;

public final class IntentLauncher implements EventSink {
    public Context context;

    public IntentLauncher(Context context) {
        this.context = context;
    }

    /**
     * The URI is parsed with flags 0, the plain intent-URI form. A URISyntaxException, or no
     * activity to open it, is logged and nothing is started.
     */
    @Override
    public final void openUri(String uri) {
        try {
            Intent sendIntent = Intent.parseUri(uri, 0);
            // Only browsable activities may be opened; no explicit component or selector
            sendIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            sendIntent.setComponent(null);
            sendIntent.setSelector(null);
            this.context.startActivity(sendIntent);
        } catch (URISyntaxException | ActivityNotFoundException e) {
            Log.e("JWPlayerSDK", "Invalid URI: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
