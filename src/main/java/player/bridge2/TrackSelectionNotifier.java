/*
 * Applies quality, audio and subtitle selections to the player and publishes each change, with the
 * matching track list as JSON, through the PlayerBridge's stateSender under playerId. selectTrack
 * numbers its types 0, 1 and 2 for quality, audio and subtitles. It casts the control to
 * ExoPlayerWrapper and the event handler to PlayerBridge, and records what it set in
 * selectedIndices.
 */
package player.bridge2;

import app.model.JsonSerializable;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedList;
import java.util.List;

import player.models.audio.AudioTrack;
import player.tracks.TrackFilter;
import player.tracks.TrackIndexMapper;
import player.core.PlayerBridge;
import player.core.PlayerEventHandler;
import player.models.quality.QualityLevel;
import player.models.captions.CaptionTrack;

public final class TrackSelectionNotifier {
    public final PlayerEventHandler eventEmitter;
    public final TrackFilter filter;
    public final TrackIndexMapper indexMapper;
    public boolean initialized;
    public final String playerId;
    public PlayerControl playerBridge;
    public LinkedList<AudioTrack> audioTracks;
    public LinkedList<QualityLevel> qualityLevels;
    /**
     * One slot per type in selectTrack's numbering, holding -1 until that type is first set; the
     * slots hold player-side indices, not the positions that are published.
     */
    public int[] selectedIndices;
    public boolean subtitlesLoaded;
    public LinkedList<CaptionTrack> subtitleTracks;

    /**
     * Keeps the list's order; an empty list gives an empty array.
     */
    public static JSONArray toJsonArray(List<? extends JsonSerializable> list) {
        JSONArray jSONArray = new JSONArray();
        for (JsonSerializable json : list) {
            jSONArray.put(json.toJson());
        }
        return jSONArray;
    }

    public TrackSelectionNotifier(PlayerControl playerControl, PlayerEventHandler playerEventHandler, String playerId) {
        this.initialized = false;
        this.qualityLevels = new LinkedList();
        this.audioTracks = new LinkedList();
        this.subtitleTracks = new LinkedList();
        this.selectedIndices = new int[]{-1, -1, -1};
        this.subtitlesLoaded = false;
        this.filter = new TrackFilter();
        this.indexMapper = new TrackIndexMapper(this.filter);
        this.playerBridge = playerControl;
        this.eventEmitter = playerEventHandler;
        this.playerId = playerId;
    }

    public final void selectTrack(int type, int index) {
        int trackIndex;
        List tracks;
        // A quality index at or past the list's end makes the call do nothing.
        if (type == 0 && this.qualityLevels.size() > index) {
            // The player index comes from the level, while the published event carries the list
            // position index.
            trackIndex = this.qualityLevels.get(index).trackIndex;
            ((ExoPlayerWrapper) this.playerBridge).setTrack(0, trackIndex);
            this.selectedIndices[0] = trackIndex;
            PlayerBridge playerBridge = (PlayerBridge) this.eventEmitter;
            String str = this.playerId;
            String str2 = "qualityChanged";
            tracks = this.qualityLevels;
            playerBridge.stateSender.publish(str2, str, toJsonArray(tracks), index);
        } else if (type == 1) {
            ((ExoPlayerWrapper) this.playerBridge).setTrack(1, index);
            this.selectedIndices[1] = index;
            PlayerBridge playerBridge2 = (PlayerBridge) this.eventEmitter;
            String str3 = this.playerId;
            String str4 = "audioTrackChanged";
            tracks = this.audioTracks;
            playerBridge2.stateSender.publish(str4, str3, toJsonArray(tracks), index);
        } else if (type == 2) {
            tracks = ((ExoPlayerWrapper) this.playerBridge).getTracks(2);
            // The subtitle index is 1-based on the outside; unknown tracks are skipped when mapping
            boolean hasKnownTrack = this.filter.hasKnownTrack(tracks);
            // Example: with tracks [unknown, A, B], outside 2 becomes 1, the unknown track at
            // position 0 pushes it to 2, and raw index 2 selects B; with no known track at all the
            // index passes through unchanged.
            trackIndex = this.indexMapper.toRawIndex(tracks, index - 1, hasKnownTrack);
            ((ExoPlayerWrapper) this.playerBridge).refreshTracks();
            ((ExoPlayerWrapper) this.playerBridge).setTrack(2, trackIndex);
            // Stores the raw player index, which differs from the published index whenever unknown
            // tracks come first.
            this.selectedIndices[2] = trackIndex;
            PlayerBridge playerBridge3 = (PlayerBridge) this.eventEmitter;
            String str5 = this.playerId;
            String str6 = "subtitlesTrackChanged";
            LinkedList<CaptionTrack> linkedList = this.subtitleTracks;
            // Publishes the outside index, the position in the listed tracks, which leave the
            // unknown ones out: in the example above outside 2 goes out as 2.
            playerBridge3.stateSender.publish(str6, str5, toJsonArray(linkedList), index);
        }
    }

    /**
     * Marks subtitles as loaded and publishes the list with selectedIndex shifted up by one to
     * match the 1-based numbering selectTrack expects, so -1 goes out as 0.
     */
    public final void sendSubtitleTracks(List<CaptionTrack> list, int selectedIndex) {
        this.subtitlesLoaded = true;
        JSONArray jsonArray = toJsonArray(list);
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Each entry gets an _id of track0, track1 and so on by array position; an element
                // that is not a JSON object throws here and is left without one.
                jsonArray.getJSONObject(i).put("_id", new StringBuilder("track").append(i).toString());
            } catch (JSONException ignored) {
            }
        }
        PlayerBridge playerBridge = (PlayerBridge) this.eventEmitter;
        String str = this.playerId;
        String str2 = "subtitlesTracks";
        playerBridge.stateSender.publish(str2, str, jsonArray, selectedIndex + 1);
    }
}
