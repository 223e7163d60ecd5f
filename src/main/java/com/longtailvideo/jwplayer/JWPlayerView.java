package com.longtailvideo.jwplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;

import player.bridge.EventListener;
import player.events.listeners.AdPlayListener;
import player.events.listeners.PlayListener;

/**
 * The player's view, inflated from layouts. setup hands it the configuration to play.
 */
public class JWPlayerView extends FrameLayout {

    /**
     * Marks an object that follows the player view.
     */
    public interface PlayerViewListener {
    }

    public PlayerConfig config;
    /**
     * The player's event bus; listeners added through the view are registered on it.
     */
    public EventListener eventBus;
    public final JWFriendlyAdObstructions friendlyAdObstructions = new JWFriendlyAdObstructions();
    public final ExperimentalAPI experimentalAPI = new ExperimentalAPI();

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

    public JWFriendlyAdObstructions getJWFriendlyAdObstructions() {
        return friendlyAdObstructions;
    }

    public ExperimentalAPI getExperimentalAPI() {
        return experimentalAPI;
    }

    /**
     * Registers an ad-play listener on the event bus.
     */
    public void a(AdPlayListener listener) {
        eventBus.addAdPlayListener(listener);
    }

    /**
     * Registers a play listener on the event bus.
     */
    public void a(PlayListener listener) {
        eventBus.addPlayListener(listener);
    }
}
