package com.longtailvideo.jwplayer.configuration;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * What the player is set up with: the playlist and how the picture fills the view.
 */
public class PlayerConfig {

    public String stretching;
    public List<PlaylistItem> playlist;

    public static class Builder {

        public final PlayerConfig config = new PlayerConfig();

        public Builder stretching(String stretching) {
            config.stretching = stretching;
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
