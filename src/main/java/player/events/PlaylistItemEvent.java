package player.events;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

/**
 * The playlist entry at index is the current item.
 */
public final class PlaylistItemEvent {
    public final int index;
    public final PlaylistItem item;

    public PlaylistItemEvent(int index, PlaylistItem item) {
        this.index = index;
        this.item = item;
    }
}
