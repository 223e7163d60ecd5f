/*
 * Stand-in for the player's cast provider (a library part no registry serves): the app's cast
 * context and the player's event handler, which PlayerBridge sets.
 */
package com.longtailvideo.jwplayer.cast;

import com.google.android.gms.cast.framework.CastContext;

import player.core.PlayerEventHandler;

public class a_2 {

    public CastContext a;
    public PlayerEventHandler c;
}
