package player.playback;

import java.util.EnumMap;
import java.util.Map;

/**
 * The playback providers by type, and the type currently in use.
 */
public final class ProviderRegistry {
    public final Map<ProviderType, BasePlayer> providers = new EnumMap<>(ProviderType.class);
    public ProviderType activeType;

    public BasePlayer getProvider(ProviderType type) {
        return providers.get(type);
    }

    /**
     * True while the cast provider is the one in use.
     */
    public boolean isActive() {
        return activeType == ProviderType.CAST_PROVIDER;
    }

    /**
     * Same as isActive().
     */
    public boolean isCastConnected() {
        return isActive();
    }

    /**
     * Stops every provider.
     */
    public void stop() {
        for (BasePlayer provider : providers.values()) {
            provider.stop();
        }
    }
}
