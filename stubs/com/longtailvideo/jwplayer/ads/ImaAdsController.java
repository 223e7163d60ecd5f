/*
 * Stand-in for the player's IMA ads controller (obfuscated library part no registry serves): it
 * takes the ad set-up PlayerBridge hands it but requests and shows no ads, so no ad is ever
 * showing. The TTFF tracker is kept for ExoPlayerAdapter; finish() reports the end of playback
 * the way ExoPlayerAdapter does without ads.
 */
package com.longtailvideo.jwplayer.ads;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import app.analytics.PlayerEventListener;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

import player.bridge.EventListener;
import player.bridge2.SurfaceOwner;
import player.core.PlaybackState;
import player.core.PlayerBridge;
import player.core.PlayerState;
import player.models.ads.AdConfig;
import player.playback.ExoPlayerAdapter;

public class ImaAdsController extends AdsController {

    public final ExoPlayerAdapter provider;
    public final PlayerBridge player;
    public AdConfig advertising;
    public List<PlaylistItem> adItems;
    public boolean adShowing;

    public ImaAdsController(Context context, ImaSdkFactory sdkFactory, ImaSdkSettings sdkSettings,
                            AdViewHelper adViewHelper, JWPlayerView playerView,
                            AdContainerHelper containerHelper, ExoPlayerAdapter provider,
                            SurfaceOwner surfaceOwner, PlaybackState playbackState, PlayerBridge player,
                            EventListener eventBus, PlayerEventListener analytics,
                            List<View> friendlyObstructions) {
        this.provider = provider;
        this.player = player;
        this.ttffTracker = analytics;
    }

    /**
     * Takes the media's advertising and the playlist's ad items.
     */
    public void setupAds(AdConfig advertising, List<PlaylistItem> adItems, Handler handler) {
        this.advertising = advertising;
        this.adItems = adItems;
    }

    /**
     * Whether an ad is showing, so that a back press belongs to it.
     */
    public boolean isAdShowing() {
        return adShowing;
    }

    /**
     * Leaves the showing ad.
     */
    public void onBackPressed() {
        adShowing = false;
    }

    /**
     * Releases the controller.
     */
    public void release() {
        adShowing = false;
        adSchedule = null;
        adsLoader = null;
    }

    @Override
    public void finish() {
        player.sendStateChange(provider.mediaId, PlayerState.COMPLETE);
    }
}
