/*
 * Stand-in for the IMA SDK's ads loader (the IMA SDK is not served by any registry): only the
 * call the player makes when its content has ended.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdsLoader {

    /**
     * Tells the loader the content has ended, so post-roll ads may play.
     */
    void contentComplete();
}
