/*
 * Builds a SimpleExoPlayer on the given looper around its own DefaultTrackSelector and registers
 * itself as the player's listener, so the callbacks below run on that looper. getTracks sets the
 * flattening order, groups in order and tracks within each group, and getSelectedTrack and
 * setTrack both depend on it. Callbacks go to the lists in PlayerListenerSet; video sizes also go
 * to the surface manager, while timeline and rate changes go only to primaryListener.
 */
package player.bridge2;

import android.content.Context;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.List;

import player.playback.ExoPlayerAdapter;
import player.surface.VideoSurfaceManager;

/**
 * One ExoPlayer with its track selector. Tracks are read and chosen per renderer (0 video,
 * 1 audio, 2 text) by a flat index over all of that renderer's track groups. The player's
 * callbacks are passed on to the listeners.
 */
public final class ExoPlayerWrapper implements PlayerControl, Player.Listener {
    public final SimpleExoPlayer player;
    /**
     * Kept to read the mapped track info and to apply track parameters.
     */
    public final DefaultTrackSelector trackSelector;
    public final PlayerListenerSet listeners = new PlayerListenerSet();
    public final VideoSurfaceManager surfaceManager;

    public ExoPlayerWrapper(Context context, Looper looper, VideoSurfaceManager surfaceManager) {
        this.surfaceManager = surfaceManager;
        this.trackSelector = new DefaultTrackSelector(context);
        // The selector is passed in here so that the player's selections come from the same
        // selector that setTrack changes.
        this.player = new SimpleExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setLooper(looper)
                .build();
        // Registered in the constructor after every field is set, so callbacks can already use
        // surfaceManager.
        player.addListener(this);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void setPlaybackRate(float rate) {
        // Changes only the speed; PlaybackParameters built from a single value keeps the default
        // pitch.
        player.setPlaybackParameters(new PlaybackParameters(rate));
    }

    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
    }

    public void release() {
        // After this the wrapped player cannot be used again, and the wrapper has no way to build
        // a new one.
        player.release();
    }

    /**
     * The formats of all track groups of the renderer, in order; empty before the player is
     * prepared.
     */
    public List<Format> getTracks(int renderer) {
        List<Format> tracks = new ArrayList<>();
        // Null until the selector has mapped tracks, and in that case the result is empty.
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        if (info != null) {
            TrackGroupArray groups = info.getTrackGroups(renderer);
            // Example: groups of sizes 2 and 3 give flat indices 0 and 1 for group 0, and 2, 3 and
            // 4 for group 1.
            for (int group = 0; group < groups.length; group++) {
                for (int track = 0; track < groups.get(group).length; track++) {
                    tracks.add(groups.get(group).getFormat(track));
                }
            }
        }
        return tracks;
    }

    /**
     * Flat index of the format the renderer plays, or -1 when it plays none.
     */
    public int getSelectedTrack(int renderer) {
        TrackSelectionArray selections = player.getCurrentTrackSelections();
        // A renderer index beyond the selection array is treated as no selection, giving -1.
        TrackSelection selection = renderer < selections.length ? selections.get(renderer) : null;
        if (selection == null) {
            return -1;
        }
        // The selected Format is matched by equals against the flattened list; a format not found
        // there also gives -1.
        return getTracks(renderer).indexOf(((ExoTrackSelection) selection).getSelectedFormat());
    }

    /**
     * Plays the track at the flat index; -1 turns the renderer off. With more than one video
     * track, video index 0 is the automatic choice and index n is track n - 1.
     */
    public void setTrack(int renderer, int index) {
        DefaultTrackSelector.ParametersBuilder parameters = trackSelector.buildUponParameters();
        if (index == -1) {
            // Disabling leaves any earlier override in place, so enabling the renderer again later
            // brings back the track chosen before.
            parameters.setRendererDisabled(renderer, true);
        } else {
            parameters.setRendererDisabled(renderer, false);
            if (renderer == 0 && getTracks(0).size() > 1) {
                // Example with three video tracks: index 0 becomes -1 and clears the override
                // (automatic choice), and index 2 becomes 1, the second track. With a single video
                // track there is no shift.
                index--;
            }
            MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
            if (index < 0) {
                // Any negative index left at this point drops the override, so the selector picks
                // the track itself.
                parameters.clearSelectionOverrides(renderer);
            } else if (info != null) {
                TrackGroupArray groups = info.getTrackGroups(renderer);
                for (int group = 0; group < groups.length; group++) {
                    // Walks the groups, subtracting each group's size; with sizes 2 and 3, index 3
                    // becomes 1 in group 1, giving override (1, 1). An index past the last track
                    // sets no override.
                    if (index < groups.get(group).length) {
                        parameters.setSelectionOverride(renderer, groups,
                                new DefaultTrackSelector.SelectionOverride(group, index));
                        break;
                    }
                    index -= groups.get(group).length;
                }
            }
        }
        // Applied on every path, so the enable or disable change takes effect even when no
        // override was set.
        trackSelector.setParameters(parameters);
    }

    /**
     * Nothing to refresh: getTracks reads the player's current tracks.
     */
    public void refreshTracks() {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Passed on with the same arguments to each event listener, in list order.
        for (Player.EventListener listener : listeners.eventListeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        for (PlayerListenerSet.ErrorListener listener : listeners.errorListeners) {
            listener.onPlayerError(error);
        }
    }

    @Override
    public void onCues(List<Cue> cues) {
        // Each text listener gets the same cue list.
        for (TextOutput listener : listeners.textListeners) {
            listener.onCues(cues);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        for (VideoListener listener : listeners.videoListeners) {
            // The VideoSize is split into its four values for the older listener signature; the
            // listeners run first, then the surface manager resizes.
            listener.onVideoSizeChanged(videoSize.width, videoSize.height,
                    videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
        }
        surfaceManager.applyVideoSize(videoSize.width, videoSize.height,
                videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
    }

    @Override
    public void onRenderedFirstFrame() {
        for (VideoListener listener : listeners.videoListeners) {
            listener.onRenderedFirstFrame();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        ExoPlayerAdapter primary = listeners.primaryListener;
        // Only a prepared or refreshed source: the placeholder set with the media has no duration.
        if (primary != null && reason == Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE) {
            // Only the primary listener gets timeline changes, together with the manifest the
            // player holds at that moment.
            primary.onTimelineChanged(timeline, player.getCurrentManifest());
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        ExoPlayerAdapter primary = listeners.primaryListener;
        if (primary != null) {
            // Rate changes also go only to the primary listener; with none set, they are dropped.
            primary.onRateChanged(playbackParameters);
        }
    }
}
