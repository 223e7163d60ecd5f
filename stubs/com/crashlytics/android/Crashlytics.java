/*
 * Stand-in for the Crashlytics crash-reporting kit (not served by any registry): a kit that
 * initialises through the app's kit code and writes each logged exception to the log
 * instead of sending it anywhere.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {

    public static final String TAG = "Crashlytics";

    @Override
    public Void doInBackground() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android.crashlytics";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
