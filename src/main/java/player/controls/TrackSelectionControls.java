package player.controls;

/**
 * Quality level and subtitle track choice of a provider.
 */
public interface TrackSelectionControls {
    void setCurrentQuality(int index);

    void setSubtitlesTrack(int index);
}
