/*
 * Copies the caption style the user chose in system settings into a media item's captions config.
 * applyStyle acts only while system captioning is enabled. It creates a default config if needed,
 * clears every style field, then fills in only the colours, opacities and edge style the user
 * actually set, plus a font size scaled from the system font scale. alphaToPercent turns a
 * colour's alpha byte into a 0 to 100 opacity.
 */
package app.ui.captions;

import android.view.accessibility.CaptioningManager;

import app.config.CaptionsConfig;
import player.media.MediaItem;
import app.util.ActivityUtils;

public final class CaptionStyleApplier {
    public CaptioningManager captioningManager;

    public CaptionStyleApplier(CaptioningManager captioningManager) {
        this.captioningManager = captioningManager;
    }

    public final MediaItem applyStyle(MediaItem mediaItem) {
        // With captioning disabled the item is returned untouched and keeps any styles it already
        // had.
        if (captioningManager.isEnabled()) {
            CaptionsConfig captionsConfig = mediaItem.captionsConfig;
            if (captionsConfig == null) {
                captionsConfig = new CaptionsConfig.Builder().build();
                mediaItem.captionsConfig = captionsConfig;
            }

            // Clearing first means a style the user has not set ends up null instead of keeping an
            // earlier value.
            captionsConfig.edgeStyle = null;
            captionsConfig.backgroundColor = null;
            captionsConfig.backgroundOpacity = null;
            captionsConfig.windowColor = null;
            captionsConfig.windowOpacity = null;
            captionsConfig.fontColor = null;
            captionsConfig.fontSize = null;
            captionsConfig.fontOpacity = null;
            CaptioningManager.CaptionStyle style = captioningManager.getUserStyle();
            String edgeType = null;
            if (style.hasForegroundColor()) {
                // Colour and opacity both come from the same ARGB int, the opacity from its alpha
                // byte.
                captionsConfig.fontColor = ActivityUtils.formatColor(style.foregroundColor);
                captionsConfig.fontOpacity = alphaToPercent(style.foregroundColor);
            }

            if (style.hasBackgroundColor()) {
                captionsConfig.backgroundColor = ActivityUtils.formatColor(style.backgroundColor);
                captionsConfig.backgroundOpacity = alphaToPercent(style.backgroundColor);
            }

            if (style.hasEdgeType()) {
                // Any other edge type leaves edgeStyle null.
                switch(style.edgeType) {
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_NONE:
                        edgeType = "none";
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE:
                        edgeType = "uniform";
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                        edgeType = "dropshadow";
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_RAISED:
                        edgeType = "raised";
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_DEPRESSED:
                        edgeType = "depressed";
                }

                captionsConfig.edgeStyle = edgeType;
            }

            if (style.hasWindowColor()) {
                captionsConfig.windowColor = ActivityUtils.formatColor(style.windowColor);
                captionsConfig.windowOpacity = alphaToPercent(style.windowColor);
            }
            // Set whatever the style flags say: 14 times the scale, truncated, so a scale of 1.5
            // gives 21 and 0.25 gives 3.
            captionsConfig.fontSize = (int)(captioningManager.getFontScale() * 14.0F);
        }

        // The same item is returned after being changed in place.
        return mediaItem;
    }

    /**
     * The unsigned shift keeps just the alpha byte (0 to 255) without sign extension. E.g. alpha
     * 0x80 = 128 gives 12800 / 255 = 50 after integer division, and 0xFF gives 100.
     */
    public static int alphaToPercent(int color) {
        return (color >>> 24) * 100 / 255;
    }
}
