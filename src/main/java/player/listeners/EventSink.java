package player.listeners;

/**
 * Receives the URIs the web player asks to open.
 */
public interface EventSink {

    void openUri(String uri);
}
