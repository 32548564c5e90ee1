/*
 * Opens a URL in an embedded WebView: loadUrl packs the URL and title into Intent extras,
 * initViews shows the title and configures the WebView, and initData loads the URL.
 */
package com.welbeno.webview.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.accept.fatigue.mince.R;
import com.welbeno.base.BaseActivity;

/**
 * Shows a web page in the app, under a bar with its title and a back button.
 */
public class WebViewActivity extends BaseActivity {
    public WebView webView;

    /**
     * Starts without FLAG_ACTIVITY_NEW_TASK, so the context passed here should be an activity.
     */
    public static void loadUrl(Context context, String url, String title) {
        loadUrl(context, url, title, false);
    }

    /** With newTask, a context that is no activity can start it. */
    public static void loadUrl(Context context, String url, String title, boolean newTask) {
        // The extra keys "url" and "title" must match the ones read back in initViews and
        // initData.
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra("url", url)
                .putExtra("title", title);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tv_bar_title)).setText(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        // Needs the webView set in initViews, so initViews has to have run first.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first, and only leaves the screen when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
