package io.fabric.sdk.android;

/**
 * Told how a kit's initialisation ended; does nothing unless overridden.
 */
public class InitializationCallback<Result> {

    public void success(Result result) {
    }

    public void failure(Exception exception) {
    }
}
