/*
 * Follows a commercial-insurance entry from the home screen into CommercialH5Activity. After
 * AppSiWebViewActivityTest's helpers log in and drain the activities started by home, executeFunc
 * with type 8 works asynchronously against the backend before it starts the container, which then
 * loads the page URL. The test then checks how the web view client handles links, and the order
 * the back button follows: page history first, then closing.
 */
package com.neusoft.gopaynt.commercial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The commercial-insurance container: home type 8 checks the own insured person, then the page opens; app schemes leave it. */
@RunWith(RobolectricTestRunner.class)
public class CommercialH5ActivityTest {

    /**
     * This page is never fetched, because the shadowed WebView only records the URLs it is asked
     * to load.
     */
    private static final String PAGE = "http://127.0.0.1:9/cmcl/index.html";

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AppSiWebViewActivityTest.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeOpensCommercialPageForAuthenticatedSelf() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clears the activities started while home was created, so the next one read is the
        // container.
        AppSiWebViewActivityTest.drainStarted(home);
        home.executeFunc("8", PAGE, "南通保");
        // Peeking waits without taking the intent, so the following get still returns the
        // container's intent.
        TestBackend.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CommercialH5Activity.class.getName(), intent.getComponent().getClassName());

        CommercialH5Activity page = Robolectric.buildActivity(CommercialH5Activity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // A tel:// link leaves the page for the dialer; an ordinary link stays in the container.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel://051385061234"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel://051385061234", dial.getDataString());
        // An ordinary link is also overridden, but it is handled by loading it in the same web
        // view instead of starting an activity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:9/cmcl/two.html"));
        assertEquals("http://127.0.0.1:9/cmcl/two.html", shadowOf(web).getLastLoadedUrl());

        // Back walks the page history first, then closes.
        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        // With history available, back goes back one page and keeps the container open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
