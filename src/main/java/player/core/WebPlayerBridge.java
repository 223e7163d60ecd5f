/*
 * Turns each CastProvider call into one providerBridge script call and hands it to jsExecutor to
 * run once the page is ready. Booleans are written with String.valueOf, so the page receives the
 * literals true or false.
 */
package player.core;

/**
 * The native provider's side of the web player: each call becomes one page call, queued until the
 * page is ready.
 */
public final class WebPlayerBridge implements CastProvider {

    public final JsExecutor jsExecutor;
    public final UiBridge uiBridge;

    public WebPlayerBridge(JsExecutor jsExecutor, UiBridge uiBridge) {
        this.jsExecutor = jsExecutor;
        this.uiBridge = uiBridge;
    }

    /**
     * The result has the form providerBridge.function(args); args is inserted as written, so
     * callers must pass valid script literals.
     */
    private void call(String function, String args) {
        jsExecutor.evaluateWhenReady("providerBridge." + function + "(" + args + ");", true, true);
    }

    @Override
    public final void init() {
        // Passing empty args produces the call providerBridge.init();
        call("init", "");
    }

    @Override
    public final void setQualityEnabled(boolean enabled) {
        call("setQualityEnabled", String.valueOf(enabled));
    }

    @Override
    public final void setAudioEnabled(boolean enabled) {
        call("setAudioEnabled", String.valueOf(enabled));
    }

    @Override
    public final void setCaptionsEnabled(boolean enabled) {
        call("setCaptionsEnabled", String.valueOf(enabled));
    }

    @Override
    public final void sendProperty(String... args) {
        // The arguments are joined with commas into one trigger call; for example,
        // 'providerChanged', 'p1', true becomes providerBridge.trigger('providerChanged', 'p1',
        // true);
        call("trigger", String.join(", ", args));
    }

    @Override
    public final void setCastingAllowed(boolean allowed) {
        call("setCastingAllowed", String.valueOf(allowed));
    }

    @Override
    public final void setMirroringAllowed(boolean allowed) {
        call("setMirroringAllowed", String.valueOf(allowed));
    }

    @Override
    public final void setRemotePlaybackAllowed(boolean allowed) {
        call("setRemotePlaybackAllowed", String.valueOf(allowed));
    }
}
