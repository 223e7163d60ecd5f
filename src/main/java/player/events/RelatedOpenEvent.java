/*
 * Immutable record of the related-content overlay opening; items is stored by reference as given
 * and may be null or empty, since nothing is checked.
 */
package player.events;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * The related-content overlay opened with items from relatedFile.
 */
public final class RelatedOpenEvent {
    public final String method;
    public final String relatedFile;
    public final List<PlaylistItem> items;

    public RelatedOpenEvent(String method, String relatedFile, List<PlaylistItem> items) {
        this.method = method;
        this.relatedFile = relatedFile;
        this.items = items;
    }
}
