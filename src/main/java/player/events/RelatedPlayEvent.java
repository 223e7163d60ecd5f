package player.events;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

/**
 * A related item started; auto tells whether it started by itself.
 */
public final class RelatedPlayEvent {
    public final PlaylistItem item;
    public final boolean auto;
    public final int position;

    public RelatedPlayEvent(PlaylistItem item, boolean auto, int position) {
        this.item = item;
        this.auto = auto;
        this.position = position;
    }
}
