/*
 * Immutable record of an ad starting or resuming, holding the state change as newState and
 * oldState, plus creativeType and tag, all stored unchecked.
 */
package player.events;

import player.core.PlayerState;

/**
 * An ad started or resumed playing.
 */
public final class AdPlayEvent {
    public final String creativeType;
    public final PlayerState newState;
    public final PlayerState oldState;
    public final String tag;

    public AdPlayEvent(String creativeType, PlayerState newState, PlayerState oldState, String tag) {
        this.creativeType = creativeType;
        this.newState = newState;
        this.oldState = oldState;
        this.tag = tag;
    }
}
