/*
 * Exercises the page container's JS bridge by feeding handler messages straight into its
 * BridgeWebView, then checking what the activity starts, shows or sends back. call builds the same
 * JSON envelope a page sends, with handlerName and data, and then idles the main looper so the
 * handler's effects are in place. lastJs reads the last URL the WebView loaded, which is either
 * the page itself or a javascript: callback. The first test runs with no backend and no login,
 * while the second starts the backend and logs in to check the token callback.
 */
package com.neusoft.gopaynt.jtjWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.account.LoginActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.hospital.HospitalListActivity;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The J2J (X5) container and its page handlers: medical entries, PDF, log-in state, toast, title, close. */
@RunWith(RobolectricTestRunner.class)
public class JTJWebViewActivityCZTest {

    /**
     * The URL is only loaded, never fetched, so the page content plays no part in these tests.
     */
    private static final String PAGE = "http://127.0.0.1:9/cz/index.html";

    private static void call(BridgeWebView web, String handler, String data) throws Exception {
        // data is passed as a string rather than a nested JSON object, so each handler parses its
        // own argument.
        web.handleMessageFromJs(new JSONObject().put("handlerName", handler).put("data", data).toString());
        // Without this idle, work the handlers post to the main thread would not have run before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastJs(BridgeWebView web) {
        // The shadow records load calls, so the result is either the initial page URL or the
        // newest javascript: URL used for a callback.
        return shadowOf((WebView) web.getView()).getLastLoadedUrl();
    }

    @Test
    public void pageOpensNativeScreensAndCloses() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The static helper only starts an intent from caller; the test takes that intent and
        // builds the activity from it.
        JTJWebViewActivityCZ.startActivityWithActionBar(caller, PAGE, "场景", "");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        JTJWebViewActivityCZ page = Robolectric.buildActivity(JTJWebViewActivityCZ.class, intent).setup().get();
        // There is no view id to find the web view by, so it is taken as the first child of the
        // content view.
        BridgeWebView web = (BridgeWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(PAGE, lastJs(web));

        call(web, "Native.requestMedical", "{\"param\":\"med_xsgh\"}");
        Intent hos = shadowOf(page).getNextStartedActivity();
        assertEquals(HospitalListActivity.class.getName(), hos.getComponent().getClassName());
        // The med_xsgh parameter leads to the hospital list with from set to REG.
        assertEquals("REG", hos.getStringExtra("from"));

        call(web, "Native.requestNet", "{\"serialNum\":\"pdf\",\"requestUrl\":\"http://127.0.0.1:9/a.pdf\"}");
        Intent pdf = shadowOf(page).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/a.pdf", pdf.getStringExtra("url"));

        // Not logged in: the page's log-in question opens the log-in screen instead of answering.
        call(web, "Native.requestISLogin", "");
        // The log-in intent is taken from caller's started queue, not from the page's.
        assertEquals(LoginActivity.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());

        call(web, "Native.showToast", "{\"param\":\"你好\"}");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        call(web, "Native.setNativeTitle", "{\"param\":\"新标题\"}");
        assertEquals("新标题", page.getTitle().toString());

        // Bad JSON and an unknown handler change nothing.
        call(web, "Native.requestNet", "{bad");
        call(web, "Native.unknown", "{}");
        // Neither call started an activity, and the earlier hospital and PDF intents were already
        // taken, so the queue must be empty.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        call(web, "Native.killSelf", "");
        // killSelf finishes the page itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void loggedInUsersTokenReachesPageAsOneStringLiteral() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            AppSiWebViewActivityTest.login();
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            JTJWebViewActivityCZ.startActivityWithActionBar(caller, PAGE, "场景", "");
            JTJWebViewActivityCZ page = Robolectric.buildActivity(JTJWebViewActivityCZ.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            BridgeWebView web = (BridgeWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            call(web, "Native.requestGetToken4Changzhou", "");
            String js = lastJs(web);
            // The pattern allows no quote or line break inside the single-quoted argument, so the
            // whole token reaches the page as one JS string literal.
            assertTrue(js, js.matches("javascript:J2J\\.onGetTokenSuccessed4Changzhou\\('[^'\\r\\n]*'\\)"));
            assertTrue(js, js.contains(LoginModel.readLoginAuthDTO().getToken()));
        } finally {
            // This test starts its own server, so the server is stopped in finally even when an
            // assertion fails.
            server.stop();
        }
    }
}
