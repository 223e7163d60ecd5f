/*
 * Stand-in for the player's ads controller base (a library part no registry serves): the state
 * ExoPlayerAdapter reads when content plays and ends. ImaAdsController extends it.
 */
package com.longtailvideo.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.AdsLoader;

import player.playback.ExoPlayerAdapter;

public abstract class AdsController {

    /**
     * Where the media's ad breaks stand.
     */
    public interface Schedule {

        boolean isReady();

        boolean isPending();

        boolean isActive();

        void onContentComplete();
    }

    public Schedule adSchedule;
    public ExoPlayerAdapter.TimingTracker ttffTracker;
    public AdsLoader adsLoader;

    /**
     * Ends playback once the content and its ads are over.
     */
    public abstract void finish();
}
