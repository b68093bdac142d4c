/*
 * Drives the payment SDK's screens against a BackendServer started for each test through
 * TestBackend, which also routes the JVM's HTTP proxy to it. A flow begins from the fee web page
 * or from a manager's run call. Robolectric only records the Intents a screen starts, so startNext
 * builds each next activity from the recorded Intent, in the order the flow launches them. Replies
 * arrive on the main looper, so TestBackend.idleUntil waits for each visible change. Agent
 * callbacks append to outcomes, which each test checks in order.
 */
package com.neusoft.commpay.sdklib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.commpay.base.custom.ui.widget.PayPwdEditText;
import com.neusoft.commpay.sdklib.pay.busi.activity.CommPayEntryActivity;
import com.neusoft.commpay.sdklib.pay.busi.activity.PaymentWebViewActivity;
import com.neusoft.si.j2jlib.webview.TenWebView;
import com.neusoft.commpay.sdklib.pay.card.activity.CardPayActivity;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.fee.FeeWebViewActivity;
import com.neusoft.gopaynt.fee.data.FeeAuthData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The payment SDK as the fee web page enters it (FeeWebViewActivity.requestCommPay -> CommPayManager.run). */
@RunWith(RobolectricTestRunner.class)
public class CommPayTest {

    /**
     * A new server for each test, stopped in tearDown so its port is released.
     */
    private BackendServer server;
    private Application app;
    /**
     * Callbacks append SUCCESS, DEALING, CANCEL or "ERROR " plus the message. JUnit 4 builds a new
     * instance for each test method, so the list starts empty every time.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void setUp() {
        // Starting the server also points the app and the JVM proxy at it, so it has to run before
        // any screen is built.
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the fee web page on the server's static fee page, passing the URL inside a FeeAuthData
     * extra under FeeWebViewActivity.DATA.
     */
    private FeeWebViewActivity openFeePage() {
        FeeAuthData data = new FeeAuthData();
        data.setUrl(server.url() + "/static/fee/pay.html");
        Intent in = new Intent(app, FeeWebViewActivity.class).putExtra(FeeWebViewActivity.DATA, data);
        return Robolectric.buildActivity(FeeWebViewActivity.class, in).setup().get();
    }

    /**
     * getNextStartedActivity removes the Intent it returns from the application's queue, so each
     * call moves one step along the flow. If nothing was started, next is null and the assertion
     * line throws a NullPointerException before any activity is built.
     */
    private <T extends android.app.Activity> T startNext(Class<T> cls) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Opens the card screen's password dialog and types the digits. */
    private AlertDialog typePassword(CardPayActivity card, String digits) {
        // Tapping pay shows the dialog, and the latest dialog Robolectric tracked is taken to be
        // it.
        card.findViewById(R.id.btn_si_pay).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No button is pressed. The dialog acts on the text alone: six digits close it, while five
        // leave it open, as the test below checks.
        findPwd(dialog.getWindow().getDecorView()).setText(digits);
        return dialog;
    }

    /**
     * Depth-first search of the view tree for the first PayPwdEditText, returned as an EditText.
     * Returns null when the subtree holds none.
     */
    private static EditText findPwd(View v) {
        if (v instanceof PayPwdEditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findPwd(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void feePaidThroughSdkCardPayAfterSixDigitPasswordOnlyWhenBackendConfirms() {
        FeeWebViewActivity fee = openFeePage();
        // requestCommPay only records the launch of the SDK's entry screen, which startNext then
        // builds from that Intent.
        fee.requestCommPay("fee-order-1");
        CommPayEntryActivity entry = startNext(CommPayEntryActivity.class);
        // the methods the backend lists: card account first (priority 1), UnionPay second
        TestBackend.idleUntil(() -> entry.findViewById(R.id.ll_payment).getVisibility() == View.VISIBLE);
        // Goods name and total come from the backend's reply, with the total shown to two decimals
        // followed by a unit.
        assertEquals("城乡居民医保缴费", ((TextView) entry.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("12.00 元", ((TextView) entry.findViewById(R.id.tv_goods_totalFree)).getText().toString());
        assertEquals(2, ((ListView) entry.findViewById(R.id.lv_channels)).getAdapter().getCount());

        // Pays with the channel already selected on the cashier; here that leads to the card
        // screen.
        entry.findViewById(R.id.btn_pay).performClick();
        // The card screen is launched only after a request returns, so the test peeks without
        // consuming until an Intent is recorded.
        TestBackend.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        CardPayActivity card = startNext(CardPayActivity.class);
        LinearLayout rows = card.findViewById(R.id.llayout_pay_msg);
        // The card screen adds four rows once its own request returns; the third row, at index 2,
        // holds the amount.
        TestBackend.idleUntil(() -> rows.getChildCount() == 4);
        assertEquals("12.00", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_pay_msg_item_value)).getText().toString());

        // Five digits: the dialog stays open and nothing is submitted.
        AlertDialog pwd = typePassword(card, "12345");
        assertTrue("five digits are not sent", pwd.isShowing());
        findPwd(pwd.getWindow().getDecorView()).setText("123456");
        // The sixth digit closes the dialog and submits the payment.
        assertFalse(pwd.isShowing());
        // the backend has not been told the payment went through: the SDK shows its error and the cashier stays
        TestBackend.idleUntil(card::isFinishing);
        assertTrue(card.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(entry.isFinishing());

        // The next payment reported to the server now succeeds. The cashier entry is still open,
        // so it is paid again through a fresh card screen.
        server.set("payResult", "1");
        entry.findViewById(R.id.btn_pay).performClick();
        TestBackend.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        CardPayActivity again = startNext(CardPayActivity.class);
        TestBackend.idleUntil(() -> ((LinearLayout) again.findViewById(R.id.llayout_pay_msg)).getChildCount() == 4);
        typePassword(again, "654321");
        // On success the entry screen itself closes, not only the card screen.
        TestBackend.idleUntil(entry::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void balanceShortOfTheFeeShownAndNoPasswordAsked() {
        // Runs CardPayManager directly, without the cashier entry, with a card balance of 5.00 set
        // on the parameter.
        com.neusoft.commpay.sdklib.pay.card.api.CardPayParam param = new com.neusoft.commpay.sdklib.pay.card.api.CardPayParam();
        param.setParam("card-1");
        param.setBalance("5.00");
        // Each callback records its outcome, so an empty list at the end shows none was called.
        com.neusoft.commpay.sdklib.pay.card.api.CardPayManager.run(app, new com.neusoft.commpay.sdklib.pay.card.api.CardPayAgent() {
            @Override
            public void onSuccess(java.util.Map<String, String> result) {
                outcomes.add("SUCCESS");
            }

            @Override
            public void onDealing() {
                outcomes.add("DEALING");
            }

            @Override
            public void onCancel() {
                outcomes.add("CANCEL");
            }

            @Override
            public void onError(String msg) {
                outcomes.add("ERROR " + msg);
            }
        }, param);
        CardPayActivity card = startNext(CardPayActivity.class);
        LinearLayout rows = card.findViewById(R.id.llayout_pay_msg);
        TestBackend.idleUntil(() -> rows.getChildCount() == 4);
        // the fee (12.00) is more than the balance: the row says so and the pay button takes no tap
        assertEquals("5.00(余额不足)", ((TextView) rows.getChildAt(3).findViewById(R.id.tv_pay_msg_item_value)).getText().toString());
        View pay = card.findViewById(R.id.btn_si_pay);
        // The pay button stays visible but stops taking clicks.
        assertFalse(pay.isClickable());
        // a finger's tap (performClick would bypass the clickable flag)
        pay.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Up 50 ms after down at the same point makes a tap, which on a clickable button would
        // open the password dialog.
        pay.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // A view posts the click that a touch produces to the main looper, so that work runs
        // before the checks that no dialog appeared and no callback fired.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(outcomes.isEmpty());
    }

    @Test
    public void sdkErrorsReachTheCallerAndCancelIsHandedBack() throws Exception {
        // Each case removes the entry it expects, so the next outcome is again at index 0.
        List<String> seen = outcomes;
        CommPayAgent agent = new CommPayAgent() {
            @Override
            public void onSuccess(java.util.Map<String, String> result) {
                seen.add("SUCCESS");
            }

            @Override
            public void onDealing() {
                seen.add("DEALING");
            }

            @Override
            public void onCancel() {
                seen.add("CANCEL");
            }

            @Override
            public void onError(String msg) {
                seen.add("ERROR " + msg);
            }
        };
        // no pay parameter: refused at once
        CommPayManager.run(app, agent, new CommPayParam());
        // The entry screen is still launched and finishes during its own setup, so no waiting is
        // needed before the checks.
        CommPayEntryActivity empty = startNext(CommPayEntryActivity.class);
        assertTrue(empty.isFinishing());
        assertEquals("ERROR param is null or empty", seen.remove(0));

        // a business error of the payment host (status >= 500, message in the Error header) is shown as sent
        server.failNext("/paymentsdk/methods", 500, 1, "订单已过期");
        // The same parameter object is reused for the remaining cases.
        CommPayParam param = new CommPayParam();
        param.setParam("fee-order-2");
        CommPayManager.run(app, agent, param);
        CommPayEntryActivity failed = startNext(CommPayEntryActivity.class);
        TestBackend.idleUntil(failed::isFinishing);
        // The header message reaches onError and the toast unchanged.
        assertEquals("ERROR 订单已过期", seen.remove(0));
        assertEquals("订单已过期", ShadowToast.getTextOfLatestToast());

        // an HTTP error without a message: the SDK's own wording
        server.failNext("/paymentsdk/methods", 404, 404, "x");
        // A 404 is reported with the SDK's own unknown-failure string resource, not with the
        // header text.
        CommPayManager.run(app, agent, param);
        CommPayEntryActivity notFound = startNext(CommPayEntryActivity.class);
        TestBackend.idleUntil(notFound::isFinishing);
        assertEquals("ERROR " + app.getString(R.string.msg_error_iscallback_unknown_failed), seen.remove(0));

        // the payment host cannot be reached at all (no connection, no answer in time): the same wording
        String proxyPort = System.getProperty("http.proxyPort");
        int closed;
        // Binds an ephemeral port and closes it again, leaving a port number with nothing
        // listening on it.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        // Every request that goes through the proxy now fails to connect.
        System.setProperty("http.proxyPort", String.valueOf(closed));
        CommPayManager.run(app, agent, param);
        CommPayEntryActivity unreachable = startNext(CommPayEntryActivity.class);
        TestBackend.idleUntil(unreachable::isFinishing);
        // Restored before the assertion, so a failing check does not leave the proxy pointing at
        // the closed port for the rest of the test.
        System.setProperty("http.proxyPort", proxyPort);
        assertEquals("ERROR " + app.getString(R.string.msg_error_iscallback_unknown_failed), seen.remove(0));

        // the user leaves the cashier: cancel is handed back
        CommPayManager.run(app, agent, param);
        CommPayEntryActivity entry = startNext(CommPayEntryActivity.class);
        TestBackend.idleUntil(() -> entry.findViewById(R.id.ll_payment).getVisibility() == View.VISIBLE);
        // Leaving the loaded cashier hands CANCEL to the agent at once, with no looper run.
        entry.onBackPressed();
        assertEquals("CANCEL", seen.remove(0));
        // Nothing else was reported across all five runs.
        assertTrue(seen.isEmpty());
    }

    @Test
    public void unionPayWebPageHandsItsResultBackAndRunsTheTimerItAsksFor() {
        CommPayAgent agent = new CommPayAgent() {
            @Override
            public void onSuccess(java.util.Map<String, String> result) {
                outcomes.add("SUCCESS");
            }

            @Override
            public void onDealing() {
                outcomes.add("DEALING");
            }

            @Override
            public void onCancel() {
                outcomes.add("CANCEL");
            }

            @Override
            public void onError(String msg) {
                outcomes.add("ERROR " + msg);
            }
        };
        CommPayParam param = new CommPayParam();
        param.setParam("fee-order-3");
        CommPayManager.run(app, agent, param);
        CommPayEntryActivity entry = startNext(CommPayEntryActivity.class);
        ListView channels = entry.findViewById(R.id.lv_channels);
        TestBackend.idleUntil(() -> entry.findViewById(R.id.ll_payment).getVisibility() == View.VISIBLE);
        // Selects the second channel through its item view, then pays. This channel's web page is
        // started with no request in between, so the Intent is read without idling.
        channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 1);
        entry.findViewById(R.id.btn_pay).performClick();
        Intent toWeb = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentWebViewActivity.class.getName(), toWeb.getComponent().getClassName());
        String url = toWeb.getStringExtra("INTENT_PARAM_URL");
        assertTrue(url, url.startsWith("https://h5.payment.example/payment/mobile/unionpay.html?token="));
        // A token missing from the session would leave the URL ending in an empty value or in
        // "null".
        assertFalse("the cashier's session token is handed on", url.endsWith("=null") || url.endsWith("="));

        PaymentWebViewActivity web = Robolectric.buildActivity(PaymentWebViewActivity.class, toWeb).setup().get();
        // The TenWebView is the first child of the activity's content view, and its getView gives
        // the Android WebView that receives the callback URLs.
        TenWebView page = (TenWebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        android.webkit.WebView inner = (android.webkit.WebView) page.getView();
        // the page asks for a 1 s timer twice: each tick is reported back to it
        page.handleMessageFromJs("{\"handlerName\":\"Native.requestSetTimeOut\",\"data\":\"{\\\"flag\\\":\\\"7\\\",\\\"interval\\\":\\\"1\\\",\\\"count\\\":\\\"2\\\"}\",\"callbackId\":\"c1\"}");
        // Three seconds of looper time cover both one-second ticks. The last URL loaded is the
        // callback carrying the request's flag, 7.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("javascript:J2J.onSetTimeSuccessed(7)", shadowOf(inner).getLastLoadedUrl());
        // a page's failure: reported to the caller, the cashier and the page close
        page.handleMessageFromJs("{\"handlerName\":\"Native.requestNotifyNativeH5PayResult\",\"data\":\"{\\\"param\\\":\\\"error\\\"}\",\"callbackId\":\"c2\"}");
        // The page's param value, here "error", becomes the message passed to onError.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
        assertTrue(entry.isFinishing());
        assertEquals("ERROR error", outcomes.remove(0));
        assertTrue(outcomes.isEmpty());
    }

    @Test
    public void medicalInsurancePayListsBoundCardsAndOpensTheScannedPaymentPage() {
        // ConPaymentManager opens the medical-insurance entry screen. Its agent has only cancel
        // and success callbacks.
        com.neusoft.commpay.sdklib.conpayment.manager.ConPaymentManager.run(app,
                new com.neusoft.commpay.sdklib.conpayment.manager.ConPaymentAgent() {
                    @Override
                    public void onCancel() {
                        outcomes.add("CANCEL");
                    }

                    @Override
                    public void onSuccess(Object data) {
                        outcomes.add("SUCCESS");
                    }
                });
        com.neusoft.commpay.sdklib.medicalinspay.activity.MedicalinsPayEntryActivity entry =
                startNext(com.neusoft.commpay.sdklib.medicalinspay.activity.MedicalinsPayEntryActivity.class);
        ListView cards = entry.findViewById(R.id.list_medicalins_pay);
        // The list holds four entries right after setup, with no waiting on the looper.
        assertEquals(4, cards.getAdapter().getCount());

        entry.findViewById(R.id.btn_scan).performClick();
        com.neusoft.si.newqrcode.QRCodeActivity scanner = startNext(com.neusoft.si.newqrcode.QRCodeActivity.class);
        String page = "https://h5.payment.example/payment/mobile/fuse.html?code=QR1";
        // Calls the scanner's result handler directly with a QR_CODE result whose text is the page
        // URL; the text is passed on unchanged as INTENT_PARAM_URL.
        scanner.handleResult(new com.google.zxing.Result(page, null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        Intent toWeb = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentWebViewActivity.class.getName(), toWeb.getComponent().getClassName());
        assertEquals(page, toWeb.getStringExtra("INTENT_PARAM_URL"));
        // Opening the scanned page reports nothing to the agent yet.
        assertTrue(outcomes.isEmpty());
    }
}
