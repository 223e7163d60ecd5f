/*
 * An analytics event that records its creation time and, once its duration is known, writes it
 * into parameters chosen by the event name.
 */
package app.analytics;

import android.os.Build;
import android.os.SystemClock;

public final class TimingEvent extends AnalyticsEvent {
    public long endTime;
    public long pausedMs;
    public long startTime;
    public long durationMs;

    public TimingEvent(String name) {
        super(name);
        long now = SystemClock.elapsedRealtime();
        this.startTime = now;
    }

    /**
     * For "se" the duration goes into sst along with the OS release in sov; for "ss" it goes into
     * sff; any other name only stores durationMs and adds no params. E.g. "ss" with 1250 gives
     * sff="1250".
     */
    public final void recordTiming(long duration) {
        this.durationMs = duration;
        String name = this.name;
        byte eventIndex = -1;
        switch(name.hashCode()) {
            case 3666:
                if (name.equals("se")) {
                    eventIndex = 0;
                }
                break;
            case 3680:
                if (name.equals("ss")) {
                    eventIndex = 1;
                }
        }

        String value;
        switch(eventIndex) {
            case 0:
                value = Long.toString(this.durationMs);
                this.params.put("sst", value);
                value = Build.VERSION.RELEASE;
                this.params.put("sov", value);
                break;
            case 1:
                value = Long.toString(this.durationMs);
                this.params.put("sff", value);
        }

    }
}
