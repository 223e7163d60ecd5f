package com.longtailvideo.jwplayer;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Views over the player that ads may overlap (friendly obstructions).
 */
public class JWFriendlyAdObstructions {

    public final List<View> friendlyObstructions = new ArrayList<>();
}
