/*
 * Stand-in for the player's cast manager (a library part no registry serves): the app's cast
 * context and the player's event handler, which PlayerBridge sets.
 */
package com.longtailvideo.jwplayer.cast;

import com.google.android.gms.cast.framework.CastContext;

import player.core.PlayerEventHandler;

public class CastManager {

    public CastContext castContext;
    public PlayerEventHandler eventHandler;
}
