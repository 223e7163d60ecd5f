package player.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.events.PlaylistItemEvent;

@RunWith(RobolectricTestRunner.class)
public class JavascriptPlayerBridgeTest {

    @Test
    public void pageEventReachesRegisteredListenerOnTheMainThread() {
        JavascriptPlayerBridge bridge = new JavascriptPlayerBridge();
        List<PlaylistItemEvent> events = new ArrayList<>();
        bridge.addPlaylistItemListener(events::add);
        WebEventForwarder page = new WebEventForwarder(new Handler(Looper.getMainLooper()), bridge);

        page.onPlaylistItem("{\"index\":2,\"item\":{\"file\":\" https://cdn.example/live.m3u8 \",\"mediaid\":\"cam-1\"}}");
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertEquals(2, events.get(0).index);
        assertEquals("cam-1", events.get(0).item.mediaId);
        assertEquals("https://cdn.example/live.m3u8", events.get(0).item.url);
    }
}
