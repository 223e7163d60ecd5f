/*
 * Stand-in for the player's scheduled ad breaks (a library part no registry serves): plain
 * state flags, and whether the content has ended.
 */
package com.longtailvideo.jwplayer.ads;

public class ScheduledAdsController implements AdsController.Schedule {

    public boolean ready;
    public boolean pending;
    public boolean active;
    public boolean contentComplete;

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean isPending() {
        return pending;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void onContentComplete() {
        contentComplete = true;
    }
}
