/*
 * Shows one page, passed in by the caller, in a full-screen WebView with zoom and scripts enabled.
 */
package com.telvelia.app.browser;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * In-app zoom browser: a full-screen WebView showing the page that BrowserLauncher passes in
 * "zoom_browser_url", with pinch zoom and JavaScript on. BrowserLauncher has checked the URL.
 */
public class BrowserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setBuiltInZoomControls(true);
        // The WebView is the whole content view, so it becomes the first child of
        // android.R.id.content, which is where BrowserLauncherTest looks for it.
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("zoom_browser_url"));
    }
}
