/*
 * Stand-in for the player's ad container helper (obfuscated library part no registry serves):
 * keeps the player view the ads are shown in.
 */
package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.JWPlayerView;

public class AdContainerHelper {

    public final JWPlayerView playerView;

    public AdContainerHelper(JWPlayerView playerView) {
        this.playerView = playerView;
    }
}
