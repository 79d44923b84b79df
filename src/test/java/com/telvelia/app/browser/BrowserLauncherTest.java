/*
 * Robolectric tests for both BrowserLauncher entry points. Valid http or https URLs are trimmed
 * and then opened as a Custom Tab or in BrowserActivity. Bad URLs or a null activity start
 * nothing.
 */
package com.telvelia.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.telvelia.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BrowserLauncherTest {
    /**
     * Setting up MainActivity starts only a service, so the started-activity queue is empty when
     * each test begins.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowActivity shadow = shadowOf(activity);

    @Test
    public void customTabOpensTrimmedUrlWithBuilderExtras() {
        // The surrounding spaces must be trimmed before the URL becomes the intent data.
        BrowserLauncher.openCustomTab(activity, "  https://example.org/page  ");

        Intent tab = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://example.org/page", tab.getDataString());
        Bundle extras = tab.getExtras();
        // These extras come from the CustomTabsIntent builder options: page title shown, share
        // action on and URL bar hiding enabled.
        assertEquals(CustomTabsIntent.SHOW_PAGE_TITLE, extras.getInt(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE));
        assertEquals(CustomTabsIntent.SHARE_STATE_ON, extras.getInt(CustomTabsIntent.EXTRA_SHARE_STATE));
        assertTrue(extras.getBoolean(CustomTabsIntent.EXTRA_ENABLE_URLBAR_HIDING));
    }

    @Test
    public void zoomBrowserShowsTrimmedUrlInZoomableWebView() {
        BrowserLauncher.openZoomBrowser(activity, " http://example.org/ ");

        Intent started = shadow.getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://example.org/", started.getStringExtra("zoom_browser_url"));
        // The launcher's own intent is fed to a real BrowserActivity to prove that the extra is
        // what the WebView loads.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        WebView web = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://example.org/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getBuiltInZoomControls());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void rejectedUrlOrNullActivityStartsNothing() {
        // The cases are a non-web scheme, an https URL with an empty host, and null.
        for (String url : new String[] {"ftp://example.org/", "https:///path", null}) {
            BrowserLauncher.openCustomTab(activity, url);
            BrowserLauncher.openZoomBrowser(activity, url);
        }
        // A null activity must be ignored rather than throw.
        BrowserLauncher.openCustomTab(null, "https://example.org/");
        BrowserLauncher.openZoomBrowser(null, "https://example.org/");
        // A single null read proves that none of the eight calls started an activity.
        assertNull(shadow.getNextStartedActivity());
    }
}
