/*
 * Stand-in for the player's IMA advertising config (a library part no registry serves): an IMA
 * ad config that may carry its own IMA SDK settings.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import player.models.ads.AdConfig;
import player.models.ads.AdFormat;

public class ImaAdvertising extends AdConfig {

    public final ImaSdkSettings imaSdkSettings;

    public ImaAdvertising(ImaSdkSettings imaSdkSettings) {
        super(AdFormat.IMA);
        this.imaSdkSettings = imaSdkSettings;
    }

    public ImaSdkSettings getImaSdkSettings() {
        return imaSdkSettings;
    }
}
