package player.license;

import player.license.keys.KeyType;

/**
 * A licence key the web page reported: its edition, the key and its expiry time.
 */
public final class KeyInfo {

    public final KeyType type;
    public final String key;
    public final long expire;

    public KeyInfo(KeyType type, String key, long expire) {
        this.type = type;
        this.key = key;
        this.expire = expire;
    }
}
