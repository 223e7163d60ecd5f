package com.longtailvideo.jwplayer.configuration;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

import player.media.MediaItem;

/**
 * What the player is set up with: the playlist and how the picture fills the view. It is the
 * player's MediaItem, so setup hands it on as it is.
 */
public class PlayerConfig extends MediaItem {

    public static class Builder {

        public final PlayerConfig config = new PlayerConfig();

        public Builder stretching(String stretching) {
            config.scaleMode = stretching;
            return this;
        }

        public Builder playlist(List<PlaylistItem> playlist) {
            config.playlist = playlist;
            return this;
        }

        public PlayerConfig build() {
            return config;
        }
    }
}
