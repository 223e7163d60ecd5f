/*
 * Runs a device's activation and screen choice. Depending on the "layoutFlag" intent extra, it
 * shows either an activation-code form or a grid of the user's assigned screens, and a chosen
 * screen's posts are fetched and handed to PlayMySignageActivity. Each server call is a Volley
 * POST queued through RequestManager, and its response listener decides the next call, so
 * activation runs as a chain: trial registration, then verifyMacAddress or checkMacInEsDb, then
 * registerDevice or loadUserInfo, then loadScreens. Results travel through static DeviceInfo
 * fields such as the profile, styling, screenId and menuItems, so a later step reads what an
 * earlier listener wrote. setupViews must run before any listener or request fires, because it
 * sets context and binds the views the callbacks use.
 */
package com.zentebex.signage.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.device.DeviceInfo;
import app.device.ScreenSelectionListener;
import app.model.MenuItem;
import app.model.Screen;
import app.network.request.queue.RequestManager;
import app.request.ActivationRequest;
import app.screen.ScreenAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.crashlytics.android.Crashlytics;

import com.zentebex.signage.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds both the activation form and the screen grid in one layout. The request methods switch
 * between them by setting registerLayout and screenLayout to VISIBLE or GONE, and verifyMacAddress
 * may instead restart this activity with a different layoutFlag.
 */
public class MainActivity extends Activity implements ScreenSelectionListener {

    // Variables
    public Context context;
    /**
     * Copied from the launching intent's "layoutFlag" extra. showLayout accepts "RegisterLayout"
     * or "ScreensLayout", ignoring case, and finishes on null or empty. For any other value it
     * shows neither layout and stays open.
     */
    public String layoutFlag;

    // UI views
    public TextView userIdText;
    /**
     * Container of the screens grid and its progress bar. It is made visible by showLayout,
     * loadUserInfo and verifyMacAddress.
     */
    public ConstraintLayout screenLayout;
    public GridView screenGrid;
    public ProgressBar screenProgress;
    /**
     * Container of the activation form. It is hidden once a MAC check succeeds, and loadUserInfo
     * shows it again when userStatus is not "1".
     */
    public ConstraintLayout registerLayout;
    public EditText activationCodeInput;
    public Button registerButton;
    public Button signUpButton;
    /**
     * Hidden on resume, in the error listeners of the activation chain, after a successful
     * user-info load, and when registration returns "false".
     */
    public ProgressBar registerProgress;

    // Grid
    public View selectedView;
    /**
     * The tile that was selected before selectedView. The selection listener shrinks it back to
     * normal size and gives it a lower elevation.
     */
    public View previousView;
    /**
     * Screens parsed from the last successful loadScreens reply, or null until one arrives. The
     * same list backs the grid adapter, which is why click positions can index into it.
     */
    public ArrayList<Screen> screens;
    /**
     * Posts for the chosen screen, rebuilt on each loadScreenPosts reply and then published
     * through DeviceInfo.menuItems.
     */
    public ArrayList<MenuItem> posts;
    /**
     * Blocking spinner shown while loadScreenPosts waits for a reply. Both the success listener
     * and the error listener dismiss it.
     */
    public ProgressDialog progressDialog;
    /**
     * User ID taken from the login reply in checkMacInEsDb and sent by loadUserInfo. It is kept
     * apart from DeviceInfo.userId, which loadUserInfo and verifyMacAddress fill in from their own
     * replies.
     */
    public String userId;

    /**
     * Crashlytics is registered before the layout is inflated, so exceptions caught inside
     * setupViews can already be reported through it. onResume, not onCreate, decides which layout
     * is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        setupViews();
    }

    /**
     * Back finishes the activity. The event is still passed on to Activity.onKeyDown, and its
     * result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every pause finishes the activity. This includes the pause caused by starting
     * SignUpWebViewActivity or PlayMySignageActivity, so this instance never resumes after it
     * leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        finish();
    }

    /**
     * Both progress bars are reset to hidden, then showLayout picks the layout from layoutFlag.
     * Any exception, including one from super.onResume, is logged rather than thrown.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            screenProgress.setVisibility(View.INVISIBLE);
            registerProgress.setVisibility(View.INVISIBLE);
            showLayout();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Show the user name and the layout requested by the intent
     */
    public final void showLayout() {
        // The name comes from DeviceInfo.userName, which loadUserInfo and verifyMacAddress set.
        // When it is null or empty the label is hidden instead of being left blank.
        try {
            // Check userInfo data
            if (DeviceInfo.userName != null && !DeviceInfo.userName.equalsIgnoreCase("")) {
                userIdText.setText(DeviceInfo.userName);
                userIdText.setVisibility(View.VISIBLE);
            } else {
                userIdText.setVisibility(View.GONE);
            }
            // Example: "registerlayout" matches the first branch because the comparison ignores
            // case. That branch shows the form and hides the name label, even if a name was set
            // just above. "ScreensLayout" shows the grid and calls loadScreens at once.
            if (layoutFlag != null && !layoutFlag.equalsIgnoreCase("")) {
                if (layoutFlag.equalsIgnoreCase("RegisterLayout")) {
                    registerLayout.setVisibility(View.VISIBLE);
                    userIdText.setVisibility(View.GONE);
                } else if (layoutFlag.equalsIgnoreCase("ScreensLayout")) {
                    screenLayout.setVisibility(View.VISIBLE);
                    loadScreens();
                }
            } else {
                // With no flag there is no layout to show, so the activity closes itself.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Read intent extras
     */
    @Override
    public void readIntentExtras() {
        // Runs first inside setupViews. It stores layoutFlag and sets context to this activity,
        // and every toast, request queue lookup and adapter below uses that context. A missing
        // extra leaves layoutFlag null, which showLayout treats as a reason to finish.
        try {
            Intent intent = getIntent();
            layoutFlag = intent.getStringExtra("layoutFlag");
            context = this;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Bind views
     */
    @Override
    public void bindViews() {
        try {
            // Looks up each view field by ID. This must happen before setListeners and showLayout,
            // which call methods on these fields. An ID not present in activity_main makes
            // findViewById return null for that field.
            userIdText = findViewById(R.id.textViewUserId);
            // Grid layout
            screenLayout = findViewById(R.id.constraintLayoutScreen);
            screenGrid = findViewById(R.id.gridViewScreens);
            screenProgress = findViewById(R.id.progressBarScreen);
            // Register device layout
            registerLayout = findViewById(R.id.constraintLayoutRegister);
            activationCodeInput = findViewById(R.id.editTextActivationCode);
            registerButton = findViewById(R.id.buttonRegister);
            signUpButton = findViewById(R.id.buttonSignUp);
            registerProgress = findViewById(R.id.progressBarRegister);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Setup views
     */
    @Override
    public void setupViews() {
        try {
            // The order is required: context is set before any listener can fire, and bindViews
            // fills the fields that setListeners then attaches listeners to. An exception in any
            // step skips the steps after it.
            readIntentExtras();
            bindViews();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Set listeners
     */
    @Override
    public void setListeners() {
        try {
            // Keeps the soft keyboard hidden when the window opens, even though the form contains
            // a text field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            /// Register button
            registerButton.setOnClickListener(v -> {
                // A null, empty or whitespace-only code stops here with a toast. For example, "  "
                // trims to an empty string and is rejected before any network check.
                if (activationCodeInput.getText() == null || activationCodeInput.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter your activation code.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Check internet
                if (!DeviceInfo.isOnline(context)) {
                    Toast.makeText(context, "Please connect your internet.", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    if (!DeviceInfo.isOnline(context)) {
                        Toast.makeText(context, "Please connect your internet.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // ActivationRequest receives this activity, the trial-registration URL from
                    // DeviceInfo and both listeners, and its body is built inside that class. The
                    // reply's "status" picks the next step: "true" goes to verifyMacAddress, "0"
                    // shows the trial screen limit, and "false" goes to checkMacInEsDb. Any other
                    // value, a null status or an empty reply does nothing.
                    Request<?> stringRequest = new ActivationRequest(MainActivity.this, Request.Method.POST, DeviceInfo.urlRegisterTrial, (Response.Listener<String>) response -> {
                        Log.v("checkAuthInCrDb", response);
                        try {
                            if (!response.equalsIgnoreCase("")) {
                                // A reply that is not valid JSON throws here and is only logged,
                                // so the user sees no message.
                                JSONObject jsonObject = new JSONObject(response);
                                if (!jsonObject.isNull("status")) {
                                    if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                                        verifyMacAddress();
                                    } else if (jsonObject.getString("status").equalsIgnoreCase("0")) {
                                        Toast.makeText(context, "Maximum 5 screens are allowed in Trial Period. For more screens, please upgrade", Toast.LENGTH_SHORT).show();
                                    } else if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                                        checkMacInEsDb();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }, error -> {
                        // A network failure or timeout hides the register spinner and shows a
                        // generic message. The form stays on screen, so the user can press the
                        // button again.
                        registerProgress.setVisibility(View.INVISIBLE);
                        Toast.makeText(context, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
                    });
                    // Volley's DefaultRetryPolicy here waits 100,000 ms for a reply and sends the
                    // POST once, with no retry, so the error listener fires after 100 s at most.
                    // The same policy is used for every request in this class.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    RequestManager.get(context).add(stringRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            });
            // Focus drives the button's look: gaining focus switches to the highlighted drawable,
            // and losing it restores the plain one. The sign-up button below follows the same
            // pattern.
            registerButton.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    registerButton.setBackgroundResource(R.drawable.ic_register_btn);
                } else {
                    registerButton.setBackgroundResource(R.drawable.ic_register_unhover);
                }
            });
            /// Sign up button
            signUpButton.setOnClickListener(v -> {
                try {
                    if (!DeviceInfo.isOnline(context)) {
                        Toast.makeText(context, "Please connect your internet.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The only precondition checked is the connection test above. The sign-up
                    // activity is started without extras.
                    startActivity(new Intent(MainActivity.this, SignUpWebViewActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            });
            signUpButton.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    signUpButton.setBackgroundResource(R.drawable.ic_sign_up);
                } else {
                    signUpButton.setBackgroundResource(R.drawable.ic_signup_unhover);
                }
            });
            /// Grid view item clicks
            screenGrid.setOnItemClickListener((parent, view, position, id) -> {
                try {
                    if (screens != null && screens.size() > 0) {
                        if (DeviceInfo.isOnline(context)) {
                            // The selected screen's code goes into DeviceInfo.screenId, which
                            // loadScreenPosts sends as "screenID". It must be assigned before that
                            // call. A position always indexes the list the adapter was built from,
                            // because the same list is passed to ScreenAdapter.
                            DeviceInfo.screenId = screens.get(position).code;
                            loadScreenPosts();
                        } else {
                            Toast.makeText(context, "Please connect your internet.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "No screens are available.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            });
            /// Grid view animation
            screenGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    MainActivity.this.previousView = MainActivity.this.selectedView;
                    MainActivity.this.selectedView = view;
                    if (MainActivity.this.selectedView != null) {
                        // The name label inside the tile is marked selected along with the tile.
                        // The cast requires every grid item view to contain a TextView with the ID
                        // textViewScreenName.
                        TextView screenName = (TextView) selectedView.findViewById(R.id.textViewScreenName);
                        screenName.setSelected(true);
                        MainActivity.this.selectedView.setZ(1.2f);
                        MainActivity.this.selectedView.animate().scaleX(1.2f).scaleY(1.2f).start();
                    }
                    if (MainActivity.this.previousView != null) {
                        MainActivity.this.previousView.setZ(-1.2f);
                        MainActivity.this.previousView.animate().scaleX(1.0f).scaleY(1.0f).start();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load user info
     */
    public final void loadUserInfo() {
        // Called from checkMacInEsDb after the login step has put the user ID into the userId
        // field. It posts that ID as a JSON body to DeviceInfo.urlCheckMac. When "macStatus" is
        // "true", it copies the user profile and styling into DeviceInfo.
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, DeviceInfo.urlCheckMac, response -> {
                try {
                    Log.v("getUserInfo", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a non-null, non-empty macStatus is acted on. "true" continues; "false"
                    // or any other value leaves the screen unchanged.
                    if (!jsonObject.isNull("macStatus") && !jsonObject.getString("macStatus").equalsIgnoreCase("")) {
                        if (jsonObject.getString("macStatus").equalsIgnoreCase("true")) {
                            // The fields are copied in this order, and getString throws on a
                            // missing key. A response lacking any key leaves the earlier fields
                            // updated and the later ones unchanged. The layout switch below is
                            // then skipped because the catch takes over.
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
                            // The layouts are switched before the status test, so the grid and its
                            // spinner appear first. Only a userStatus of "1" keeps them and loads
                            // the screens. Any other status, for example "0", puts the activation
                            // form back in place of the grid.
                            registerProgress.setVisibility(View.INVISIBLE);
                            registerLayout.setVisibility(View.GONE);
                            screenLayout.setVisibility(View.VISIBLE);
                            screenProgress.setVisibility(View.VISIBLE);
                            if (DeviceInfo.userStatus.equalsIgnoreCase("1")) {
                                loadScreens();
                            } else {
                                registerLayout.setVisibility(View.VISIBLE);
                                screenLayout.setVisibility(View.GONE);
                            }
                        } else if (jsonObject.getString("macStatus").equalsIgnoreCase("false")) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }, error -> {
                registerProgress.setVisibility(View.INVISIBLE);
                Toast.makeText(context, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // This is the field set by checkMacInEsDb, not DeviceInfo.userId.
                        // JSONObject.put with a null value removes the key, so a null userId
                        // produces the body "{}".
                        jsonObject.put("userID", userId);
                        return jsonObject.toString().getBytes();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        // If building the body fails, Volley's default getBody is used. Because
                        // getParams is not overridden, that sends no body at all.
                        return super.getBody();
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.get(context).add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Load user screens
     */
    public final void loadScreens() {
        try {
            // Refreshes the name label the same way showLayout does. This method is also reached
            // from loadUserInfo and verifyMacAddress right after they change DeviceInfo.userName.
            if (DeviceInfo.userName != null && !DeviceInfo.userName.equalsIgnoreCase("")) {
                userIdText.setText(DeviceInfo.userName);
                userIdText.setVisibility(View.VISIBLE);
            } else {
                userIdText.setVisibility(View.GONE);
            }
            // An offline device gets a toast and no request, and the grid keeps whatever it showed
            // before.
            if (DeviceInfo.isOnline(context)) {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://signage.example/digitalboxapi/signage/signup/getAssignedUserScreensForApp.php", response -> {
                    // The spinner is hidden as soon as any reply arrives, before the reply is
                    // checked, so it clears whether parsing succeeds or throws.
                    screenProgress.setVisibility(View.INVISIBLE);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The grid is built only when "success" is "true", "message" is "Screens
                        // Available" and "data" is a non-empty array. Each failed check ends in
                        // the same "no screens" toast.
                        if (!jsonObject.isNull("success") && !jsonObject.getString("success").equalsIgnoreCase("")) {
                            if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                                if (!jsonObject.isNull("message") && !jsonObject.getString("message").equalsIgnoreCase("")) {
                                    if (jsonObject.getString("message").equalsIgnoreCase("Screens Available")) {
                                        if (!jsonObject.isNull("data")) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            if (jsonArray.length() > 0) {
                                                // A fresh list replaces any earlier one, so the
                                                // adapter and the click handler both see only this
                                                // reply's screens.
                                                screens = new ArrayList<>();
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    // Each entry is parsed on its own. An entry missing
                                                    // "screenID" or "label" throws, is logged and is
                                                    // skipped. Example: three entries where the second
                                                    // lacks "label" give a list and grid of two. Empty
                                                    // values become "N/A" through valueOrNotAvailable.
                                                    try {
                                                        jsonObject = jsonArray.getJSONObject(i);
                                                        Screen screen = new Screen();
                                                        screen.code = valueOrNotAvailable(jsonObject.getString("screenID"));
                                                        screen.name = valueOrNotAvailable(jsonObject.getString("label"));
                                                        screens.add(screen);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        Crashlytics.logException(e);
                                                    }
                                                }
                                                // Focus is requested and the first item selected
                                                // after the new adapter is set, so the grid starts
                                                // on its first tile.
                                                screenGrid.requestFocus();
                                                screenGrid.setSmoothScrollbarEnabled(true);
                                                ScreenAdapter adapter = new ScreenAdapter(context, screens);
                                                screenGrid.setAdapter(adapter);
                                                screenGrid.requestFocus();
                                                screenGrid.setSelection(0);
                                            } else {
                                                Toast.makeText(context, "No screens are assigned you yet.", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(context, "No screens are assigned you yet.", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(context, "No screens are assigned you yet.", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, "No screens are assigned you yet.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "No screens are assigned you yet.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "No screens are assigned you yet.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }, error -> Toast.makeText(context, "Unable to connect to server.", Toast.LENGTH_SHORT).show()) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The screen list is requested with the userID from the MAC check,
                            // and "all" is "No".
                            jsonObject.put("userID", DeviceInfo.userId);
                            jsonObject.put("all", "No");
                            return jsonObject.toString().getBytes();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            return super.getBody();
                        }
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                RequestManager.get(context).add(stringRequest);
            } else {
                Toast.makeText(context, "Please connect your internet.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Load posts according to screens.
     */
    public final void loadScreenPosts() {
        try {
            // The dialog cannot be cancelled, so no other screen can be picked until the reply or
            // error listener dismisses it. Each call creates a new dialog and stores it in the
            // field.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://signage.example/digitalboxapi/signage/signup/getUserPostsAccordingToScreen.php", response -> {
                // The dialog is dismissed before parsing, so it closes even if the code below
                // throws.
                progressDialog.dismiss();
                Log.v("MainActivity", response);
                try {
                    // An empty reply closes the dialog and shows nothing else.
                    if (!response.equalsIgnoreCase("")) {
                        JSONObject jsonObject = new JSONObject(response);
                        // As in loadScreens, posts are built only when "success" is "true",
                        // "message" is "Posts Available" and "data" is a non-empty array. Any
                        // other reply shows the "no posts" toast.
                        if (!jsonObject.isNull("success") && !jsonObject.getString("success").equalsIgnoreCase("")) {
                            if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                                if (!jsonObject.isNull("message") && !jsonObject.getString("message").equalsIgnoreCase("")) {
                                    if (jsonObject.getString("message").equalsIgnoreCase("Posts Available")) {
                                        if (!jsonObject.isNull("data")) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            if (jsonArray.length() > 0) {
                                                // Posts are rebuilt on each reply. An entry that
                                                // throws while being parsed, for example one missing
                                                // "status", "type", "link" or "postDuration", is
                                                // logged and left out, and the other entries are
                                                // kept.
                                                posts = new ArrayList<>();
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    try {
                                                        jsonObject = jsonArray.getJSONObject(i);
                                                        String status = valueOrNotAvailable(jsonObject.getString("status"));
                                                        // valueOrNotAvailable never returns null or empty,
                                                        // so in effect only a status equal to "Active",
                                                        // ignoring case, lets a post through. Example:
                                                        // "active" passes, while "" becomes "N/A" and is
                                                        // dropped.
                                                        if (status == null || status.equalsIgnoreCase("") || status.equalsIgnoreCase("Active")) {
                                                            MenuItem menuItem = new MenuItem();
                                                            menuItem.setType(valueOrNotAvailable(jsonObject.getString("type")));
                                                            menuItem.link = valueOrNotAvailable(jsonObject.getString("link"));
                                                            status = valueOrNotAvailable(jsonObject.getString("status"));
                                                            // Add post duration
                                                            status = jsonObject.getString("postDuration");
                                                            if (status == null || status.equalsIgnoreCase("")) {
                                                                status = "0";
                                                            }
                                                            menuItem.setDuration(status);
                                                            // add child items
                                                            if (!jsonObject.isNull("sidebar")) {
                                                                JSONArray sideArray = jsonObject.getJSONArray("sidebar");
                                                                ArrayList<MenuItem> sideList = new ArrayList<>();
                                                                for (int sIndex = 0; sIndex < sideArray.length(); sIndex++) {
                                                                    try {
                                                                        JSONObject sObj = sideArray.getJSONObject(sIndex);
                                                                        String sStatus = valueOrNotAvailable(sObj.getString("postStatus"));
                                                                        if (sStatus == null || sStatus.equalsIgnoreCase("") || sStatus.equalsIgnoreCase("Active")) {
                                                                            MenuItem m = new MenuItem();
                                                                            m.setTitle(valueOrNotAvailable(sObj.getString("title")));
                                                                            m.setDescription(valueOrNotAvailable(sObj.getString("description")));
                                                                            sStatus = valueOrNotAvailable(sObj.getString("postStatus"));
                                                                            sideList.add(m);
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        Crashlytics.logException(e);
                                                                    }
                                                                }
                                                                menuItem.setSideBarItems(sideList);
                                                            }
                                                            // Add footer items
                                                            if (!jsonObject.isNull("footer")) {
                                                                JSONArray footerArray = jsonObject.getJSONArray("footer");
                                                                ArrayList<MenuItem> footerList = new ArrayList<>();
                                                                for (int footerIndex = 0; footerIndex < footerArray.length(); footerIndex++) {
                                                                    try {
                                                                        JSONObject fObj = footerArray.getJSONObject(footerIndex);
                                                                        String fStatus = valueOrNotAvailable(fObj.getString("postStatus"));
                                                                        if (fStatus == null || fStatus.equalsIgnoreCase("") || fStatus.equalsIgnoreCase("Active")) {
                                                                            MenuItem f = new MenuItem();
                                                                            f.setText(valueOrNotAvailable(fObj.getString("description")));
                                                                            fStatus = valueOrNotAvailable(fObj.getString("postStatus"));
                                                                            footerList.add(f);
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        Crashlytics.logException(e);
                                                                    }
                                                                }
                                                                menuItem.setFooterItems(footerList);
                                                            }
                                                            posts.add(menuItem);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        Crashlytics.logException(e);
                                                    }
                                                }
                                                // Example of the live check: take three posts where
                                                // only the second has type "live". At i = 1 the list
                                                // is cleared and becomes just that post. i then
                                                // becomes 2, past the new size of 1, so the loop
                                                // stops. The first "live" post found is therefore
                                                // the only one played.
                                                boolean isLiveStream = false;

                                                // Check if its live stream
                                                for (int i = 0; i < this.posts.size(); i++) {
                                                    MenuItem menuItem = this.posts.get(i);
                                                    if (menuItem.type.equalsIgnoreCase("live")) {
                                                        isLiveStream = true;
                                                        // Get video link
                                                        posts.clear();
                                                        posts.add(menuItem);
                                                    }
                                                }
                                                // In both branches the chosen posts reach
                                                // PlayMySignageActivity through the static
                                                // DeviceInfo.menuItems, and this activity then
                                                // finishes. If the status filter left the list
                                                // empty, menuItems is cleared and a toast is shown
                                                // instead.
                                                if (!isLiveStream) {
                                                    // Proceed with posts
                                                    if (posts != null && posts.size() > 0) {
                                                        DeviceInfo.menuItems = posts;
                                                        startActivity(new Intent(context, PlayMySignageActivity.class));
                                                        finish();
                                                    } else {
                                                        // No posts
                                                        DeviceInfo.menuItems = null;
                                                        Toast.makeText(context, "No posts are found in this screen.", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    DeviceInfo.menuItems = posts;
                                                    startActivity(new Intent(context, PlayMySignageActivity.class));
                                                    finish();
                                                }
                                            } else {
                                                Toast.makeText(context, "No posts are found in this screen.", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(context, "No posts are found in this screen.", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(context, "No posts are found in this screen.", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, "No posts are found in this screen.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "No posts are found in this screen.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "No posts are found in this screen.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }, error -> {
                // The error path also dismisses the dialog, since it is not cancellable and would
                // otherwise block the screen.
                progressDialog.dismiss();
                Toast.makeText(context, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Both IDs come from DeviceInfo: userId from a MAC check and screenId from
                        // the clicked tile.
                        jsonObject.put("userID", DeviceInfo.userId);
                        jsonObject.put("screenID", DeviceInfo.screenId);
                        return jsonObject.toString().getBytes();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        return super.getBody();
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.get(context).add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Register device
     */
    public final void registerDevice() {
        try {
            // Reached from checkMacInEsDb when no login exists for this MAC. It posts the
            // activation code and MAC address as form fields to DeviceInfo.urlRegisterBox. A
            // "true" status runs checkMacInEsDb again, so the newly registered device goes through
            // the login step. "false" shows the server's message.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, DeviceInfo.urlRegisterBox, response -> {
                try {
                    Log.v("Register DSB", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.isNull("status") && !jsonObject.getString("status").equalsIgnoreCase("")) {
                        if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                            checkMacInEsDb();
                        } else if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                            registerProgress.setVisibility(View.INVISIBLE);
                            // The server text is shown as is. A "false" reply without
                            // "errorMessage" throws, and the catch below only logs it.
                            Toast.makeText(context, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }, error -> {
                registerProgress.setVisibility(View.INVISIBLE);
                Toast.makeText(context, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("authCode", activationCodeInput.getText().toString().trim());
                    params.put("macAddress", DeviceInfo.macAddress);
                    params.put("service", "DIGITAL_SIGNAGE");
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.get(context).add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Verify user with mac address
     */
    public final void verifyMacAddress() {
        try {
            // Reached when trial registration returns "true". Offline devices stop here with a
            // toast. Otherwise it posts the MAC address as JSON to DeviceInfo.urlTrialCheck. When
            // "macStatus" is "true", it stores the same profile fields as loadUserInfo before
            // checking the trial.
            if (!DeviceInfo.isOnline(context)) {
                Toast.makeText(context, "Please connect your internet.", Toast.LENGTH_SHORT).show();
                return;
            }
            StringRequest stringRequest = new StringRequest(Request.Method.POST, DeviceInfo.urlTrialCheck, response -> {
                Log.v("checkMacInCrDb", response.trim());
                try {
                    // A blank or whitespace-only reply is ignored. The trimmed form is used only
                    // for this test and the log; the untrimmed reply is what gets parsed.
                    if (!response.trim().equalsIgnoreCase("")) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (!jsonObject.isNull("macStatus")) {
                            if (!jsonObject.getString("macStatus").equalsIgnoreCase("")) {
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
                                    // The trial check runs only when both "trialDays" and
                                    // "trialStatus" are present and non-null; the value of
                                    // "trialStatus" is not read. A trialDays of "0" stops with a
                                    // toast and leaves the layout as it is, although the profile
                                    // above is already stored. An empty value becomes "N/A" and
                                    // passes.
                                    if (!jsonObject.isNull("trialDays") && !jsonObject.isNull("trialStatus")) {
                                        DeviceInfo.trialDays = valueOrNotAvailable(jsonObject.getString("trialDays"));
                                        if (DeviceInfo.trialDays.equalsIgnoreCase("0")) {
                                            Toast.makeText(context, "Your trial is expired.", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    // DeviceInfo.userStatus comes from the "status" key. "0"
                                    // restarts this activity with the register layout, and any
                                    // other value shows the screens grid in place.
                                    if ((DeviceInfo.userStatus.equalsIgnoreCase("0"))) {
                                        startActivity(new Intent(context, MainActivity.class).putExtra("layoutFlag", "RegisterLayout"));
                                        finish();
                                    } else {
                                        registerLayout.setVisibility(View.GONE);
                                        screenLayout.setVisibility(View.VISIBLE);
                                        loadScreens();
                                    }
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
                        JSONObject jsonObject = new JSONObject();
                        // Only the MAC address is sent. As with put elsewhere, a null address
                        // removes the key from the body.
                        jsonObject.put("macAddress", DeviceInfo.macAddress);
                        return jsonObject.toString().getBytes();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        return super.getBody();
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.get(context).add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public final void checkMacInEsDb() {
        try {
            // Logs the device in by MAC address, posting form fields to DeviceInfo.urlLoginBox.
            // "true" leads to loadUserInfo, "false" leads to registerDevice, and any other status
            // does nothing. It is reached from the trial reply "false" and again after a
            // successful registerDevice.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, DeviceInfo.urlLoginBox, response -> {
                try {
                    Log.v("checkMacInEsDb", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.isNull("status") && !jsonObject.getString("status").equalsIgnoreCase("")) {
                        if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                            // "userInfo" holds a JSON object encoded as a string, so it is parsed
                            // a second time to read "userID". The value is trimmed and kept in the
                            // userId field for loadUserInfo's body. Example: a userInfo of
                            // {"userID":" 42 "} yields "42".
                            userId = new JSONObject(jsonObject.getString("userInfo")).getString("userID").trim();
                            loadUserInfo();
                        } else if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                            registerDevice();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }, error -> {
                registerProgress.setVisibility(View.INVISIBLE);
                Toast.makeText(context, "Unable to connect to server.", Toast.LENGTH_SHORT).show();
            }) {
                @Override
                public Map<String, String> getParams() {
                    // The MAC address is sent under "macId" here, while registerDevice and
                    // verifyMacAddress send it as "macAddress".
                    Map<String, String> params = new HashMap<>();
                    params.put("service", "DIGITAL_SIGNAGE");
                    params.put("macId", DeviceInfo.macAddress);
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.get(context).add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns "N/A" for null or empty input and returns anything else unchanged. Example: null and
     * "" both give "N/A", "Lobby" stays "Lobby", and " " is returned as is because nothing is
     * trimmed. Callers that test its result for null or empty therefore never match.
     */
    public final String valueOrNotAvailable(String message) {
        if (message == null || message.equalsIgnoreCase("")) {
            return "N/A";
        }
        return message;
    }
}
