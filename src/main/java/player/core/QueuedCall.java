package player.core;

import player.license.keys.LicenseCheck;

/**
 * One script waiting in the EventQueue, with the callback flag and the licence checks it was
 * queued with.
 */
public final class QueuedCall {

    public final String script;
    public final boolean callback;
    public final LicenseCheck[] id;

    public QueuedCall(String script, boolean callback, LicenseCheck[] id) {
        this.script = script;
        this.callback = callback;
        this.id = id;
    }
}
