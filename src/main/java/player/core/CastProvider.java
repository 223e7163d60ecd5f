package player.core;

/**
 * The calls PlayerBridge and JsBridge make on the web player's provider side.
 */
public interface CastProvider {

    void init();

    void setQualityEnabled(boolean enabled);

    void setAudioEnabled(boolean enabled);

    void setCaptionsEnabled(boolean enabled);

    /**
     * Sends an event to the page; each argument is already a script literal.
     */
    void sendProperty(String... args);

    void setCastingAllowed(boolean allowed);

    void setMirroringAllowed(boolean allowed);

    void setRemotePlaybackAllowed(boolean allowed);
}
