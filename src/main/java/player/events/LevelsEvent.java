package player.events;

import player.models.quality.QualityLevel;

import java.util.List;

/**
 * The quality levels the page offers.
 */
public final class LevelsEvent {
    public final List<QualityLevel> levels;

    public LevelsEvent(List<QualityLevel> levels) {
        this.levels = levels;
    }
}
