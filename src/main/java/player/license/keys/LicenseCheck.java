package player.license.keys;

/**
 * A feature a script needs a licence for, with the lowest edition that allows it.
 */
public enum LicenseCheck {
    PLAYER(KeyType.FREE),
    ADS(KeyType.ENTERPRISE);

    public final KeyType minimum;

    LicenseCheck(KeyType minimum) {
        this.minimum = minimum;
    }
}
