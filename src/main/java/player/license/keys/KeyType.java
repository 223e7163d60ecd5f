package player.license.keys;

/**
 * Licence editions, in rising rank.
 */
public enum KeyType {
    FREE,
    PREMIUM,
    PLATINUM,
    ENTERPRISE,
    LEGACY_ADS
}
