/*
 * Holds the player state last reported by the page as public fields that the event bridge writes
 * directly, with no setters and no checks. The constructor and reset share a single list of
 * defaults, so a new instance and a reset instance start out alike. media is the only field that
 * reset leaves alone, so the item being set up survives a reset.
 */
package player.core;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

import player.events.VisualQualityEvent;
import player.events.listeners.AdPauseListener;
import player.events.listeners.AdTimeListener;
import player.events.listeners.AudioTrackChangedListener;
import player.events.listeners.AudioTracksListener;
import player.events.listeners.BufferChangeListener;
import player.events.listeners.BufferListener;
import player.events.listeners.CaptionsChangedListener;
import player.events.listeners.CaptionsListListener;
import player.events.listeners.FullscreenChangeListener;
import player.events.listeners.IdleListener;
import player.events.listeners.LevelsChangedListener;
import player.events.listeners.LevelsListener;
import player.events.listeners.MuteListener;
import player.events.listeners.PlaybackRateChangedListener;
import player.events.listeners.PlaylistListener;
import player.events.listeners.TimeListener;
import player.events.listeners.VisualQualityListener;
import player.media.MediaItem;
import player.models.audio.AudioTrack;
import player.models.captions.CaptionTrack;
import player.models.quality.QualityLevel;

/**
 * The player's state as the page last reported it. Registered with the event bridge for each of
 * its listener types, which write the fields directly; media is the item being set up.
 */
public class PlaybackState implements IdleListener, BufferListener, AdPauseListener, PlaylistListener, TimeListener,
        AdTimeListener, BufferChangeListener, FullscreenChangeListener, LevelsListener, LevelsChangedListener,
        PlaybackRateChangedListener, AudioTracksListener, AudioTrackChangedListener, MuteListener,
        CaptionsChangedListener, CaptionsListListener, VisualQualityListener {
    /**
     * This field is left null when the object is built and is never cleared by reset; only the
     * code that sets up an item assigns it.
     */
    public MediaItem media;
    public PlayerState state;
    public List<PlaylistItem> playlist;
    public List<QualityLevel> levels;
    public List<AudioTrack> audioTracks;
    public List<CaptionTrack> captionsList;
    public double position;
    public double duration;
    public double adPosition;
    public int bufferPercent;
    /**
     * Reset sets these three to 0 while their lists are null, so a 0 here does not mean a list
     * entry exists; check the list before using the number.
     */
    public int quality;
    public int audioTrack;
    public int captionsTrack;
    public boolean fullscreen;
    public boolean muted;
    /**
     * This is a rate multiplier, so reset puts it at 1.0 for normal speed rather than at 0 like
     * the other numbers.
     */
    public float playbackRate;
    public VisualQualityEvent visualQuality;

    public PlaybackState() {
        // Every default comes from reset, so a field added later must get its default there, or
        // new instances will hold the Java zero value.
        reset();
    }

    /** Puts every field but media back to its default: IDLE, nothing listed, zero, rate 1. */
    public void reset() {
        state = PlayerState.IDLE;
        playlist = null;
        levels = null;
        audioTracks = null;
        captionsList = null;
        position = 0.0;
        duration = 0.0;
        adPosition = 0.0;
        bufferPercent = 0;
        quality = 0;
        audioTrack = 0;
        captionsTrack = 0;
        fullscreen = false;
        muted = false;
        playbackRate = 1.0F;
        visualQuality = null;
    }
}
