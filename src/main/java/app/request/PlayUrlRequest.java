/*
 * Volley string request that sends the activity's liveUrl as one form parameter named url.
 */
package app.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.zentebex.signage.view.PlayMySignageActivity;

import java.util.HashMap;
import java.util.Map;

public class PlayUrlRequest extends StringRequest {

    public final PlayMySignageActivity playActivity;

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Read when Volley builds the body, so whatever liveUrl holds at send time is what gets
        // sent.
        params.put("url", playActivity.liveUrl);
        return params;
    }

    public PlayUrlRequest(PlayMySignageActivity playMySignageActivity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.playActivity = playMySignageActivity;
    }

}
