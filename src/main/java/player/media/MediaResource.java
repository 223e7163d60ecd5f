package player.media;

/**
 * A further file the media set-up points at, by URL.
 */
public class MediaResource {

    public String url;
}
