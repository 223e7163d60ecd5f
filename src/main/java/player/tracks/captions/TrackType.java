package player.tracks.captions;

/**
 * The kind of a text track.
 */
public enum TrackType {
    CAPTIONS
}
