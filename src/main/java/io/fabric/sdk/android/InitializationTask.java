package io.fabric.sdk.android;

import java.util.concurrent.Executor;

/**
 * Runs a kit's initialisation: the pre step on the caller, the work on the executor, then the
 * post step and the kit's callback.
 */
public class InitializationTask<Result> {

    public final Kit<Result> kit;

    public InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    public void executeOnExecutor(Executor executor, Void... params) {
        if (!kit.onPreExecute()) {
            kit.onCancelled();
            kit.initializationCallback.failure(new IllegalStateException("Initialization cancelled: " + kit.getIdentifier()));
            return;
        }
        executor.execute(() -> {
            try {
                Result result = kit.doInBackground();
                kit.onPostExecute();
                kit.initializationCallback.success(result);
            } catch (Exception e) {
                kit.initializationCallback.failure(e);
            }
        });
    }
}
