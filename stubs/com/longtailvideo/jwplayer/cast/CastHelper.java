/*
 * Stand-in for the player's cast helper (a library part no registry serves): whether the next
 * local play request is held back.
 */
package com.longtailvideo.jwplayer.cast;

public class CastHelper {

    public boolean holdPlayback;
}
