/*
 * Runs the scan-to-pay flow with a logged-in user. The entry screen opens the scanner for a
 * result, and the scanner's result is handed back to it. For an unknown code the entry screen
 * toasts the backend's message; for an order code it opens the order screen, whose pay button
 * starts online payment with the order's id, type and person id. Camera, storage and phone-state
 * permissions are granted up front, and the order and payment intents are read from the
 * application's started queue.
 */
package com.neusoft.gopaynt.orderscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.payment.medicare.PayOnlineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {

    private BackendServer server;
    /**
     * Used to grant permissions and to read the intents that reach the application's started
     * queue.
     */
    private Application app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // Logs this user in with an RSA-encrypted password; the test then waits for the login
        // state.
        LoginModel.Instance(app).doLoginBackend("320602199001011234", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
        // let the log-in's push registration finish before the test goes on
        long settle = System.currentTimeMillis() + 500;
        // Keeps idling until half a second of wall time has passed, so that work started by the
        // login can run.
        TestBackend.idleUntil(() -> System.currentTimeMillis() > settle);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Scans with the camera screen and hands the entry screen what the scanner returned. */
    private void scan(ScanPayEntryActivity entry, String text) {
        // Tapping the scan text starts the scanner for a result.
        entry.findViewById(R.id.textViewScan).performClick();
        ShadowActivity.IntentForResult toScanner = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), toScanner.intent.getComponent().getClassName());
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, toScanner.intent).setup().get();
        // Calls the scanner's result handler directly with a QR result whose raw bytes and result
        // points are null.
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Robolectric passes no result from one activity to another by itself, so the scanner's
        // result intent is fed back to the entry screen with the same request intent.
        shadowOf(entry).receiveResult(toScanner.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
    }

    @Test
    public void scannedCodeOpensTheOrderWhichIsPaidOnline() {
        ScanPayEntryActivity entry = Robolectric.buildActivity(ScanPayEntryActivity.class).setup().get();
        // a code the backend does not know: its message, no order
        scan(entry, "NOT-AN-ORDER");
        // The code lookup is asynchronous, so the test waits for any toast before reading it.
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未查询到待支付的扫码订单", ShadowToast.getTextOfLatestToast());

        scan(entry, "SCAN:61001");
        // Peeks without taking until the head of the queue is the order screen, and only then
        // takes that intent.
        TestBackend.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                && shadowOf(app).peekNextStartedActivity().getComponent().getClassName().equals(OrderScanActivity.class.getName()));
        Intent toOrder = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderScanActivity.class.getName(), toOrder.getComponent().getClassName());

        OrderScanActivity order = Robolectric.buildActivity(OrderScanActivity.class, toOrder).setup().get();
        // Exactly one item row appears once the order details have arrived.
        TestBackend.idleUntil(() -> ((LinearLayout) order.findViewById(R.id.layoutItems)).getChildCount() == 1);
        assertEquals("南通大药房", ((TextView) order.findViewById(R.id.textViewOrgName)).getText().toString());
        assertEquals("SC20240502001", ((TextView) order.findViewById(R.id.textViewSn)).getText().toString());
        // The total is shown with two decimals followed by the yuan suffix.
        assertEquals("20.00元", ((TextView) order.findViewById(R.id.textViewTotal)).getText().toString());
        assertEquals(View.VISIBLE, order.findViewById(R.id.buttonPay).getVisibility());

        order.findViewById(R.id.buttonPay).performClick();
        Intent toPay = shadowOf(app).getNextStartedActivity();
        assertEquals(PayOnlineActivity.class.getName(), toPay.getComponent().getClassName());
        // The order id is the part of the scanned code after SCAN:. The order type marks a scanned
        // medicine order, and PersonInfoId carries the value the backend holds for this user.
        assertEquals("61001", toPay.getStringExtra("orderId"));
        assertEquals(OrderType.medicineScan, toPay.getSerializableExtra("orderType"));
        assertEquals("1000101", toPay.getStringExtra("PersonInfoId"));
    }
}
