/*
 * Stand-in for the IMA SDK's factory (the IMA SDK is not served by any registry): one shared
 * instance that makes SDK settings.
 */
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkFactory {

    private static ImaSdkFactory instance;

    public static synchronized ImaSdkFactory getInstance() {
        if (instance == null) {
            instance = new ImaSdkFactory();
        }
        return instance;
    }

    public ImaSdkSettings createImaSdkSettings() {
        return new ImaSdkSettings();
    }
}
