package player.tasks;

import android.os.AsyncTask;

import player.core.PlayerBridge;

/**
 * The ads step that waits for a licence key: started only with a key, and when done the
 * PlayerBridge's ads count as requested, so a later key does not start it again. The ads
 * themselves are loaded by the ads controller.
 */
public final class AdTaskRunner extends AsyncTask<Void, Void, Void> {

    /**
     * Marks the object that starts the task; it must be the PlayerBridge.
     */
    public interface AdTaskCallback {
    }

    public final AdTaskCallback callback;
    public final String key;

    public AdTaskRunner(AdTaskCallback callback, String key) {
        this.callback = callback;
        this.key = key;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        ((PlayerBridge) callback).adsRequested = true;
    }
}
