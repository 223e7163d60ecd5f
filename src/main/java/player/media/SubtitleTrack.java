package player.media;

/**
 * A subtitle file set up with the media: where it is and its label.
 */
public class SubtitleTrack {

    public String url;
    public String label;

    public String getUrl() {
        return url;
    }
}
