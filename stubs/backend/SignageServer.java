/*
 * Stand-in for the signage back end (its three hosts cannot be reached from here): one small HTTP
 * server that answers the eight endpoints the app posts to from real state (users with their
 * settings, activation codes, the trial and box MAC registries, screens and their posts), loaded
 * from a JSON data file and changed by registrations. Media links in the data carry a {base}
 * token that becomes this server's own address, and it serves small placeholder media for them.
 * It also stands in for the player's update CDN: GET /android/<version>/<file> serves the
 * manifest and core files of the placeholder web core shipped in src/main/assets.
 * The app is pointed here by the system property signage.server.
 *
 * Run: java ... backend.SignageServer [port [data file]]   (port 0 or none: a free one)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignageServer {

    public static final String DEFAULT_DATA = "stubs/backend/signage-data.json";
    public static final int TRIAL_SCREEN_LIMIT = 5;
    public static final String[] CORE_DIRS = {"src/main/assets/com/longtailvideo/android",
            "src/main/assets/com/longtailvideo/player", "src/main/assets/com/longtailvideo/player/css"};

    public final HttpServer server;
    public final String base;
    public final long started = System.currentTimeMillis();
    /** users, codes, trialMacs, boxMacs: the whole state, as loaded and as changed since. */
    public final JSONObject state;
    /** Prints each request's path as it comes. */
    public boolean log;

    public SignageServer(int port, String dataFile) throws IOException, JSONException {
        state = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        SignageServer stub = new SignageServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : DEFAULT_DATA);
        stub.log = true;
        System.out.println("Signage stub server at " + stub.base);
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (log) {
            System.out.println("   server: " + path);
        }
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> form = contentType.startsWith("application/json") ? new HashMap<>() : parseForm(request);
            JSONObject json = contentType.startsWith("application/json") && !request.trim().isEmpty()
                    ? new JSONObject(request) : new JSONObject();
            String answer;
            synchronized (state) {
                answer = answer(path, json, form);
            }
            if (answer != null) {
                body = answer.getBytes(StandardCharsets.UTF_8);
                if (path.endsWith("encrypturl.php")) {
                    type = "text/plain; charset=utf-8";
                }
            } else if (path.startsWith("/android/") && coreFile(path) != null) {
                type = "text/plain; charset=utf-8";
                body = Files.readAllBytes(coreFile(path));
            } else if (path.startsWith("/media/")) {
                type = mediaType(path);
                body = path.endsWith(".png") ? png(path.hashCode()) : placeholder(path);
            } else {
                status = 404;
                body = new byte[0];
            }
        } catch (JSONException e) {
            status = 400;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The body for one of the eight endpoints, or null for any other path. */
    String answer(String path, JSONObject json, Map<String, String> form) throws JSONException {
        JSONObject users = state.getJSONObject("users");
        JSONObject trialMacs = state.getJSONObject("trialMacs");
        JSONObject boxMacs = state.getJSONObject("boxMacs");
        JSONObject codes = state.getJSONObject("codes");
        JSONObject out = new JSONObject();
        if (path.endsWith("/signageAndroidTrialCheckForScreenManagement.php")) {
            String user = trialMacs.optString(json.optString("macAddress"), null);
            if (user == null || !users.has(user)) {
                return out.put("macStatus", "false").toString();
            }
            return settings(users, user).put("trialDays", users.getJSONObject(user).getString("trialDays"))
                    .put("trialStatus", users.getJSONObject(user).getString("trialStatus")).toString();
        } else if (path.endsWith("/checkMacAndGetUserInformation.php")) {
            String user = json.optString("userID");
            return users.has(user) ? settings(users, user).toString() : out.put("macStatus", "false").toString();
        } else if (path.endsWith("/registerMacForTrialUsers.php")) {
            String mac = json.optString("macAddress");
            JSONObject code = codes.optJSONObject(json.optString("authCode").trim());
            if (mac.isEmpty() || code == null || !code.getString("kind").equals("trial")) {
                return out.put("status", "false").toString();
            }
            String user = code.getString("user");
            int screens = 0;
            for (Iterator<String> it = trialMacs.keys(); it.hasNext(); ) {
                String bound = it.next();
                if (!bound.equals(mac) && trialMacs.getString(bound).equals(user)) {
                    screens++;
                }
            }
            if (screens >= TRIAL_SCREEN_LIMIT) {
                return out.put("status", "0").toString();
            }
            trialMacs.put(mac, user);
            return out.put("status", "true").toString();
        } else if (path.endsWith("/encrypturl.php")) {
            String link = form.getOrDefault("url", "");
            return link + (link.contains("?") ? "&" : "?") + "token=" + Integer.toHexString(link.hashCode() ^ 0x5eed);
        } else if (path.endsWith("/registerDSB.php")) {
            JSONObject code = codes.optJSONObject(form.getOrDefault("authCode", ""));
            String mac = form.getOrDefault("macAddress", "");
            if (!"DIGITAL_SIGNAGE".equals(form.get("service")) || mac.isEmpty()) {
                return out.put("status", "false").put("errorMessage", "Unknown service or device.").toString();
            }
            if (code == null || !code.getString("kind").equals("box")) {
                return out.put("status", "false").put("errorMessage", "Invalid activation code.").toString();
            }
            if (code.has("device") && !code.getString("device").equals(mac)) {
                return out.put("status", "false").put("errorMessage", "This activation code is already in use.").toString();
            }
            code.put("device", mac);
            boxMacs.put(mac, new JSONObject().put("userID", code.getString("user")));
            return out.put("status", "true").toString();
        } else if (path.endsWith("/loginDSB.php")) {
            Object userInfo = boxMacs.opt(form.getOrDefault("macId", ""));
            if (!"DIGITAL_SIGNAGE".equals(form.get("service")) || userInfo == null) {
                return out.put("status", "false").toString();
            }
            // The registry keeps each device's userInfo as it was stored: an object, or JSON text.
            return out.put("status", "true").put("userInfo", userInfo).toString();
        } else if (path.endsWith("/getAssignedUserScreensForApp.php")) {
            JSONObject user = users.optJSONObject(json.optString("userID"));
            JSONArray data = new JSONArray();
            JSONArray screens = user == null ? new JSONArray() : user.getJSONArray("screens");
            for (int i = 0; i < screens.length(); i++) {
                JSONObject screen = screens.getJSONObject(i);
                data.put(new JSONObject().put("screenID", screen.getString("screenID")).put("label", screen.getString("label")));
            }
            if (data.length() == 0) {
                return out.put("success", "false").put("message", "No Screens Found").put("data", data).toString();
            }
            return out.put("success", "true").put("message", "Screens Available").put("data", data).toString();
        } else if (path.endsWith("/getUserPostsAccordingToScreen.php")) {
            JSONObject user = users.optJSONObject(json.optString("userID"));
            JSONArray screens = user == null ? new JSONArray() : user.getJSONArray("screens");
            for (int i = 0; i < screens.length(); i++) {
                JSONObject screen = screens.getJSONObject(i);
                JSONArray all = screen.getJSONArray("posts");
                JSONArray posts = new JSONArray();
                // A post with startsAt (seconds) is scheduled: it is served from then on after the server starts.
                for (int j = 0; j < all.length(); j++) {
                    JSONObject post = all.getJSONObject(j);
                    if (post.optLong("startsAt") * 1000 <= System.currentTimeMillis() - started) {
                        posts.put(post);
                    }
                }
                if (screen.getString("screenID").equals(json.optString("screenID")) && posts.length() > 0) {
                    return out.put("success", "true").put("message", "Posts Available").put("data", posts)
                            .toString().replace("{base}", base);
                }
            }
            return out.put("success", "false").put("message", "No Posts Found").toString();
        }
        return null;
    }

    /** The web core file a CDN path names, or null. */
    static Path coreFile(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        for (String dir : CORE_DIRS) {
            if (!name.isEmpty() && Files.isRegularFile(Paths.get(dir, name))) {
                return Paths.get(dir, name);
            }
        }
        return null;
    }

    /** macStatus "true" and the user's settings block (every key the app reads). */
    JSONObject settings(JSONObject users, String userID) throws JSONException {
        JSONObject user = users.getJSONObject(userID);
        JSONObject out = new JSONObject().put("macStatus", "true").put("userID", userID);
        JSONObject settings = user.getJSONObject("settings");
        for (Iterator<String> it = settings.keys(); it.hasNext(); ) {
            String key = it.next();
            out.put(key, settings.getString(key).replace("{base}", base));
        }
        return out.put("userName", user.getString("userName")).put("userType", user.getString("userType"));
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String mediaType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        }
        return "video/mp4";
    }

    /** A placeholder body for a video or stream: a one-segment live playlist, or a few bytes. */
    static byte[] placeholder(String path) {
        String text = path.endsWith(".m3u8")
                ? "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,\n" + path.replace(".m3u8", "-0.mp4") + "\n"
                : "placeholder video " + path;
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** A 64 x 36 PNG of one solid colour picked from the seed. */
    static byte[] png(int seed) throws IOException {
        int width = 64;
        int height = 36;
        byte[] rgb = {(byte) (0x40 | seed), (byte) (0x40 | seed >> 8), (byte) (0x40 | seed >> 16)};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[4096];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.write(int32(data.length));
        png.write(name);
        png.write(data);
        png.write(int32((int) crc.getValue()));
    }

    static byte[] int32(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
