/*
 * Opens web links from an activity, either in a Custom Tab or in BrowserActivity. Both entry
 * points first pass the text through safeWebUri. A rejected URL or a null activity returns without
 * doing anything, and launch exceptions are swallowed.
 */
package com.telvelia.app.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

public final class BrowserLauncher {
    private BrowserLauncher() {}

    public static void openCustomTab(Activity activity, String rawUrl) {
        Uri uri = safeWebUri(rawUrl);
        if (uri == null || activity == null) return;
        try {
            // Shows the page title, turns sharing on and lets the URL bar hide as the page
            // scrolls.
            CustomTabsIntent tabs = new CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .setShareState(CustomTabsIntent.SHARE_STATE_ON)
                    .setUrlBarHidingEnabled(true)
                    .build();
            tabs.launchUrl(activity, uri);
        } catch (Exception ignored) {}
    }

    public static void openZoomBrowser(Activity activity, String rawUrl) {
        Uri uri = safeWebUri(rawUrl);
        if (uri == null || activity == null) return;
        try {
            Intent browser = new Intent(activity, BrowserActivity.class);
            // BrowserActivity reads the trimmed, parsed URL from the extra "zoom_browser_url".
            browser.putExtra("zoom_browser_url", uri.toString());
            activity.startActivity(browser);
        } catch (Exception ignored) {}
    }

    // Accepts only http/https URIs that have a non-blank host.
    static Uri safeWebUri(String rawUrl) {
        if (rawUrl == null) return null;
        try {
            Uri uri = Uri.parse(rawUrl.trim());
            if (uri == null) return null;
            String scheme = uri.getScheme();
            // The comparison is case-sensitive, so a scheme written as "HTTPS" is rejected, and so
            // are schemes such as "mailto".
            if (!"http".equals(scheme) && !"https".equals(scheme)) return null;
            String host = uri.getHost();
            if (host == null || host.trim().isEmpty()) return null;
            return uri;
        } catch (Exception ignored) {
            return null;
        }
    }
}
