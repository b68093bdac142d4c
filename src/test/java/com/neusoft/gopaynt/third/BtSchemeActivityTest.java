package com.neusoft.gopaynt.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.payment.medicare.PayOnlineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BtSchemeActivityTest {

    private BackendServer server;
    /**
     * The starts toward HomeActivity are recorded on the application's shadow rather than on an
     * activity, so they are read from here.
     */
    private Application app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        LoginModel.Instance(app).doLoginBackend("320602199001011234", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
        // let the log-in's push registration finish before the test goes on
        long settle = System.currentTimeMillis() + 500;
        // The condition becomes true only after 500 ms of wall-clock time, so the looper keeps
        // running queued work for that long.
        TestBackend.idleUntil(() -> System.currentTimeMillis() > settle);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void schemeLinkHandsOffToHomeAndPaymentOpenedFromItReturnsThere() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gopaynt://pay?ticket=T1"));
        BtSchemeActivity bt = Robolectric.buildActivity(BtSchemeActivity.class, link).setup().get();
        // The scheme activity hands off and closes during setup, without staying on screen.
        assertTrue(bt.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes the home screen replace any activities above an existing
        // HomeActivity.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // a payment opened for the scheme entry: leaving it goes back to the home screen
        PayOnlineActivity.startActivityUnionH5(bt, 1, BtSchemeActivity.class, "7101", OrderType.register, "1000101",
                null, null, null, null, null, "1", "GH7101", null, "EXT-1");
        // The payment screen is started from bt, so its Intent is read from bt's shadow.
        Intent toPay = shadowOf(bt).getNextStartedActivity();
        PayOnlineActivity pay = Robolectric.buildActivity(PayOnlineActivity.class, toPay).setup().get();
        // Waiting until no dialog is showing ensures that the dialog read after the back press is
        // the one the back press opened.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        pay.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper executes the finish and the start that the confirm button posts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        // The return start is recorded on the application's shadow, just as the first hand-off
        // was.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
