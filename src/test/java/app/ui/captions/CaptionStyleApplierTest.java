/*
 * Checks that the system caption style from CaptioningManager becomes a "captions" object in the
 * player's deferred setup script, and that no such object appears when captioning is disabled.
 */
package app.ui.captions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.accessibility.CaptioningManager;

import com.longtailvideo.jwplayer.JWPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import player.PlayerFixture;

@RunWith(RobolectricTestRunner.class)
public class CaptionStyleApplierTest {

    @Test
    public void systemCaptionStyleGoesIntoTheSetup() {
        CaptioningManager captioning = (CaptioningManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAPTIONING_SERVICE);
        shadowOf(captioning).setEnabled(true);
        shadowOf(captioning).setFontScale(0.75f);
        // Colours come out as #RRGGBB with alpha turned into a percentage: 0xFF gives 100, 0x80
        // (128/255) gives 50 and 0x40 (64/255) gives 25. Edge type 4 is CaptionStyle's depressed
        // edge, and font scale 0.75 ends up as fontSize 10.
        shadowOf(captioning).setUserStyle(0xFFFFFF00, 0x80102030, 4, 0, 0x40000000, null);
        JWPlayerView view = PlayerFixture.setUp("https://cam.example/hall.m3u8");
        String script = view.jsExecutor.queue.deferredCall.script;
        // The slice runs from "captions" to the first closing brace after it, which holds because
        // the object has no nested braces.
        assertEquals("\"captions\":{\"edgeStyle\":\"depressed\",\"fontColor\":\"#FFFF00\",\"fontOpacity\":100,\"backgroundColor\":\"#102030\","
                + "\"backgroundOpacity\":50,\"windowColor\":\"#000000\",\"windowOpacity\":25,\"fontSize\":10}",
                script.substring(script.indexOf("\"captions\""), script.indexOf("}", script.indexOf("\"captions\"")) + 1));

        // with captioning off the setup carries no caption style
        shadowOf(captioning).setEnabled(false);
        view = PlayerFixture.setUp("https://cam.example/hall.m3u8");
        assertEquals(-1, view.jsExecutor.queue.deferredCall.script.indexOf("\"captions\""));
    }
}
