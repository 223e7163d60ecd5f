/*
 * Robolectric tests for installing, serving and updating the player core, the set of page files
 * kept under the app's files directory. Setup copies the core from assets, records its version in
 * the jw-prefs preferences and loads a page whose base URL is answered by the web client from
 * those files. The version and the lastManifestFetch time in those preferences decide whether
 * refresh reinstalls the core or fetches a manifest from the CDN. The signage.server system
 * property chooses the server, and it is cleared after each test. Failed updates are reported as
 * tracker events and error events, while the installed core keeps loading.
 */
package player.core.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import backend.SignageServer;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.zentebex.signage.Backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

import player.PlayerFixture;
import player.events.ErrorEvent;

@RunWith(RobolectricTestRunner.class)
public class CoreUpdateTest {

    /**
     * The directory holding the installed core files.
     */
    final String core = RuntimeEnvironment.getApplication().getFilesDir() + "/jwplayer/jw_core";
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("jw-prefs", 0);

    @After
    public void clearServer() {
        // Without the property the CDN host cannot be reached, so each test starts from the same
        // state.
        System.clearProperty("signage.server");
    }

    @Test
    public void installsCoreFromAssetsAndLoadsItsPage() throws Exception {
        JWPlayerView view = PlayerFixture.setUp("https://cam.example/lobby.m3u8");

        String[] files = new File(core).list();
        Arrays.sort(files);
        // The installed files, sorted, since directory listing order is not fixed.
        assertEquals("[controlbar.js, css, html5_provider_mobile.js, jw_pings.js, jwplayer.compatibility.js, jwplayer.js, "
                + "jwplayer_container.html, manifest, mobile_workarounds.js, native-intersection-observer.js]", Arrays.toString(files));
        assertEquals("1.0.0", prefs.getString("version", null));
        // A fresh install records ut 3 on the se timer; a refresh that fetches nothing records 0.
        assertEquals("3", view.tracker.timers.get("se").params.get("ut"));

        LoadDataWithBaseURL page = shadowOf(view.webView).getLastLoadDataWithBaseURL();
        // The base URL is the intercept host followed by the core path, so relative script and
        // style paths resolve to core files.
        assertEquals("https://intercept.jw/" + core + "/", page.baseUrl);
        // Takes the head from its first script tag up to the closing head tag.
        String head = page.data.substring(page.data.indexOf("<script"), page.data.indexOf("</head>"));
        assertTrue(head, head.startsWith("<script type=\"text/javascript\" src=\"mobile_workarounds.js\"></script>"
                + "<script type=\"text/javascript\" src=\"jwplayer.js\"></script>"));
        assertTrue(head, head.contains("native-intersection-observer.js\"></script><link rel=\"stylesheet\" type=\"text/css\" "
                + "href=\"css/player.css\" /><script>jwplayer.key=mk.mtp(\"\", \""));
        assertTrue(head, head.contains("<script>analyticsValues={\"applicationname\":\"Signage\",\"bundleId\":\"com.zentebex.signage\""));
        assertTrue(head, head.endsWith("<script type=\"text/javascript\" src=\"jw_pings.js\"></script>"));
        // Nine of the ten installed files are served; the manifest is not, which is why it answers
        // 404 below.
        assertEquals(9, view.webClient.corePaths.size());

        // the page's requests under the base URL are answered from the core files only
        assertEquals("// Placeholder", read(request(view, page.baseUrl + "jwplayer.js")).substring(0, 14));
        assertEquals(404, request(view, page.baseUrl + "manifest").getStatusCode());
        // A URL outside the base gives null, which leaves the WebView to load it itself.
        assertEquals(null, request(view, "https://cam.example/lobby.m3u8"));

        // a core of another version is installed again; left-over temporary folders go
        prefs.edit().putString("version", "0.9.0").apply();
        Files.write(Paths.get(core, "jwplayer.js"), "old".getBytes());
        new File(core + "/../jw_tmp_17").mkdirs();
        view.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.0.0", prefs.getString("version", null));
        assertTrue(read(Paths.get(core, "jwplayer.js")).startsWith("// Placeholder"));
        assertFalse(new File(core + "/../jw_tmp_17").exists());
    }

    @Test
    public void dailyUpdateKeepsListedFilesAndFetchesNewOnes() throws Exception {
        SignageServer server = Backend.start();
        try {
            JWPlayerView view = PlayerFixture.setUp("https://cam.example/lobby.m3u8");
            // The first setup has already fetched the manifest, so a fetch time is stored.
            assertTrue(prefs.getLong("lastManifestFetch", 0) > 0);

            // the installed core lists an older jwplayer.js, has a local edit and a file the CDN no longer lists
            String manifest = read(Paths.get(core, "manifest")).replace("1.0.0/jwplayer.js", "0.9.0/jwplayer.js");
            Files.write(Paths.get(core, "manifest"), manifest.getBytes());
            Files.write(Paths.get(core, "jwplayer.js"), "old".getBytes());
            Files.write(Paths.get(core, "controlbar.js"), "kept".getBytes());
            Files.write(Paths.get(core, "gone.js"), "x".getBytes());
            // 86,500,000 ms is one day (86,400,000) plus 100 s, so the stored fetch counts as more
            // than a day old.
            long dayAgo = System.currentTimeMillis() - 86500000L;
            prefs.edit().putLong("lastManifestFetch", dayAgo).apply();
            // The refetched manifest lists a newer jwplayer.js, so that file is downloaded.
            // controlbar.js, whose entry is unchanged, keeps its local edit. gone.js, which is no
            // longer listed, is deleted.
            view.refresh();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(read(Paths.get(core, "jwplayer.js")).startsWith("// Placeholder"));
            assertEquals("kept", read(Paths.get(core, "controlbar.js")));
            assertFalse(new File(core, "gone.js").exists());
            assertTrue(read(Paths.get(core, "manifest")).contains("1.0.0/jwplayer.js"));
            assertTrue(prefs.getLong("lastManifestFetch", 0) > dayAgo);

            // within a day nothing is fetched, even with the CDN gone
            server.stop();
            view.refresh();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("0", view.tracker.timers.get("se").params.get("ut"));
            // No tracker event goes out when nothing is fetched.
            assertTrue(view.tracker.bridge.pendingEvents.isEmpty());
        } finally {
            // Also runs when an assertion fails early, so the server is stopped in that case too.
            server.stop();
        }
    }

    @Test
    public void updateErrorsAreReportedAndTheInstalledCoreIsLoaded() throws Exception {
        // no server setting: the CDN host cannot be reached
        JWPlayerView view = PlayerFixture.setUp("https://cam.example/lobby.m3u8");
        // An unreachable host gives a sec 100 event and leaves the fetch time at 0, while the core
        // from assets still serves nine paths.
        assertEquals("{sec=100}", view.tracker.bridge.pendingEvents.get(0).params.toString());
        assertEquals(0, prefs.getLong("lastManifestFetch", 0));
        assertEquals(9, view.webClient.corePaths.size());

        // a server without the CDN path answers 404
        SignageServer server = Backend.start();
        // The extra path makes every CDN request answer 404, reported as sec 101 and as an error
        // naming the URL and status.
        System.setProperty("signage.server", server.base + "/elsewhere");
        List<ErrorEvent> errors = new ArrayList<>();
        view.eventBus.addErrorListener(errors::add);
        view.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{sec=101}", view.tracker.bridge.pendingEvents.get(1).params.toString());
        assertEquals("Failed to download https://cdn.player.example/android/1.0.0/manifest: HTTP 404", errors.get(0).message);
        // After the failed update the page still loads from the installed core.
        assertTrue(shadowOf(view.webView).getLastLoadDataWithBaseURL().data.contains("src=\"jwplayer.js\""));

        // a listed file that cannot be copied keeps the installed core and the fetch time
        System.setProperty("signage.server", server.base);
        // With controlbar.js deleted, a listed file cannot be copied. This gives sec 104 and
        // leaves the fetch time and the installed files as they were.
        new File(core, "controlbar.js").delete();
        view.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        assertEquals("{sec=104}", view.tracker.bridge.pendingEvents.get(2).params.toString());
        assertEquals(0, prefs.getLong("lastManifestFetch", 0));
        assertTrue(new File(core, "jwplayer.js").exists());
    }

    @Test
    public void lostRenderProcessReloadsThePage() {
        JWPlayerView view = PlayerFixture.setUp("https://cam.example/lobby.m3u8");
        view.jsBridge.onReady();
        LoadDataWithBaseURL before = shadowOf(view.webView).getLastLoadDataWithBaseURL();

        // Returning true marks the lost renderer as handled. The page is then loaded again, the
        // ready flag is cleared and the player stays registered once.
        assertTrue(view.webClient.onRenderProcessGone(view.webView, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, shadowOf(view.webView).getLastLoadDataWithBaseURL());
        assertFalse(view.jsExecutor.ready);
        assertEquals(1, CoreManager.instance.players.size());
    }

    /**
     * A bare GET request that is not for the main frame and has no headers, enough for the web
     * client to pick a response by URL.
     */
    static WebResourceResponse request(JWPlayerView view, String url) {
        return view.webClient.shouldInterceptRequest(view.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    /**
     * Reads a response body as UTF-8 text.
     */
    static String read(WebResourceResponse response) throws Exception {
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String read(java.nio.file.Path path) throws Exception {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }
}
