package player.playback;

import com.google.android.exoplayer2.Player;

/**
 * A player event listener that is detached from the player together with its adapter.
 */
public interface StateListener extends Player.EventListener {
}
