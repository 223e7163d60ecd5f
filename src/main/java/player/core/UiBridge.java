package player.core;

/**
 * The web player's UI side: controls, fullscreen and messages, each one page call queued until
 * the page is ready.
 */
public final class UiBridge {

    public final JsExecutor jsExecutor;

    public UiBridge(JsExecutor jsExecutor) {
        this.jsExecutor = jsExecutor;
    }

    public final void setControlsEnabled(boolean enabled) {
        jsExecutor.evaluateWhenReady("uiBridge.setControlsEnabled(" + enabled + ");", true, true);
    }

    public final void setFullscreen(boolean fullscreen) {
        jsExecutor.evaluateWhenReady("uiBridge.setFullscreen(" + fullscreen + ");", true, true);
    }

    /**
     * name is a quoted script string, for example "'cast'"; data is script text such as JSON.
     */
    public final void sendMessage(String name, String data) {
        jsExecutor.evaluateWhenReady("uiBridge.sendMessage(" + name + ", " + data + ");", true, true);
    }
}
