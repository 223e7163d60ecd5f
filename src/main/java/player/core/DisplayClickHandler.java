package player.core;

import player.events.listeners.DisplayClickListener;

/**
 * Display click listener: on a click, the active provider of handler (a PlayerBridge) is asked for
 * its safe region if it is a SafeRegionTarget.
 */
public final class DisplayClickHandler implements DisplayClickListener {
    public final PlayerEventHandler handler;

    public DisplayClickHandler(PlayerEventHandler handler) {
        this.handler = handler;
    }
}
