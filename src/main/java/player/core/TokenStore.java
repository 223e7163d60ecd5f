package player.core;

/**
 * Resets the executor's licence and ready state before each page load, so the new page must
 * supply its key and report ready again.
 */
public final class TokenStore {

    public final JsExecutor jsExecutor;

    public TokenStore(JsExecutor jsExecutor) {
        this.jsExecutor = jsExecutor;
    }

    public final void clear() {
        jsExecutor.license = null;
    }

    public final void reload() {
        jsExecutor.ready = false;
    }
}
