package player.bridge2;

/**
 * Posted once by FullscreenStateBridge: takes the fullscreen state the player has now as the one to
 * re-send, and sends it.
 */
final class DelayedStateRunnable implements Runnable {
    public final FullscreenStateBridge bridge;

    DelayedStateRunnable(FullscreenStateBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        bridge.pendingFullscreen = bridge.playerBridge.playbackState.fullscreen;
        bridge.dispatchFullscreen(bridge.pendingFullscreen);
    }
}
