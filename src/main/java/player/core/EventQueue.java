package player.core;

import java.util.ArrayList;
import java.util.List;

import player.license.keys.LicenseCheck;

/**
 * Scripts that wait for the web player: pendingCalls until it is ready, deferredCall (the player
 * setup) until its licence key is known. runner is the JsExecutor that runs them.
 */
public final class EventQueue {

    public final List<QueuedCall> pendingCalls = new ArrayList<>();
    public final JsExecutor runner;
    public QueuedCall deferredCall;

    public EventQueue(JsExecutor runner) {
        this.runner = runner;
    }

    /**
     * Parks the script until the key information is stored. A later call replaces the earlier one.
     */
    public final void dispatch(String script, LicenseCheck[] checks) {
        deferredCall = new QueuedCall(script, true, checks);
    }
}
