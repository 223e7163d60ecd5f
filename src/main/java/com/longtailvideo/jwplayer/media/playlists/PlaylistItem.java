package com.longtailvideo.jwplayer.media.playlists;

/**
 * One entry of a playlist; url is the media file to play.
 */
public class PlaylistItem {

    public String title;
    public String description;
    public String url;
    public String image;
    public String mediaId;

    public PlaylistItem(String title, String description, String file, String image, String mediaId,
                        String feedId, String recommendations, Object captions, Object adSchedule, Object headers) {
        this.title = title;
        this.description = description;
        this.url = file;
        this.image = image;
        this.mediaId = mediaId;
    }
}
