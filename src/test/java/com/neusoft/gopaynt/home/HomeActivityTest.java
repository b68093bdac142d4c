/*
 * Tests the home screen's tabs, the login-dependent "mine" tab and the dispatch of function
 * buttons. Each button is described by a type, a content value and a title passed to executeFunc.
 * Buttons that need a login open the login screen first and then open their target. Buttons that
 * need a verified insured person send an unverified one to the verification screen. Empty values
 * show a "not open" toast, and unknown values open nothing.
 */
package com.neusoft.gopaynt.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.account.LoginActivity;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.epay.EpayApplyActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.gopaynt.message.MessageCategoryListActivity;
import com.neusoft.gopaynt.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Consumes the next started intent and returns its class name, or null when nothing was
     * started.
     */
    private static String nextScreen(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Logs in on the log-in screen the app opened. */
    private static void logInOn(Intent loginIntent) {
        // The test fills in the real login form and taps the button, so the login runs the same
        // path a user's tap does.
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.autoCompleteTextViewAcc)).setText("13800000001");
        ((EditText) login.findViewById(R.id.editTextPwd)).setText("Test1234");
        login.findViewById(R.id.buttonLogin).performClick();
        TestBackend.idleUntil(LoginModel::hasLogin);
    }

    @Test
    public void tabsSwitchAndTheMineTabFollowsLogInAndLogOut() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity h = c.get();
        ((TabLayout) h.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals(1, ((ViewPager) h.findViewById(R.id.viewPager)).getCurrentItem());
        View loginButton = h.findViewById(R.id.buttonLogin);
        assertEquals(View.VISIBLE, loginButton.getVisibility());
        loginButton.performClick();
        logInOn(shadowOf(h).getNextStartedActivity());

        // Pausing and resuming makes the tab re-read the login state. Without it the button would
        // keep its logged-out visibility.
        c.pause().resume();
        assertEquals(View.GONE, loginButton.getVisibility());
        assertEquals("南通市职工医保", ((TextView) h.findViewById(R.id.textViewSiType)).getText().toString());

        h.findViewById(R.id.textViewAccLabel).performClick();
        assertEquals(com.neusoft.gopaynt.account.AccountSettingActivity.class.getName(), nextScreen(h));
        h.findViewById(R.id.layoutSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextScreen(h));
        // SettingsActivity is built directly, without the intent, because only its logout button
        // is used.
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        s.findViewById(R.id.buttonLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog hands the click on through the main looper
        // The logout reaches home asynchronously, so the test waits for the login button to show
        // again.
        TestBackend.idleUntil(() -> loginButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, loginButton.getVisibility());

        ((TabLayout) h.findViewById(R.id.tabLayout)).getTabAt(0).select();
        assertEquals(0, ((ViewPager) h.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aButtonThatNeedsALogInAsksForItThenOpensItsScreen() {
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Type "1" with content "71" opens the message list. Because that needs a login, the login
        // screen is opened first, and the message list follows only after a successful login.
        h.executeFunc("1", "71", "消息");
        logInOn(shadowOf(h).getNextStartedActivity());
        assertEquals(MessageCategoryListActivity.class.getName(), nextScreen(h));
    }

    @Test
    public void homeButtonOpensTheWebScreenForAnInsuredPersonAndAnUnverifiedOneIsSentToVerify() {
        LoginModel.Instance(org.robolectric.RuntimeEnvironment.getApplication())
                .doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Removes whatever home started during setup, so the next intent checked is the one the
        // button opens.
        shadowOf(h).clearNextStartedActivities();
        // the home tab's button: the insured person comes from the stand-in, then the web screen opens with its URL
        h.findViewById(R.id.layoutSC0).performClick();
        // The button first fetches the insured person from the backend and only then opens the web
        // screen, so the test waits for the start.
        TestBackend.idleUntil(() -> shadowOf(h).peekNextStartedActivity() != null);
        Intent web = shadowOf(h).getNextStartedActivity();
        assertEquals(AppSiWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://203.0.113.10:10086/zh/app/index.html", web.getStringExtra(AppSiWebViewActivity.INTENT_PARAM_URL));

        // a button that needs a verified insured person sends an unverified one to verify first
        PersonInfoEntity self = InsuranceUtils.getSelf(h);
        self.setAuth(false);
        InsuranceUtils.saveSelf(h, self);
        h.executeFunc("3a", "https://h5.example/query", "查询");
        assertEquals(EpayApplyActivity.class.getName(), nextScreen(h));
        self.setAuth(true);
        InsuranceUtils.saveSelf(h, self);
        h.executeFunc("3a", "https://h5.example/query", "查询");
        assertEquals(AppSiWebViewActivity.class.getName(), nextScreen(h));
    }

    @Test
    public void emptyAndUnknownButtonTypesOpenNothing() {
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(h).clearNextStartedActivities();
        // An empty type and an empty content each show the "not open" toast, so two toasts appear.
        // The unknown type "zz" and content "72" show no toast and start no screen.
        h.executeFunc("", "71", "x");
        assertEquals(h.getString(R.string.main_title_not_open), ShadowToast.getTextOfLatestToast());
        h.executeFunc("1", "", "x");
        assertEquals(2, ShadowToast.shownToastCount());
        h.executeFunc("zz", "71", "x");
        h.executeFunc("1", "72", "x");
        assertNull(shadowOf(h).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
