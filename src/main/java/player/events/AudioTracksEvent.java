package player.events;

import player.models.audio.AudioTrack;

import java.util.List;

/**
 * The audio tracks the page offers.
 */
public final class AudioTracksEvent {
    public final List<AudioTrack> tracks;

    public AudioTracksEvent(List<AudioTrack> tracks) {
        this.tracks = tracks;
    }
}
