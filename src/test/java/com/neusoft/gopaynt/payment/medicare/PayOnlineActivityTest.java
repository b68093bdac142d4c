/*
 * Walks the insurance payment screens end to end against a local BackendServer: the online pay
 * screen, the insurance-account pay, the third-party method screen with its bank and wallet
 * routes, and the result screen that keeps asking the backend for the order state. Each test logs
 * in during setUp, then builds every next activity from the intent the previous one started,
 * captured through Robolectric shadows, and hands results back with receiveResult. The server's
 * payResult setting decides what the order query answers, and tests change it mid-flow to move an
 * order from unpaid to paid or failed. Helpers capture for-result starts, open the third-party
 * screen for a register order and replay WeChat's answer.
 */
package com.neusoft.gopaynt.payment.medicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.appoint.data.HisRegisterEntity;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaynt.payment.cmb.CmbH5PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayOnlineActivityTest {

    private static final String PERSON = "1000101"; // the seed user's own insured person (userId 10001 + "01")

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Unlike the clinic test, this log-in uses an identity number as the account; the password
        // is RSA-encrypted the way the app sends it.
        LoginModel.Instance(app).doLoginBackend("320602199001011234", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
        // let the log-in's push registration finish before the test goes on
        long settle = System.currentTimeMillis() + 500;
        // The clock condition makes idleUntil act as a fixed wait of about 500 ms that still lets
        // pending work run.
        TestBackend.idleUntil(() -> System.currentTimeMillis() > settle);
        // Checks that the log-in still holds after the pending work of the wait has run.
        assertTrue(LoginModel.hasLogin());
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide; the proxy set by the Alipay gateway helper is removed so
        // later tests do not route HTTPS to a stopped server.
        System.clearProperty("https.proxyHost");
        server.stop();
    }

    private Intent nextStarted() {
        // Each call takes the oldest entry off the application's start queue, so repeated calls
        // return successive starts, and null once it is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits until the screen has started cls for a result and returns that intent. */
    private static Intent startedForResult(Activity from, Class<?> cls) {
        // Peeks twice without consuming, and only the oldest pending for-result start is checked:
        // if a different screen was started for a result first, this wait cannot match.
        TestBackend.idleUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null
                && cls.getName().equals(shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        // Consumes the entry only now, so the next call sees the following for-result start.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Depth-first, pre-order search that returns the first EditText found, or null if the tree has
     * none; it reaches the input field inside the password and code grid views.
     */
    private static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void insuranceAccountPaysWithSixDigitPasswordOnlyWhenBackendConfirms() {
        // The same extras the order screens pass; "activity" names the screen to go back to, and
        // "sn" comes back later as the result screen's "tn".
        Intent in = new Intent(app, PayOnlineActivity.class).putExtra("orderId", "7001").putExtra("sn", "GH7001")
                .putExtra("orderType", OrderType.register).putExtra("PersonInfoId", PERSON).putExtra("activity", HomeActivity.class);
        PayOnlineActivity online = Robolectric.buildActivity(PayOnlineActivity.class, in).setup().get();
        TextView okay = online.findViewById(R.id.buttonOkay);
        // the backend's pre-settlement: 20 in all, 12 from the insurance account, 8 own
        TestBackend.idleUntil(() -> okay.getText().toString().contains("12"));
        assertEquals("20.00元", ((TextView) online.findViewById(R.id.textViewOrderTotcost)).getText().toString());
        assertEquals("8.00元", ((TextView) online.findViewById(R.id.textViewOrderOwncost)).getText().toString());
        // With an insurance share, okay starts PayInsuranceActivity with a plain start, which is
        // why it is taken from the application's queue.
        okay.performClick();
        Intent toInsurance = nextStarted();
        assertEquals(PayInsuranceActivity.class.getName(), toInsurance.getComponent().getClassName());

        PayInsuranceActivity insu = Robolectric.buildActivity(PayInsuranceActivity.class, toInsurance).setup().get();
        View pay = insu.findViewById(R.id.textViewPay);
        // the pay button opens the 6-digit password entry once the backend named password as the check
        TestBackend.idleUntil(() -> {
            pay.performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog pwd = ShadowDialog.getLatestDialog();
        EditText digits = firstEditText(pwd.findViewById(R.id.gridPwdView));
        // The grid completes only at six digits, so five keep the dialog open and send nothing.
        digits.setText("12345");
        assertTrue("five digits do not pay", pwd.isShowing());
        digits.setText("123456");
        // The sixth digit closes the dialog and submits the payment.
        assertFalse(pwd.isShowing());
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // With the server's default payResult the order query reports unpaid, so the screen shows
        // this toast and stays open.
        assertEquals("支付未完成（测试服务器不扣款）", ShadowToast.getTextOfLatestToast());
        assertFalse(insu.isFinishing());

        // Changes the server's answer for every later payment query, which turns the retry below
        // into a paid order.
        server.set("payResult", "1");
        pay.performClick();
        assertTrue(pwd.isShowing());
        // The dialog reuses the same field, so it is cleared first to make the next setText a
        // fresh six-digit entry.
        digits.setText("");
        digits.setText("123456");
        TestBackend.idleUntil(insu::isFinishing);
        Intent result = nextStarted();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // isSiPay marks the insurance-account route, and tn carries the order's sn passed in at
        // the start.
        assertTrue(result.getBooleanExtra("isSiPay", false));
        assertEquals("GH7001", result.getStringExtra("tn"));
    }

    @Test
    public void scanOrderPaidByThirdPartyGoesToTheResultScreenWhenTheBackendDoesNotYetSayOk() {
        // The amounts add up: totalFee 20.00 = pubCost 0.00 + payCost 12.00 + ownCost 8.00, which
        // is why the okay button later shows 8.
        MedStoreOrderEntity order = new MedStoreOrderEntity();
        order.setId(61001L);
        order.setSn("SC20240502001");
        order.setTotalFee(new BigDecimal("20.00"));
        order.setPubCost(new BigDecimal("0.00"));
        order.setPayCost(new BigDecimal("12.00"));
        order.setOwnCost(new BigDecimal("8.00"));
        order.setPaymentStatus(1); // the insurance part is paid, the own part goes to a third party
        // A bare activity serves as the caller so the intent startActivityUnion starts can be read
        // from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // This route passes the scan order entity and its sn with request code 1, while openThird
        // passes a register entity with request code 2.
        PayOnlineActivity.startActivityUnion(caller, 1, HomeActivity.class, "61001", OrderType.medicineScan, PERSON, null,
                null, order, null, null, null, order.getSn(), null);
        PayOnlineActivity online = Robolectric.buildActivity(PayOnlineActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView okay = online.findViewById(R.id.buttonOkay);
        TestBackend.idleUntil(() -> okay.getText().toString().contains("8"));
        okay.performClick();
        // The own share leaves for PayThirdActivity as a for-result start, so the test captures it
        // and plays its answer back.
        Intent toThird = startedForResult(online, PayThirdActivity.class);
        // the third party reports done; the backend's payment query answers unpaid ("0"), not "OK"
        shadowOf(online).receiveResult(toThird, Activity.RESULT_OK, new Intent().putExtra("paymentSn", "P61001"));
        // Although the backend's query does not say OK, the screen still finishes and hands the
        // order to the result screen.
        TestBackend.idleUntil(online::isFinishing);
        assertTrue("the user is left on the order screen", online.isFinishing());
        Intent result = nextStarted();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen gets the orderId passed into startActivityUnion.
        assertEquals("61001", result.getStringExtra("orderId"));
    }

    @Test
    public void thirdPartyCmbPayReachesH5PageAndFollowsTheBackendsOrderState() {
        // Hospital 1's method list shows ICBC, CMB H5 and UnionPay but not Alipay, as the
        // visibility checks below confirm.
        PayThirdActivity third = openThird("7002"); // the methods the backend offers for the order are shown
        View cmb = third.findViewById(R.id.layoutCmbH5);
        assertEquals(View.VISIBLE, cmb.getVisibility());
        assertEquals(View.VISIBLE, third.findViewById(R.id.layoutUnionPay).getVisibility());
        assertEquals(View.GONE, third.findViewById(R.id.layoutAlipay).getVisibility());
        // The own pay is the register entity's regFee of 15.00 that openThird sets.
        assertEquals("15.00元", ((TextView) third.findViewById(R.id.textViewOwnPay)).getText().toString());

        third.findViewById(R.id.textViewPay).performClick();
        // Paying before picking a method only shows a prompt and starts nothing.
        assertEquals(third.getString(R.string.activity_paythird_choose_one), ShadowToast.getTextOfLatestToast());
        cmb.performClick();
        third.findViewById(R.id.textViewPay).performClick();
        // no CMB app on the device: the bank's H5 page is opened
        Intent toH5 = startedForResult(third, CmbH5PayActivity.class);
        // HOME_PAGE_HTML carries the bank page the H5 screen loads, built around the backend's CMB
        // pay path.
        assertTrue(toH5.getStringExtra("HOME_PAGE_HTML").contains("/cmb/pay.html"));

        // leaving the page while the backend says unpaid: cancelled, the order screen stays
        assertEquals(Activity.RESULT_CANCELED, leaveH5(toH5));
        // A result from a screen built by hand is not delivered automatically, so the test replays
        // it to the order screen.
        shadowOf(third).receiveResult(toH5, Activity.RESULT_CANCELED, null);
        assertEquals("支付被取消", ShadowToast.getTextOfLatestToast());
        assertFalse(third.isFinishing());

        server.set("payResult", "1");
        // The same intent builds a second H5 screen, which now reads paid and finishes with
        // RESULT_OK.
        assertEquals(Activity.RESULT_OK, leaveH5(toH5));
        shadowOf(third).receiveResult(toH5, Activity.RESULT_OK, null);
        Intent result = nextStarted();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // isSiPay stays false on third-party routes, and orderAmt is the regFee formatted with its
        // unit.
        assertFalse(result.getBooleanExtra("isSiPay", false));
        assertEquals("15.00元", result.getStringExtra("orderAmt"));
        assertTrue(third.isFinishing());
    }

    /** Opens the CMB H5 page, presses back and answers "仍要离开": the page asks the backend and finishes with its answer. */
    private int leaveH5(Intent toH5) {
        // Each call builds a new page from the intent, so the answer depends on the server state
        // at that moment.
        CmbH5PayActivity h5 = Robolectric.buildActivity(CmbH5PayActivity.class, toH5).setup().get();
        h5.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the leave choice; pressing it makes the page query the backend
        // before finishing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestBackend.idleUntil(h5::isFinishing);
        assertTrue(h5.isFinishing());
        // The page's result code, RESULT_OK or RESULT_CANCELED, is what callers compare against.
        return shadowOf(h5).getResultCode();
    }

    @Test
    public void resultScreenAsksTheBackendAgainUntilPaidOrFailed() {
        Intent in = new Intent(app, PayResultActivity.class).putExtra("tn", "GH7003").putExtra("orderId", "7003")
                .putExtra("orderName", app.getString(R.string.activity_home_order_title_reg)).putExtra("orderAmt", "15.00元")
                .putExtra("activity", HomeActivity.class);
        // Opened directly with the extras the pay screens pass, including the screen to return to.
        PayResultActivity paid = Robolectric.buildActivity(PayResultActivity.class, in).setup().get();
        TextView tip = paid.findViewById(R.id.payresult_tip);
        View confirming = paid.findViewById(R.id.layout_confirm);
        String before = tip.getText().toString();
        // time_view shows a countdown; reaching 12 and then 11 makes sure the query sent at 12 has
        // had its answer.
        TestBackend.idleUntil(() -> "12".equals(((TextView) paid.findViewById(R.id.time_view)).getText().toString()));
        // the query fired at 12 has been answered by the time the count reaches 11
        TestBackend.idleUntil(() -> "11".equals(((TextView) paid.findViewById(R.id.time_view)).getText().toString()));
        // An unpaid answer keeps the confirming layout and leaves the tip text as it was.
        assertEquals("unknown state: still confirming", View.VISIBLE, confirming.getVisibility());
        assertEquals(before, tip.getText().toString());
        server.set("payResult", "1");
        // After payResult changes, the next poll gets a paid answer, which hides the confirming
        // layout.
        TestBackend.idleUntil(() -> confirming.getVisibility() == View.GONE);
        assertEquals("支付成功！", tip.getText().toString());

        server.set("payResult", "-1");
        // A second screen from the same intent sees -1 on its first query and reports failure.
        PayResultActivity failed = Robolectric.buildActivity(PayResultActivity.class, in).setup().get();
        TextView failTip = failed.findViewById(R.id.payresult_tip);
        TestBackend.idleUntil(() -> failed.findViewById(R.id.layout_confirm).getVisibility() == View.GONE);
        assertEquals("支付失败！", failTip.getText().toString());

        // The OK button starts the screen named by the "activity" extra, HomeActivity here.
        failed.findViewById(R.id.buttonOk).performClick();
        Intent back = nextStarted();
        assertNotNull(back);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
    }

    /** Opens the third-party pay screen for a register order as the order screens do (PayOnlineActivity.startActivityUnion;
     *  the calling screen here is a bare one). */
    private PayThirdActivity openThird(String orderId) {
        // Defaults to hospital 1 and waits on the ICBC row, one of that hospital's offered
        // methods.
        return openThird(orderId, 1L, R.id.layoutIcbc);
    }

    /** The same at a hospital whose offered methods include the one shown by the layout shownId. */
    private PayThirdActivity openThird(String orderId, long hosId, int shownId) {
        HisRegisterEntity reg = new HisRegisterEntity();
        // The id, sn "GH"+orderId and regFee 15.00 are the values the tests later see as orderId,
        // tn and the 15.00元 amounts.
        reg.setId(Long.valueOf(orderId));
        reg.setHosId(hosId);
        reg.setPatientName("张三");
        reg.setIdenNo("320602199001011234");
        reg.setSn("GH" + orderId);
        reg.setRegFee(new BigDecimal("15.00"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the third-party screen as the order screens do; the started intent is then used
        // to build PayThirdActivity.
        PayOnlineActivity.startActivityUnion(caller, 2, HomeActivity.class, orderId, OrderType.register, PERSON, reg,
                null, null, null, null, null, "GH" + orderId, null);
        PayThirdActivity third = Robolectric.buildActivity(PayThirdActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The row appears only once the backend's method list has arrived, so callers can click
        // methods right after this returns.
        TestBackend.idleUntil(() -> third.findViewById(shownId).getVisibility() == View.VISIBLE);
        return third;
    }

    @Test
    public void icbcPayHandsTheBackendsOrderToTheBankAndFollowsItsAnswer() {
        PayThirdActivity third = openThird("7004");
        third.findViewById(R.id.layoutIcbc).performClick();
        third.findViewById(R.id.textViewPay).performClick();
        // ICBCPAPIFactory keeps the last request it was given; it stays null until the backend's
        // order has come back.
        TestBackend.idleUntil(() -> com.icbc.icbcfactory.ICBCPAPIFactory.getLastRequest() != null);
        // The transaction data the bank gets carries the order id and the order type.
        assertEquals("order=7004&type=register", com.icbc.icbcfactory.ICBCPAPIFactory.getLastRequest().getTranData());
        // the bank's answers come back through PayManager, as the ICBC result screen hands them on
        com.neusoft.gopaynt.payment.utils.PayManager.callback(third, com.neusoft.gopaynt.payment.utils.PayManager.PAY_RESULT_CANCEL, "cancel");
        assertEquals("支付被取消", ShadowToast.getTextOfLatestToast());
        third.findViewById(R.id.textViewPay).performClick();
        // Each new pay click starts a new attempt; the next answer is only sent once PayManager
        // holds an agent for it.
        TestBackend.idleUntil(() -> com.neusoft.gopaynt.payment.utils.PayManager.getAgent() != null);
        com.neusoft.gopaynt.payment.utils.PayManager.callback(third, com.neusoft.gopaynt.payment.utils.PayManager.PAY_RESULT_ERROR, "E01");
        // An error shows the failure text followed by the code it carried, and the screen stays
        // open for another try.
        assertEquals("支付失败:E01", ShadowToast.getTextOfLatestToast());
        assertFalse(third.isFinishing());
        third.findViewById(R.id.textViewPay).performClick();
        TestBackend.idleUntil(() -> com.neusoft.gopaynt.payment.utils.PayManager.getAgent() != null);
        // Only a success answer starts the result screen and finishes the third-party screen.
        com.neusoft.gopaynt.payment.utils.PayManager.callback(third, com.neusoft.gopaynt.payment.utils.PayManager.PAY_RESULT_SUCCESS, "ok");
        Intent result = nextStarted();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(third.isFinishing());
    }

    @Test
    public void unionPayWithoutBoundCardOpensCardBindingWhichTheStandInNeverCompletes() {
        PayThirdActivity third = openThird("7005");
        third.findViewById(R.id.layoutUnionPay).performClick();
        third.findViewById(R.id.textViewPay).performClick();
        // With no bound card, UnionPay first opens the card-binding screen for a result.
        Intent toBank = startedForResult(third, com.neusoft.gopaynt.payment.unionpay.UnionPayBankActivity.class);

        com.neusoft.gopaynt.payment.unionpay.UnionPayBankActivity bank =
                Robolectric.buildActivity(com.neusoft.gopaynt.payment.unionpay.UnionPayBankActivity.class, toBank).setup().get();
        bank.findViewById(R.id.buttonSubmit).performClick();
        // An empty card number is refused locally with a toast before any request goes out.
        assertEquals(bank.getString(R.string.unionpay_bank_cardno_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) bank.findViewById(R.id.editTextCardNo)).setText("6222020000000001");
        ((EditText) bank.findViewById(R.id.editTextPhone)).setText("13800000001");
        // The first submit with a card number only looks the card up; the card info text is filled
        // from the backend's reply.
        bank.findViewById(R.id.buttonSubmit).performClick(); // first the card is looked up
        TextView cardInfo = bank.findViewById(R.id.textViewCardInfo);
        TestBackend.idleUntil(() -> cardInfo.getText().length() > 0);
        assertEquals("测试银行01", cardInfo.getText().toString());
        // The second submit asks to open the card, which the backend refuses with a message, so
        // the screen stays.
        bank.findViewById(R.id.buttonSubmit).performClick();
        TestBackend.idleUntil(() -> "该支付方式在测试环境不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该支付方式在测试环境不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(bank.isFinishing());
        bank.onBackPressed();
        // Back on the binding screen gives RESULT_CANCELED, which the order screen reports as the
        // opening being cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bank).getResultCode());
        shadowOf(third).receiveResult(toBank, Activity.RESULT_CANCELED, null);
        assertEquals("开通被取消", ShadowToast.getTextOfLatestToast());
        assertFalse(third.isFinishing());
    }

    @Test
    public void cmbAppPayThroughTheSdkReportsOnlyWhatTheBankAppAnswers() {
        android.content.pm.PackageInfo cmbApp = new android.content.pm.PackageInfo();
        cmbApp.packageName = "cmb.pb";
        // A package named cmb.pb makes the CMB option use the bank app through its SDK screen
        // instead of the H5 page.
        shadowOf(app.getPackageManager()).installPackage(cmbApp);
        PayThirdActivity third = openThird("7006");
        third.findViewById(R.id.layoutCmbH5).performClick();
        third.findViewById(R.id.textViewPay).performClick();
        Intent toSdk = startedForResult(third, com.neusoft.gopaynt.payment.cmb.CmbSdkPayActivity.class);

        // the bank app comes back without an answer: cancelled
        com.neusoft.gopaynt.payment.cmb.CmbSdkPayActivity sdk =
                Robolectric.buildActivity(com.neusoft.gopaynt.payment.cmb.CmbSdkPayActivity.class, toSdk).setup().get();
        // The SDK screen starts the bank app at once, as a for-result start aimed at that package.
        org.robolectric.shadows.ShadowActivity.IntentForResult toBank = shadowOf(sdk).getNextStartedActivityForResult();
        assertEquals("cmb.pb", toBank.intent.getPackage());
        // A cancelled return without data counts as cancelled: the SDK screen finishes with
        // RESULT_CANCELED.
        shadowOf(sdk).receiveResult(toBank.intent, Activity.RESULT_CANCELED, null);
        assertTrue(sdk.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sdk).getResultCode());
        shadowOf(third).receiveResult(toSdk, Activity.RESULT_CANCELED, null);
        assertEquals("支付被取消", ShadowToast.getTextOfLatestToast());

        // the bank app answers paid (code 0): the order goes on to the result screen
        com.neusoft.gopaynt.payment.cmb.CmbSdkPayActivity paid =
                Robolectric.buildActivity(com.neusoft.gopaynt.payment.cmb.CmbSdkPayActivity.class, toSdk).setup().get();
        // A response code of 0 in the bank app's extras is what makes the SDK screen finish with
        // RESULT_OK.
        shadowOf(paid).receiveResult(shadowOf(paid).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(cmbapi.CMBApi.EXTRA_RESP_CODE, 0).putExtra(cmbapi.CMBApi.EXTRA_RESP_MSG, "ok"));
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        shadowOf(third).receiveResult(toSdk, Activity.RESULT_OK, null);
        assertEquals(PayResultActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void jsbPayOpensTheBanksPageAndOnlyItsReturnAddressCountsAsDone() {
        PayThirdActivity third = openThird("7007");
        third.findViewById(R.id.layoutJsBank).performClick();
        third.findViewById(R.id.textViewPay).performClick();
        Intent toBank = startedForResult(third, com.neusoft.gopaynt.payment.jsb.JsbH5PayActivity.class);
        assertTrue(toBank.getStringExtra("HOME_PAGE_HTML").contains("/jsb/pay.html"));

        com.neusoft.gopaynt.payment.jsb.JsbH5PayActivity page =
                Robolectric.buildActivity(com.neusoft.gopaynt.payment.jsb.JsbH5PayActivity.class, toBank).setup().get();
        android.webkit.WebView web = page.findViewById(R.id.webView);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // A return address whose id is not the logged-in account is not taken over, and the page
        // stays open.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://pay.example/info?id=someone-else"));
        assertFalse(page.isFinishing());
        // the bank's page goes to the agreed return address for this account: done, the order screen asks on
        assertTrue(client.shouldOverrideUrlLoading(web, "http://pay.example/info?id=" + LoginModel.getLoginAccount()));
        // Intercepting the account's own return address finishes the page with RESULT_OK.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(third).receiveResult(toBank, Activity.RESULT_OK, null);
        assertEquals(PayResultActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void jiangnanBankWechatPayGetsTheBanksOrderAndFollowsWechatsAnswer() {
        PayThirdActivity third = openThird("7008");
        third.findViewById(R.id.layoutWxJN).performClick();
        // the bank refuses the order: its message, nothing paid
        server.failNext("/jnbank/wechat", 400, 1, "渠道维护中");
        third.findViewById(R.id.textViewPay).performClick();
        // The failure toast joins the failure text with the bank's message.
        TestBackend.idleUntil(() -> "支付失败:渠道维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败:渠道维护中", ShadowToast.getTextOfLatestToast());
        // the bank's WeChat order goes to WeChat; WeChat's answer comes back through its result screen
        third.findViewById(R.id.textViewPay).performClick();
        TestBackend.idleUntil(() -> com.neusoft.gopaynt.payment.utils.PayManager.getAgent() != null);
        // WeChat's code -2 is shown as a cancel, 0 leads to the result screen, and in the CMB test
        // -1 is shown as a failure with its code.
        wechatAnswers(-2);
        assertEquals("支付被取消", ShadowToast.getTextOfLatestToast());
        assertFalse(third.isFinishing());
        third.findViewById(R.id.textViewPay).performClick();
        TestBackend.idleUntil(() -> com.neusoft.gopaynt.payment.utils.PayManager.getAgent() != null);
        wechatAnswers(0);
        assertEquals(PayResultActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(third.isFinishing());
    }

    /** The served Alipay SDK answers a pay within 3 s (device clock) of its last one, or of the clock's start, as a repeat
     *  (5000); past that it finds no Alipay app and asks its own gateway, which this setting sends to the stand-in (it has
     *  none: "system busy", 4000) instead of the internet. Neither answer pays. */
    private void alipayGatewayToStandIn() {
        // Routes HTTPS through the local server's port; tearDown clears the host again.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
    }

    /** Whether the WeChat SDK has logged msg (its refusals go to the log only). */
    private static boolean wechatSdkLogged(String msg) {
        // ShadowLog collects log entries per tag, so the SDK's refusal can be checked without a
        // real WeChat app.
        return org.robolectric.shadows.ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.contains(msg));
    }

    @Test
    public void alipayHandsTheBackendsOrderToTheServedSdkWhoseAnswerPaysNothing() {
        // Hospital 102 offers Alipay and WeChat but not ICBC, as the checks below show.
        PayThirdActivity third = openThird("7011", 102L, R.id.layoutAlipay);
        assertEquals(View.VISIBLE, third.findViewById(R.id.layoutWechat).getVisibility());
        assertEquals(View.GONE, third.findViewById(R.id.layoutIcbc).getVisibility());
        third.findViewById(R.id.layoutAlipay).performClick();
        // Set after picking the method but before paying, so the SDK's gateway request goes to the
        // local server.
        alipayGatewayToStandIn();
        third.findViewById(R.id.textViewPay).performClick();
        // the backend's order string reaches PayTask.payV2, whose answer pays nothing
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Exactly one toast means the backend step raised no error toast of its own.
        assertEquals("only the SDK's answer is shown, no backend error", 1, ShadowToast.shownToastCount());
        assertFalse(third.isFinishing());
    }

    /** WeChat's answer, as WeChat hands it to the app's WeChat result screen. */
    public static void wechatAnswers(int errCode) {
        // WXPayEntryActivity is built anew on each call and onResp is called directly, as WeChat's
        // callback would reach it.
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        resp.errCode = errCode;
        Robolectric.buildActivity(com.neusoft.gopaynt.wxapi.WXPayEntryActivity.class).setup().get().onResp(resp);
    }

    @Test
    public void wechatPayHandsTheBackendsPrepayOrderToTheSdkAndFollowsWechatsAnswer() {
        PayThirdActivity third = openThird("7012", 102L, R.id.layoutWechat);
        third.findViewById(R.id.layoutWechat).performClick();
        third.findViewById(R.id.textViewPay).performClick();
        // the served SDK gets the order but finds no genuine WeChat app: nothing is sent and nothing answers
        TestBackend.idleUntil(() -> wechatSdkLogged("sendReq failed"));
        assertTrue(wechatSdkLogged("sendReq failed"));
        // The WeChat agent stays registered even though the send failed, so a later answer is
        // still routed to this screen.
        assertTrue(com.neusoft.gopaynt.payment.utils.PayManager.getAgent() instanceof com.neusoft.gopaynt.payment.wechat.WechatPayAgent);
        assertFalse(third.isFinishing());
        // WeChat's answer comes back through its result screen
        wechatAnswers(0);
        Intent toResult = nextStarted();
        assertEquals(PayResultActivity.class.getName(), toResult.getComponent().getClassName());
        // the result screen shows what the backend says of the order
        server.set("payResult", "1");
        // payResult is changed before the screen is built, so its first order query already reads
        // paid.
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, toResult).setup().get();
        TextView tip = result.findViewById(R.id.payresult_tip);
        TestBackend.idleUntil(() -> "支付成功！".equals(tip.getText().toString()));
        assertEquals("支付成功！", tip.getText().toString());
    }

    @Test
    public void jiangnanBankAlipayGetsTheBanksOrderForTheServedSdk() {
        PayThirdActivity third = openThird("7013", 102L, R.id.layoutAliJN);
        third.findViewById(R.id.layoutAliJN).performClick();
        server.failNext("/jnbank/alipay", 400, 1, "渠道维护中");
        third.findViewById(R.id.textViewPay).performClick();
        // Two toasts: the bank's message and then the generic failure; a third arrives after the
        // SDK answers the next try.
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("渠道维护中"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // the bank's order goes to PayTask.payV2, whose answer pays nothing
        alipayGatewayToStandIn();
        third.findViewById(R.id.textViewPay).performClick();
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(third.isFinishing());
    }

    @Test
    public void cmbWechatPayGetsTheBanksPrepayOrderAndFollowsWechatsAnswer() {
        PayThirdActivity third = openThird("7014", 102L, R.id.layoutCmbWx);
        third.findViewById(R.id.layoutCmbWx).performClick();
        third.findViewById(R.id.textViewPay).performClick();
        TestBackend.idleUntil(() -> wechatSdkLogged("sendReq failed"));
        assertTrue(wechatSdkLogged("sendReq failed"));
        wechatAnswers(-1);
        assertEquals("支付失败:-1", ShadowToast.getTextOfLatestToast());
        assertFalse(third.isFinishing());
        third.findViewById(R.id.textViewPay).performClick();
        TestBackend.idleUntil(() -> com.neusoft.gopaynt.payment.utils.PayManager.getAgent() != null);
        wechatAnswers(0);
        assertEquals(PayResultActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(third.isFinishing());
    }

    @Test
    public void unionPayWithABoundCardLetsTheUserPickItAndPaysWithTheSmsCode() {
        // This server setting makes the backend return two bound cards, so UnionPay shows the pay
        // popup instead of card binding.
        server.set("bankCards", "boundcards");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        PayThirdActivity third = openThird("7015");
        third.findViewById(R.id.layoutUnionPay).performClick();
        third.findViewById(R.id.textViewPay).performClick();
        // The pay popup comes up with the first bound card already chosen.
        TestBackend.idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
        View pay = shadowOf(app).getLatestPopupWindow().getContentView();
        TextView card = pay.findViewById(R.id.textViewCard);
        assertEquals("测试银行借记卡(6222****0031)", card.getText().toString());
        // the user opens the card list and picks the other bound card
        pay.findViewById(R.id.layoutCard).performClick();
        // Opening the card list swaps the popup's content view, so the wait ends once it is no
        // longer the pay view.
        TestBackend.idleUntil(() -> shadowOf(app).getLatestPopupWindow().getContentView() != pay);
        android.widget.ListView cards = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertEquals(2, cards.getAdapter().getCount());
        // Row 1 is the second card; picking it brings back the pay view with that card shown.
        cards.getAdapter().getView(1, null, cards).performClick();
        TestBackend.idleUntil(() -> shadowOf(app).getLatestPopupWindow().getContentView() == pay && shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("农业测试银行信用卡(6228****0032)", card.getText().toString());
        EditText code = firstEditText(pay.findViewById(R.id.gridpwd));
        code.setText("123456");
        // A full code typed before any SMS was requested is refused with a toast.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.buttonSend).performClick();
        // Waits until the server has recorded a code for this phone and the send button no longer
        // shows its sending text.
        TestBackend.idleUntil(() -> server.smsCode("13800000001") != null && !"短信发送中".contentEquals(((TextView) pay.findViewById(R.id.buttonSend)).getText()));
        server.set("payResult", "1");
        // The code the server generated is typed, and since payResult is already 1, the payment
        // completes.
        code.setText(server.smsCode("13800000001"));
        TestBackend.idleUntil(third::isFinishing);
        assertEquals(PayResultActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void jsbAsksForThePayersPhoneWhenTheBankWantsItBoundThenOpensTheBanksPage() {
        // This server setting makes the JSB route ask for the payer's phone on JsbInfoActivity
        // before the bank page.
        server.set("jsbRepCode", "needBind");
        PayThirdActivity third = openThird("7016");
        third.findViewById(R.id.layoutJsBank).performClick();
        third.findViewById(R.id.textViewPay).performClick();
        Intent toInfo = startedForResult(third, com.neusoft.gopaynt.payment.jsb.JsbInfoActivity.class);
        com.neusoft.gopaynt.payment.jsb.JsbInfoActivity info =
                Robolectric.buildActivity(com.neusoft.gopaynt.payment.jsb.JsbInfoActivity.class, toInfo).setup().get();
        // The name shown comes from the register entity that openThird builds.
        assertEquals("张三", ((TextView) info.findViewById(R.id.textViewName)).getText().toString());
        ((EditText) info.findViewById(R.id.editText)).setText("13800000001");
        info.findViewById(R.id.buttonNext).performClick();
        Intent toPage = startedForResult(info, com.neusoft.gopaynt.payment.jsb.JsbH5PayActivity.class);
        assertTrue(toPage.getStringExtra("HOME_PAGE_HTML").contains("/jsb/pay.html"));
        // the bank's page goes to the agreed return address: done, back through the phone screen to the order screen
        com.neusoft.gopaynt.payment.jsb.JsbH5PayActivity page =
                Robolectric.buildActivity(com.neusoft.gopaynt.payment.jsb.JsbH5PayActivity.class, toPage).setup().get();
        android.webkit.WebView web = page.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pay.example/info?id=" + LoginModel.getLoginAccount()));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Results pass back one screen at a time: the page's OK finishes the phone screen with OK,
        // which is then replayed to the order screen.
        shadowOf(info).receiveResult(toPage, Activity.RESULT_OK, null);
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        shadowOf(third).receiveResult(toInfo, Activity.RESULT_OK, null);
        assertEquals(PayResultActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
