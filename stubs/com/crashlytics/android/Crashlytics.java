/*
 * Stand-in for the Crashlytics crash-reporting kit (not served by any registry): a kit that
 * initialises through the first commit's kit code and writes each logged exception to the log
 * instead of sending it anywhere.
 */
package com.crashlytics.android;

import android.util.Log;

import d.a.a.a.l;

public class Crashlytics extends l<Void> {

    public static final String TAG = "Crashlytics";

    @Override
    public Void a() {
        return null;
    }

    @Override
    public String b() {
        return "com.crashlytics.sdk.android.crashlytics";
    }

    @Override
    public String e() {
        return "stand-in";
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
