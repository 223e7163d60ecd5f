/*
 * Splash screen that decides, from server replies about this device's MAC address, which layout
 * MainActivity should open. onResume starts a worker thread that waits 2.5 s, checks connectivity
 * and calls checkMacInCloud. That reply either fills the static DeviceInfo fields and opens
 * MainActivity with a layoutFlag of "RegisterLayout" or "ScreensLayout", or, on macStatus "false",
 * falls back to checkMacInEsDb. checkMacInEsDb stores userId and calls fetchUserInfo for the same
 * fields. initViews must set context and the MAC address first, because every request, toast and
 * intent uses them. onPause stops the thread and finishes the activity.
 */
package com.zentebex.signage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import app.device.DeviceInfo;
import app.device.ScreenSelectionListener;

import com.crashlytics.android.Crashlytics;

import com.zentebex.signage.R;

import io.fabric.sdk.android.Fabric;

import app.network.request.queue.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends Activity implements ScreenSelectionListener {

    /**
     * Tag for the connectivity log lines written by the splash thread.
     */
    public String logTag = "SplashActivity";

    /**
     * Set to this activity by initContext and used for the connectivity checks, toasts, intents
     * and the request queue.
     */
    public Context context;
    public ProgressBar progressBar;
    /**
     * Kept in a field so onPause can interrupt a check that is still waiting.
     */
    public Thread splashThread = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        
        setContentView(R.layout.activity_splash);
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // An interrupt during the 2500 ms sleep throws InterruptedException into the thread's
        // catch. There it is logged and the progress bar is hidden, so no server check is sent.
        if (splashThread != null && splashThread.isAlive()) {
            splashThread.interrupt();
        }
        // Any pause ends the splash for good, so returning to the app does not start a second
        // check from this instance.
        finish();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            splashThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // A fixed 2500 ms delay before any network work keeps the splash on screen
                        // at least that long.
                        sleep(2500);
                        if (DeviceInfo.isOnline(context)) {
                            // checkMacInCloud only queues a request, so the log line below runs
                            // right away, before any reply arrives.
                            checkMacInCloud();
                            Log.v(logTag, "Internet is available.");
                        } else {
                            Log.v(logTag, "Internet is not available.");
                            // Offline, the activity closes with no message and no retry.
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        // Views may only be touched on the UI thread.
                        runOnUiThread(() -> progressBar.setVisibility(View.INVISIBLE));
                    }
                }
            };
            splashThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * initContext runs first, because onResume's thread reads context soon after onCreate. Each
     * step catches its own exceptions, so one failed step does not stop the next.
     */
    public void initViews() {
        try {
            initContext();
            bindProgressBar();
            showProgress();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Checks connectivity again, then queues a single JSON POST to DeviceInfo.urlTrialCheck; all
     * routing happens in the response listener.
     */
    public final void checkMacInCloud() {
        try {
            if (DeviceInfo.isOnline(context)) {
                // Outcomes: macStatus "true" routes to MainActivity, "false" falls back to
                // checkMacInEsDb, and an empty body, a null, empty or other macStatus does
                // nothing, leaving the splash shown.
                Request checkMac = new StringRequest(Request.Method.POST, DeviceInfo.urlTrialCheck, response -> {
                    Log.v("checkMacInCrDb", response.trim());
                    try {
                        // A blank or whitespace-only body is skipped before parsing. A body that
                        // is not JSON throws JSONException, which the catch below only logs.
                        if (!response.trim().equalsIgnoreCase("")) {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.isNull("macStatus")) {
                                if (!jsonObject.getString("macStatus").equalsIgnoreCase("")) {

                                    if (jsonObject.getString("macStatus").equalsIgnoreCase("true")) {
                                        // JSONObject.getString throws when a key is missing, so a
                                        // reply without any one of these fields jumps to the
                                        // catch. DeviceInfo then keeps the fields set so far, and
                                        // no activity opens.
                                        DeviceInfo.userId = jsonObject.getString("userID");
                                        DeviceInfo.userName = jsonObject.getString("userName");
                                        DeviceInfo.activatedLayout = jsonObject.getString("activatedLayout");
                                        DeviceInfo.userType = jsonObject.getString("userType");
                                        DeviceInfo.userStatus = jsonObject.getString("status");
                                        DeviceInfo.backgroundColor = jsonObject.getString("backgroundColor");
                                        DeviceInfo.textColor = jsonObject.getString("textColor");
                                        DeviceInfo.logoStatus = jsonObject.getString("logoStatus");
                                        DeviceInfo.logoUrl = jsonObject.getString("logoUrl");
                                        DeviceInfo.sideBarBackgroundColor = jsonObject.getString("SideBarbackgroundColor");
                                        DeviceInfo.sideBarTextColor = jsonObject.getString("SideBartextColor");
                                        DeviceInfo.headingsSize = jsonObject.getString("headingsSize");
                                        DeviceInfo.sideBarTitle = jsonObject.getString("sideBarTitle");
                                        DeviceInfo.descriptionSize = jsonObject.getString("descriptionSize");
                                        DeviceInfo.sideBarActivatedWidget = jsonObject.getString("sideBarActivatedWidget");
                                        DeviceInfo.sideBarAnimationStatus = jsonObject.getString("sideBarAnimationStatus");
                                        DeviceInfo.sideBarAnimationDuration = jsonObject.getString("sideBarAnimationDuration");

                                        // When trialDays is absent or null, DeviceInfo.trialDays keeps
                                        // whatever value it already had; an empty string becomes
                                        // "N/A".
                                        if (!jsonObject.isNull("trialDays")) {
                                            String trialDays = jsonObject.getString("trialDays");
                                            if (trialDays == null || trialDays.equalsIgnoreCase("")) {
                                                DeviceInfo.trialDays = "N/A";
                                            } else {
                                                DeviceInfo.trialDays = trialDays;
                                            }
                                        }
                                        // A trial account with zero days left is expired.
                                        if (!DeviceInfo.trialDays.equalsIgnoreCase("0")
                                                || !DeviceInfo.userType.equalsIgnoreCase("Trial")) {
                                            // Example: trialDays "0" with userType "TRIAL" (case
                                            // ignored) only shows the expired toast and the splash
                                            // stays. Otherwise status "0" opens RegisterLayout,
                                            // "1" opens ScreensLayout.
                                            if (DeviceInfo.userStatus.equalsIgnoreCase("0")) {
                                                startActivity(new Intent(context, MainActivity.class)
                                                        .putExtra("layoutFlag", "RegisterLayout"));
                                            } else if (DeviceInfo.userStatus.equalsIgnoreCase("1")) {
                                                startActivity(new Intent(context, MainActivity.class)
                                                        .putExtra("layoutFlag", "ScreensLayout"));
                                            }
                                            // This runs for any status, so a status such as "2"
                                            // closes the splash without opening MainActivity.
                                            finish();
                                        } else {
                                            // The splash and its spinner stay up after the toast;
                                            // nothing else is scheduled.
                                            Toast.makeText(context, "Your trial is expired.", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (jsonObject.getString("macStatus").equalsIgnoreCase("false")) {
                                        // An unknown macStatus value, for example "pending",
                                        // matches neither branch and leaves the splash shown.
                                        checkMacInEsDb();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }, error -> Toast.makeText(context, "Unable to connect to server.", Toast.LENGTH_SHORT).show()) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            JSONObject jsonRequest = new JSONObject();
                            jsonRequest.put("macAddress", DeviceInfo.macAddress);
                            return jsonRequest.toString().getBytes();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                        return super.getBody();
                    }

                    @Override
                    public String getBodyContentType() {
                        // Declares JSON so the server reads the hand-built body above as JSON and
                        // not as form fields.
                        return "application/json; charset=utf-8";
                    }
                };
                // 100 s timeout and no retry: the POST is sent once.
                checkMac.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The shared queue from RequestManager sends the request; the listener runs when a
                // reply arrives.
                RequestManager.getInstance(context).add(checkMac);
            } else {
                Toast.makeText(context, "Please connect your internet.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Second step after checkMacInEsDb, which sets userId. Unlike checkMacInCloud, any status
     * other than "1" opens RegisterLayout, and macStatus "false" leaves the splash shown.
     */
    public final void fetchUserInfo() {
        try {
            // Sends userID to DeviceInfo.urlCheckMac. Unlike checkMacInCloud, a blank body is not
            // filtered out first, so it throws in the JSON parser and is only logged.
            Request getDeviceInfo = new StringRequest(Request.Method.POST, DeviceInfo.urlCheckMac, response -> {
                try {
                    Log.v("getUserInfo", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.isNull("macStatus")) {
                        if (!jsonObject.getString("macStatus").equalsIgnoreCase("")) {
                            // The same fields are copied as in checkMacInCloud, but trialDays is
                            // not read and there is no trial-expiry check.
                            if (jsonObject.getString("macStatus").equalsIgnoreCase("true")) {
                                DeviceInfo.userId = jsonObject.getString("userID");
                                DeviceInfo.userName = jsonObject.getString("userName");
                                DeviceInfo.activatedLayout = jsonObject.getString("activatedLayout");
                                DeviceInfo.userType = jsonObject.getString("userType");
                                DeviceInfo.userStatus = jsonObject.getString("status");
                                DeviceInfo.backgroundColor = jsonObject.getString("backgroundColor");
                                DeviceInfo.textColor = jsonObject.getString("textColor");
                                DeviceInfo.logoStatus = jsonObject.getString("logoStatus");
                                DeviceInfo.logoUrl = jsonObject.getString("logoUrl");
                                DeviceInfo.sideBarBackgroundColor = jsonObject.getString("SideBarbackgroundColor");
                                DeviceInfo.sideBarTextColor = jsonObject.getString("SideBartextColor");
                                DeviceInfo.headingsSize = jsonObject.getString("headingsSize");
                                DeviceInfo.sideBarTitle = jsonObject.getString("sideBarTitle");
                                DeviceInfo.descriptionSize = jsonObject.getString("descriptionSize");
                                DeviceInfo.sideBarActivatedWidget = jsonObject.getString("sideBarActivatedWidget");
                                DeviceInfo.sideBarAnimationStatus = jsonObject.getString("sideBarAnimationStatus");
                                DeviceInfo.sideBarAnimationDuration = jsonObject.getString("sideBarAnimationDuration");
                                // Example: status "0" or "2" both open RegisterLayout; only "1"
                                // opens ScreensLayout.
                                if (DeviceInfo.userStatus.equalsIgnoreCase("1")) {
                                    startActivity(new Intent(context, MainActivity.class)
                                            .putExtra("layoutFlag", "ScreensLayout"));
                                } else {
                                    startActivity(new Intent(context, MainActivity.class)
                                            .putExtra("layoutFlag", "RegisterLayout"));
                                }
                                // The splash closes after either route, since both branches above
                                // start MainActivity.
                                finish();
                            } else if (jsonObject.getString("macStatus").equalsIgnoreCase("false")) {
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }, error -> Toast.makeText(context, "Unable to connect to server.", Toast.LENGTH_SHORT).show()) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        JSONObject jsonRequest = new JSONObject();
                        // userId is only set by checkMacInEsDb; while it is null,
                        // JSONObject.put drops the key and the body is {}.
                        jsonRequest.put("userID", userId);
                        return jsonRequest.toString().getBytes();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                    return super.getBody();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Same policy as the other two requests: 100 s timeout and a single attempt.
            getDeviceInfo.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getInstance(context).add(getDeviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Trimmed userID taken from checkMacInEsDb's userInfo. fetchUserInfo's getBody reads it when
     * Volley builds that request.
     */
    public String userId;

    /**
     * Unlike the other two requests, this one sends form fields from getParams, not a JSON body,
     * to DeviceInfo.urlLoginBox.
     */
    public final void checkMacInEsDb() {
        try {
            Request checkMac = new StringRequest(Request.Method.POST, DeviceInfo.urlLoginBox, response -> {
                try {
                    Log.v("checkMacInEsDb", response);

                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.isNull("status")) {
                        if (!jsonObject.getString("status").equalsIgnoreCase("")) {
                            if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                                // userInfo is read as text and parsed again as its own object; a
                                // missing userInfo or userID key throws into the catch, and
                                // fetchUserInfo is never called.
                                jsonObject = new JSONObject(jsonObject.getString("userInfo"));
                                userId = jsonObject.getString("userID").trim();
                                // userId is assigned first because the request built here puts it
                                // in its body.
                                fetchUserInfo();
                            } else if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                                // The spinner is hidden before MainActivity opens in
                                // RegisterLayout, the only outcome when the device is unknown
                                // here.
                                progressBar.setVisibility(View.INVISIBLE);
                                startActivity(new Intent(context, MainActivity.class)
                                        .putExtra("layoutFlag", "RegisterLayout"));
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }, error -> Toast.makeText(context, "Unable to connect to server.", Toast.LENGTH_SHORT).show()) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("service", "DIGITAL_SIGNAGE");
                    params.put("macId", DeviceInfo.macAddress);
                    return params;
                }
            };
            checkMac.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.getInstance(context).add(checkMac);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * loadMacAddress must run before any request is queued, because all three requests send
     * DeviceInfo.macAddress.
     */
    public void initContext() {
        try {
            context = this;
            DeviceInfo.loadMacAddress(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindProgressBar() {
        try {
            // The progress bar must be bound before showProgress and before any request handler
            // hides it.
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The spinner stays visible until a route finishes the activity, checkMacInEsDb hides it, or
     * the splash thread's catch hides it.
     */
    public void showProgress() {
        try {
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

}
