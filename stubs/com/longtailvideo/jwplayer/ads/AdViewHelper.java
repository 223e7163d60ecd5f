/*
 * Stand-in for the player's ad view helper (obfuscated library part no registry serves): keeps
 * the surface owner the ads are shown over.
 */
package com.longtailvideo.jwplayer.ads;

import player.bridge2.SurfaceOwner;

public class AdViewHelper {

    public final SurfaceOwner surfaceOwner;

    public AdViewHelper(SurfaceOwner surfaceOwner) {
        this.surfaceOwner = surfaceOwner;
    }
}
