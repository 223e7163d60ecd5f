package com.longtailvideo.jwplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;

/**
 * The player's view, inflated from layouts. setup hands it the configuration to play.
 */
public class JWPlayerView extends FrameLayout {

    public PlayerConfig config;

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(PlayerConfig config) {
        this.config = config;
    }

    public void play() {
    }

    public void setControls(boolean controls) {
    }

    public void stop() {
    }
}
