package app.request;

import c.a.b.p;
import c.a.b.v.i;

import app.device.DeviceInfo;

import com.zentebex.signage.view.MainActivity;

import c.b.a.a_2;

import org.json.JSONObject;

public class ActivationRequest extends i {

    public final MainActivity activity;

    @Override
    public byte[] a() {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("macAddress", DeviceInfo.macAddress);
            jsonBody.put("authCode", activity.activationCodeInput.getText().toString().trim());
            return jsonBody.toString().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
            a_2.a(e);
        }
        // Reached only when building the JSON threw.
        return super.a();
    }

    @Override
    public String b() {
        return "application/json; charset=utf-8";
    }

    /**
     * Keeps a reference to the activity so its input field is read when the body is built.
     */
    public ActivationRequest(MainActivity activity, int method, String url, p.b_2 listener, p.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }
}
