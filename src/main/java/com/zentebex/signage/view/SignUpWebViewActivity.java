/*
 * Shows the sign-up web page inside a WebView with JavaScript and DOM storage turned on, and
 * closes the screen on the back key. onCreate starts Crashlytics reporting, inflates the layout
 * and calls initViews. initViews runs prepare, then bindViews, then loadSignUpPage. That order
 * matters because loadSignUpPage uses the webView field that bindViews sets.
 */
package com.zentebex.signage.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.device.ScreenSelectionListener;

import com.crashlytics.android.Crashlytics;

import com.zentebex.signage.R;

import io.fabric.sdk.android.Fabric;

public class SignUpWebViewActivity extends AppCompatActivity implements ScreenSelectionListener {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_sign_up_web_view);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back consumes the key, so the default back handling does not also
        // run; every other key goes to super.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void bindViews() {
        try {
            webView = (WebView) findViewById(R.id.webViewSignUp);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public void initViews() {
        prepare();
        // bindViews must come before loadSignUpPage, or webView is still null and its setup throws
        // into that method's catch.
        bindViews();
        loadSignUpPage();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadSignUpPage() {
        try {
            // A plain WebViewClient keeps links opening inside this WebView instead of handing
            // them to an outside browser.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.loadUrl("https://signage.example/");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prepare() {

    }
}
