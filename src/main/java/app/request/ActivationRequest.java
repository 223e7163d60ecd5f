/*
 * Volley string request that posts a JSON body with the device identifier and the activation code
 * typed into MainActivity's input field.
 */
package app.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import app.device.DeviceInfo;

import com.zentebex.signage.view.MainActivity;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class ActivationRequest extends StringRequest {

    public final MainActivity activity;

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            JSONObject jsonBody = new JSONObject();
            // Read when Volley asks for the body, so loadMacAddress must have run before this
            // request is queued.
            jsonBody.put("macAddress", DeviceInfo.macAddress);
            jsonBody.put("authCode", activity.activationCodeInput.getText().toString().trim());
            return jsonBody.toString().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // If building the JSON fails, the base class's default body is sent instead.
        return super.getBody();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    public ActivationRequest(MainActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // The activity is kept so its input field is read when the body is built, not when the
        // request is created.
        this.activity = activity;
    }
}
