package player.events;

import player.models.metadata.Metadata;

/**
 * Metadata the page read from the current media.
 */
public final class MetaEvent {
    public final Metadata metadata;

    public MetaEvent(Metadata metadata) {
        this.metadata = metadata;
    }
}
