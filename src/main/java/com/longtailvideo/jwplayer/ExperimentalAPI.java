package com.longtailvideo.jwplayer;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The deprecated way to register friendly ad obstructions; a is the list. JWFriendlyAdObstructions
 * replaces it.
 */
public class ExperimentalAPI {

    public final List<View> a = new ArrayList<>();
}
