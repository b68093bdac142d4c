/*
 * Tests the fee web container under Robolectric against a local backend. Two tests go from
 * SiFeeActivity, directly or through FeeFlexibleActivity, to the FeeWebViewActivity it starts, and
 * check the page address loaded. The history test also drives the page's JS bridge by feeding
 * messages straight into BridgeWebView through the call helper: title, toast, QR scan and close. A
 * third test builds the container with an empty intent and expects it to close with the no-data
 * toast.
 */
package com.neusoft.gopaynt.fee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.zxing.client.android.CaptureActivity;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivityTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The fee container: SiFeeActivity asks the backend for the page, the page's bridge sets the title, scans and closes. */
@RunWith(RobolectricTestRunner.class)
public class FeeWebViewActivityTest {

    /**
     * Started fresh before each test and stopped after it; its url() prefixes the page addresses
     * that are expected.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void call(BridgeWebView web, String handler, String data) throws Exception {
        // Wraps the handler name and data string in the JSON envelope the bridge reads from the
        // page, then idles the main looper so the handler's posted work has run before the caller
        // asserts.
        web.handleMessageFromJs(new JSONObject().put("handlerName", handler).put("data", data).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyPageOpensAndBridgeWorks() throws Exception {
        AppSiWebViewActivityTest.login();
        SiFeeActivity fee = Robolectric.buildActivity(SiFeeActivity.class).setup().get();
        assertTrue(fee.findViewById(R.id.layoutResident).getHeight() > 0 && fee.findViewById(R.id.layoutHistory).getHeight() > 0); // labelled rows one can tap
        fee.findViewById(R.id.layoutHistory).performClick();
        // Tapping history asks the backend before starting anything, so the wait covers that round
        // trip before the intent is read.
        TestBackend.idleUntil(() -> shadowOf(fee).peekNextStartedActivity() != null);
        Intent intent = shadowOf(fee).getNextStartedActivity();
        assertEquals(FeeWebViewActivity.class.getName(), intent.getComponent().getClassName());

        FeeWebViewActivity page = Robolectric.buildActivity(FeeWebViewActivity.class, intent).setup().get();
        BridgeWebView web = page.findViewById(R.id.webView);
        // The BridgeWebView hands out the WebView it wraps, whose shadow records each loaded URL,
        // including javascript: calls back into the page.
        WebView inner = (WebView) web.getView();
        assertEquals(server.url() + "/static/fee/history.html", shadowOf(inner).getLastLoadedUrl());

        // Bridge data is itself a JSON string whose param field carries the value, here the new
        // action-bar title.
        call(web, "Native.setNativeTitle", "{\"param\":\"缴费记录详情\"}");
        TextView title = page.getSupportActionBar().getCustomView().findViewById(R.id.textViewTitle);
        assertEquals("缴费记录详情", title.getText().toString());
        call(web, "Native.showToast", "{\"param\":\"ok\"}");
        assertEquals("ok", ShadowToast.getTextOfLatestToast());

        // The scan handler needs no data; it starts CaptureActivity for a result, and the value
        // extra of that result is sent back to the page.
        call(web, "Native.requestScanQrcode", "");
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("value", "QR'1"));
        // The scanned text is escaped for a single-quoted JavaScript string, so QR'1 reaches
        // J2J.onQrcodeScanSuccessed as 'QR\'1'.
        assertEquals("javascript:J2J.onQrcodeScanSuccessed('QR\\'1')", shadowOf(inner).getLastLoadedUrl());

        call(web, "Native.killSelf", "");
        // killSelf must finish the container.
        assertTrue(page.isFinishing());
    }

    @Test
    public void flexibleEmploymentFeeOpensItsPageForCurrentPerson() {
        AppSiWebViewActivityTest.login();
        SiFeeActivity fee = Robolectric.buildActivity(SiFeeActivity.class).setup().get();
        fee.findViewById(R.id.layoutFlexible).performClick();
        Intent flexibleIntent = shadowOf(fee).getNextStartedActivity();
        FeeFlexibleActivity flexible = Robolectric.buildActivity(FeeFlexibleActivity.class, flexibleIntent).setup().get();
        TextView name = flexible.findViewById(R.id.textViewName);
        TestBackend.idleUntil(() -> name.getText().length() > 0); // the current insured person
        // Drains whatever the flexible screen started while loading so the next started intent is
        // the one the submit button leads to.
        AppSiWebViewActivityTest.drainStarted(flexible);
        flexible.findViewById(R.id.buttonSubmit).performClick();
        // Submit also goes through the backend before the page is started, hence the wait.
        TestBackend.idleUntil(() -> shadowOf(flexible).peekNextStartedActivity() != null);
        Intent page = shadowOf(flexible).getNextStartedActivity();
        assertEquals(FeeWebViewActivity.class.getName(), page.getComponent().getClassName());
        FeeWebViewActivity web = Robolectric.buildActivity(FeeWebViewActivity.class, page).setup().get();
        BridgeWebView view = web.findViewById(R.id.webView);
        assertEquals(server.url() + "/static/fee/flexible.html", shadowOf((WebView) view.getView()).getLastLoadedUrl());
    }

    @Test
    public void withoutPageDataTheContainerCloses() {
        // Only create is run: with no page data in the intent the container must already be
        // finishing after onCreate and show nodata_error.
        FeeWebViewActivity page = Robolectric.buildActivity(FeeWebViewActivity.class, new Intent()).create().get();
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.nodata_error), ShadowToast.getTextOfLatestToast());
    }
}
