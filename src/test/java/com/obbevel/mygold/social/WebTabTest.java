/*
 * Checks the web tab and its "mygold" JavaScript bridge against an in-process server started for
 * each test. The server's tab list names a URL for the "book" type on that server; WebViewFragment
 * loads it, and the served HTML calls the bridge. The bridge's getAuthToken gives "" and posts
 * LoginRequiredEvent while logged out. After login it returns the token without posting, and it
 * returns "" again once a page from another host starts loading. requireAuth posts the event
 * again. The test collects events by registering itself on the default EventBus for that one test
 * only.
 */
package com.obbevel.mygold.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obbevel.mygold.WebViewFragment;
import com.obbevel.mygold.event.LoginRequiredEvent;
import com.obbevel.mygold.service.AppServer;
import com.obbevel.mygold.service.AppServerBackend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The web tab: the page its config names is served and loaded, and the page's "mygold" bridge answers.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTabTest {
    private final List<LoginRequiredEvent> loginRequests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PageTestHost.setUp();
    }

    @After
    public void tearDown() {
        PageTestHost.server.stop();
    }

    @Subscribe
    public void onLoginRequired(LoginRequiredEvent event) {
        loginRequests.add(event);
    }

    /**
     * The tab list arrives asynchronously, so it is polled for. If no tab has the type, an
     * AssertionError naming that type fails the test.
     */
    private static String tabUrl(String type) throws Exception {
        AtomicReference<List<AppServerBackend.Config.ItemV2>> tabs = new AtomicReference<>();
        AppServer.getTabList(tabs::set);
        PageTestHost.waitFor(() -> tabs.get() != null);
        for (AppServerBackend.Config.ItemV2 tab : tabs.get())
            if (type.equals(tab.type))
                return tab.url;
        throw new AssertionError(type);
    }

    private static ShadowWebView shadowWeb(WebViewFragment page) {
        // webView wraps a view. Casting it to WebView gives the Robolectric shadow, which records
        // loaded URLs and registered JavaScript interfaces.
        return shadowOf((android.webkit.WebView) page.webView.getView());
    }

    @Test
    public void webTabLoadsItsServedPage() throws Exception {
        String url = tabUrl("book");
        assertTrue(url.startsWith(PageTestHost.baseUrl));
        WebViewFragment page = PageTestHost.host(new WebViewFragment(url, false), "book");
        assertEquals(url, shadowWeb(page).getLastLoadedUrl());
        String html = PageTestHost.get(url);
        assertTrue(html.contains("<title>book</title>") && html.contains("mygold.getAuthToken()"));
    }

    @Test
    public void bridgeAnswersWithTheTokenOrAsksForLogin() throws Exception {
        // Unregistering in finally keeps this test object from receiving events after the test,
        // even when an assert fails.
        EventBus.getDefault().register(this);
        try {
            WebViewFragment page = PageTestHost.host(new WebViewFragment("about:blank", false), "lucky");
            WebViewFragment.JavaScriptInterface bridge = (WebViewFragment.JavaScriptInterface) shadowWeb(page).getJavascriptInterface("mygold");

            assertEquals("", bridge.getAuthToken());
            assertEquals(1, loginRequests.size());

            PageTestHost.login();
            // With a token present, no further event is posted, so the count stays at 1.
            assertEquals(AppServer.getToken(), bridge.getAuthToken());
            assertEquals(1, loginRequests.size());
            // a link followed to another site's page: that page's script gets no token
            android.webkit.WebView view = (android.webkit.WebView) page.webView.getView();
            // Calling the client's onPageStarted directly with a URL on another host stands in for
            // following a link.
            shadowWeb(page).getWebViewClient().onPageStarted(view, "https://elsewhere.example/", null);
            assertEquals("", bridge.getAuthToken());

            bridge.requireAuth();
            assertEquals(2, loginRequests.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
