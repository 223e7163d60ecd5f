package player.helpers;

import player.events.listeners.AdBreakEndListener;
import player.events.listeners.AdSkippedListener;
import player.models.ads.AdFormat;

/**
 * Keeps whether the current ad is finished: the end of a VAST break or a skipped VAST ad marks it.
 */
public class AdStateHandler implements AdBreakEndListener, AdSkippedListener {
    public boolean finished;

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void reset() {
        finished = false;
    }

    public static boolean isVast(AdFormat format) {
        return format == AdFormat.VAST;
    }
}
