/*
 * Stand-in for the player's FreeWheel ads controller (a library part no registry serves): it
 * requests and shows no ads; it only keeps the content state the player provider reports.
 */
package com.longtailvideo.jwplayer.freewheel;

import android.os.Handler;

import com.longtailvideo.jwplayer.JWPlayerView;

import player.ads.freewheel.config.FreewheelAdvertising;
import player.bridge.EventListener;
import player.bridge2.SurfaceOwner;
import player.core.PlayerBridge;
import player.playback.ExoPlayerAdapter;

public class FwController {

    public boolean contentLoaded;
    public boolean contentPlaying;
    public boolean destroyed;

    public FwController(FreewheelAdvertising advertising, JWPlayerView playerView, PlayerBridge player,
                        EventListener eventBus, ExoPlayerAdapter provider, SurfaceOwner surfaceOwner,
                        Handler handler) {
    }

    public void onContentLoaded() {
        contentLoaded = true;
    }

    public void onContentPlay() {
        contentPlaying = true;
    }

    public void onContentPause() {
        contentPlaying = false;
    }

    public void destroy() {
        contentPlaying = false;
        destroyed = true;
    }
}
