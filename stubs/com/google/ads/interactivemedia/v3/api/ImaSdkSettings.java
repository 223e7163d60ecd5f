/*
 * Stand-in for the IMA SDK's settings (the IMA SDK is not served by any registry): keeps whether
 * ad breaks play by themselves.
 */
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {

    public boolean autoPlayAdBreaks;

    public void setAutoPlayAdBreaks(boolean autoPlayAdBreaks) {
        this.autoPlayAdBreaks = autoPlayAdBreaks;
    }
}
