package com.longtailvideo.jwplayer;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The deprecated way to register friendly ad obstructions. JWFriendlyAdObstructions replaces it.
 */
public class ExperimentalAPI {

    public final List<View> friendlyObstructions = new ArrayList<>();
}
