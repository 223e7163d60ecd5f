package app.request;

import c.a.b.p;
import c.a.b.v.i;

import com.zentebex.signage.view.PlayMySignageActivity;

import java.util.HashMap;
import java.util.Map;

public class PlayUrlRequest extends i {

    public final PlayMySignageActivity playActivity;

    @Override
    public Map<String, String> e() {
        Map<String, String> params = new HashMap<>();
        params.put("url", playActivity.liveUrl);
        return params;
    }

    public PlayUrlRequest(PlayMySignageActivity playMySignageActivity, int method, String url, p.b_2 listener, p.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.playActivity = playMySignageActivity;
    }

}
