package app.util;

import android.app.Activity;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

import player.models.captions.SubtitleEntry;

/**
 * Small helpers the player shares: running script in a web view, URL checks and cleaning, colour
 * text and the display orientation.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void evaluateJs(WebView webView, String js) {
        webView.evaluateJavascript(js, null);
    }

    public static boolean isValidUrl(String url) {
        return URLUtil.isValidUrl(url);
    }

    /**
     * Trims the URL; null stays null.
     */
    public static String sanitizeUrl(String url) {
        return url != null ? url.trim() : null;
    }

    /**
     * Gives the colour as "#RRGGBB"; the alpha byte is dropped.
     */
    public static String formatColor(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /**
     * The display's rotation in degrees: 0, 90, 180 or 270.
     */
    public static int getDisplayRotation(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
    }

    /**
     * 0 for a rotation of 0 or 180 degrees, 1 for 90 or 270.
     */
    public static int toOrientationCode(int rotation) {
        return rotation == 90 || rotation == 270 ? 1 : 0;
    }

    /**
     * Cleans what comes back from the web player the way it was cleaned on the way out: a
     * playlist item's URL and its captions' URLs are trimmed; each element of a list is sanitized.
     */
    public static void sanitizeUrls(Object object) {
        if (object instanceof PlaylistItem) {
            PlaylistItem item = (PlaylistItem) object;
            item.url = sanitizeUrl(item.url);
            List<SubtitleEntry> captions = item.getCaptions();
            if (captions != null) {
                for (SubtitleEntry caption : captions) {
                    caption.setUrl(sanitizeUrl(caption.url));
                }
            }
        } else if (object instanceof List) {
            for (Object element : (List<?>) object) {
                sanitizeUrls(element);
            }
        }
    }
}
