package player.license.keys;

import android.content.Context;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

import player.media.MediaItem;

/**
 * Licence rules: which checks a media item needs, whether an edition passes a check, and where
 * key expiries are kept.
 */
public final class KeyStore {

    private KeyStore() {
    }

    /**
     * Every setup needs the player check; media with advertising or ad sources also needs the ads
     * check.
     */
    public static LicenseCheck[] licenseChecksFor(MediaItem media) {
        List<LicenseCheck> checks = new ArrayList<>();
        checks.add(LicenseCheck.PLAYER);
        boolean ads = media.advertising != null;
        if (!ads && media.playlist != null) {
            for (PlaylistItem item : media.playlist) {
                if (item.adSources != null && !item.adSources.isEmpty()) {
                    ads = true;
                    break;
                }
            }
        }
        if (ads) {
            checks.add(LicenseCheck.ADS);
        }
        return checks.toArray(new LicenseCheck[0]);
    }

    /**
     * An edition passes a check when it ranks at least as high as the check's minimum.
     */
    public static boolean validate(LicenseCheck check, KeyType keyType) {
        return keyType.ordinal() >= check.minimum.ordinal();
    }

    public static void saveExpiry(Context context, KeyType keyType, long expire) {
        context.getSharedPreferences("jw_license_expiry", Context.MODE_PRIVATE)
                .edit()
                .putLong(keyType.name(), expire)
                .apply();
    }
}
