/*
 * Drives the e-payment voucher application under Robolectric against a local test backend. Each
 * test logs in, opens the insurance hub, hands its second listed person to EpayUtil, and builds
 * the EpayApplyActivity that EpayUtil starts. The success test goes through an agreement link, a
 * passing face check, the web apply page and its callback, and then the voucher page. The other
 * test leaves the face check failing and expects the apply button to come back.
 */
package com.neusoft.gopaynt.epay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.epay.util.EpayUtil;
import com.neusoft.gopaynt.insurance.InsuranceManagementActivity;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivityTest;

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

/** Applying for the e-payment voucher: an unauthenticated adult is routed to the apply screen, agreements, face check, apply page. */
@RunWith(RobolectricTestRunner.class)
public class EpayApplyActivityTest {

    /**
     * Started fresh before each test and stopped after it; the success test also uses it to set
     * the facePass flag the backend answers with.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Login comes first because the hub lists and the EpayUtil routing work on the logged-in
        // account; the three permissions are granted up front so no permission request interrupts
        // the flow.
        AppSiWebViewActivityTest.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // ServiceFactory's result status is static, so it is put back to CANCELLED here; a test
        // that set 9000 would otherwise carry a passing face check into the next test.
        ServiceFactory.setResultStatus(ServiceFactory.CANCELLED);
        server.stop();
    }

    /** The hub's second person (not authenticated, 59 years old) taken through EpayUtil as the insurance screens do. */
    private static EpayApplyActivity openApply() {
        InsuranceManagementActivity hub = Robolectric.buildActivity(InsuranceManagementActivity.class).setup().get();
        ListView list = hub.findViewById(R.id.listview);
        // The hub's list fills from the backend asynchronously, so the wait holds until at least
        // two rows exist before index 1 is read.
        TestBackend.idleUntil(() -> list.getAdapter().getCount() > 1);
        PersonInfoEntity other = (PersonInfoEntity) list.getAdapter().getItem(1);
        // Activities the hub started on its own are drained so that the next started intent read
        // below is the one EpayUtil launches.
        AppSiWebViewActivityTest.drainStarted(hub);
        new EpayUtil(hub, other).startHome();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(EpayApplyActivity.class.getName(), intent.getComponent().getClassName());
        EpayApplyActivity apply = Robolectric.buildActivity(EpayApplyActivity.class, intent).setup().get();
        // Drained again so later reads see only what the tests trigger, not what the apply screen
        // starts while setting up.
        AppSiWebViewActivityTest.drainStarted(apply);
        return apply;
    }

    @Test
    public void applyAfterFaceCheckOpensApplyPage() {
        EpayApplyActivity apply = openApply();
        // The two agreement links.
        TextView rule = apply.findViewById(R.id.textViewRuleStr);
        // The rule text must carry exactly two clickable spans; the first one must open
        // EpayAgreementActivity with type 0.
        ClickableSpan[] links = ((Spanned) rule.getText()).getSpans(0, rule.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(rule);
        Intent agreement = shadowOf(apply).getNextStartedActivity();
        assertEquals(EpayAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(0, agreement.getIntExtra("type", -1));
        EpayAgreementActivity agreementPage = Robolectric.buildActivity(EpayAgreementActivity.class, agreement).setup().get();
        assertFalse(agreementPage.isFinishing());

        // The face SDK stub is set to return 9000 and the backend to pass the face check; both are
        // set before the OK click, which reads them.
        ServiceFactory.setResultStatus("9000");
        server.set("facePass", "true");
        // Clears anything still queued on the apply screen so the wait below fires only for the
        // page the OK click opens.
        AppSiWebViewActivityTest.drainStarted(apply);
        apply.findViewById(R.id.buttonOk).performClick();
        // The button must already be disabled right after the click, while the face check and its
        // request are still running.
        assertFalse(apply.findViewById(R.id.buttonOk).isEnabled());
        TestBackend.idleUntil(() -> shadowOf(apply).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult web = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(EpayWebviewActivity.class.getName(), web.intent.getComponent().getClassName());
        assertTrue(web.intent.getStringExtra("HOME_PAGE_HTML").endsWith("/epay/activation.html"));

        // The apply page returns to its callback address with an auth code: the app trades it for the voucher.
        EpayWebviewActivity page = Robolectric.buildActivity(EpayWebviewActivity.class, web.intent).setup().get();
        WebView view = page.findViewById(R.id.webView);
        // The web client must claim the callback address (return true) rather than let the WebView
        // load it; the authCode A1 in it is what gets exchanged.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:9/cb?authCode=A1"));
        // The exchange is asynchronous, so the wait holds until the page finishes; it must finish
        // with RESULT_OK and a QrUrl ending in /epay/home.html.
        TestBackend.idleUntil(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(result.getStringExtra("QrUrl").endsWith("/epay/home.html"));

        // Back on the apply screen the voucher page opens and the apply screen closes.
        shadowOf(apply).receiveResult(web.intent, Activity.RESULT_OK, result);
        Intent qr = shadowOf(apply).getNextStartedActivity();
        assertEquals(EpayWebviewActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(0, qr.getIntExtra("HOME_PAGE_TITLE", -1));
        // The apply screen must both start the voucher page, with title index 0, and finish
        // itself.
        assertTrue(apply.isFinishing());
    }

    @Test
    public void cancelledFaceCheckReenablesApply() {
        EpayApplyActivity apply = openApply();
        // No success status is set, so the face check runs with the CANCELLED status from
        // ServiceFactory and is expected to fail.
        apply.findViewById(R.id.buttonOk).performClick();
        TestBackend.idleUntil(() -> apply.findViewById(R.id.buttonOk).isEnabled());
        assertTrue(apply.findViewById(R.id.buttonOk).isEnabled());
        // The toast is the face-error string with the SDK status, CANCELLED, filled into its
        // placeholder by MessageFormat.
        assertEquals(java.text.MessageFormat.format(apply.getString(R.string.activity_findpwd_face_error), ServiceFactory.CANCELLED),
                ShadowToast.getTextOfLatestToast());
        // A failed face check must start no apply page for a result.
        assertEquals(null, shadowOf(apply).getNextStartedActivityForResult());
    }
}
