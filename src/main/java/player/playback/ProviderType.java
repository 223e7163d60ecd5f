package player.playback;

/**
 * The kinds of playback provider: the local player and the cast receiver.
 */
public enum ProviderType {
    PLAYER_PROVIDER,
    CAST_PROVIDER
}
