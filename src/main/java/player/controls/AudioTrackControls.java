package player.controls;

/**
 * Audio track choice of a provider.
 */
public interface AudioTrackControls {
    void setCurrentAudioTrack(int index);
}
