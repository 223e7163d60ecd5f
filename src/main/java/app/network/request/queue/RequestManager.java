package app.network.request.queue;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue. When the system property signage.server is set (for example
 * http://127.0.0.1:8099), every request goes to that address instead of its URL's scheme and
 * host; path and query stay. Unset, URLs are sent as they are.
 */
public class RequestManager {

    public static RequestManager instance;

    public final RequestQueue queue;

    public RequestManager(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(RequestManager::rewrite));
    }

    public static synchronized RequestManager get(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public static RequestManager getInstance(Context context) {
        return get(context);
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }

    public static String rewrite(String url) {
        String server = System.getProperty("signage.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        String rest = start < 0 ? url : path < 0 ? "" : url.substring(path);
        return server.replaceAll("/+$", "") + rest;
    }
}
