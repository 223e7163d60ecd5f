package player.core;

/**
 * States of the player. value is the name the page uses for it.
 */
public enum PlayerState {
    IDLE("idle"),
    BUFFERING("buffering"),
    PLAYING("playing"),
    PAUSED("paused"),
    COMPLETE("complete"),
    ERROR("error");

    public final String value;

    PlayerState(String value) {
        this.value = value;
    }
}
