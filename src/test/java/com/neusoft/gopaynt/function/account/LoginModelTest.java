/*
 * Checks how the login model behaves across a simulated process restart, using Robolectric and a
 * local test backend. A saved login comes back from preferences and the push registration id is
 * bound again. A logged-out state stays logged out, and a 401 from the backend ends the session
 * and opens the login screen. Each test logs in through the backend, then clears the static
 * in-memory login fields by reflection so that only the stored preferences remain. Teardown resets
 * the push library's static state to privacy-not-accepted so one test's push setup cannot carry
 * into the next.
 */
package com.neusoft.gopaynt.function.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.account.LoginActivity;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.message.MessageCategoryListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        // Every test gets its own backend, which tearDown stops.
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        // the push stand-in keeps its state in static fields: back to "privacy not accepted"
        JPushInterface.setRegistrationID("");
        cn.jiguang.api.utils.JCollectionAuth.setAuth(app, false);
        JPushInterface.init(app);
    }

    private void logIn() {
        // The password is encrypted with the same RSA helper the app uses. idleUntil then keeps
        // pumping until the asynchronous login reply has marked the model as logged in.
        LoginModel.Instance(app).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
    }

    /** What a new process has in memory: nothing but the stored preferences. */
    private static void forgetInMemoryLogIn() throws Exception {
        // These five static fields hold the login in memory. The flag gets false and the rest get
        // null, so the model looks exactly as it would before the preferences are read again.
        for (String name : new String[]{"hasLoginned", "loginAccount", "loginName", "loginPhone", "userId"}) {
            java.lang.reflect.Field f = LoginModel.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("hasLoginned") ? (Object) false : null);
        }
    }

    @Test
    public void theStartRestoresASavedLogInAndBindsThePushId() throws Exception {
        // push runs once the privacy policy is accepted (InitialActivity's dialog does this)
        cn.jiguang.api.utils.JCollectionAuth.setAuth(app, true);
        JPushInterface.init(app);
        JPushInterface.setRegistrationID("rid-0001");
        logIn();
        forgetInMemoryLogIn();
        // The stored push id is removed here so the wait below can only succeed if the restart
        // path binds the id again.
        AppGlobalHelper.clearSharePref(app, LoginModel.PREF_JPUSH_ID);
        LoginModel.Instance(app).refreshLoginForStart();
        assertTrue(LoginModel.hasLogin());
        assertEquals("张三", LoginModel.getLoginName());
        assertEquals("13800000001", LoginModel.getLoginPhone());
        // Binding the push id is asynchronous, so the test waits for the preference to reappear
        // before checking its value.
        TestBackend.idleUntil(() -> AppGlobalHelper.getSharePrefStr(app, LoginModel.PREF_JPUSH_ID) != null);
        assertEquals("rid-0001", AppGlobalHelper.getSharePrefStr(app, LoginModel.PREF_JPUSH_ID));
    }

    @Test
    public void aLoggedOutStartStaysOutAndAnExpiredSessionAsksToLogInAgain() throws Exception {
        logIn();
        // Logging out has to clear the stored login as well, or the restart below would restore
        // it.
        LoginModel.Instance(app).logout();
        forgetInMemoryLogIn();
        LoginModel.Instance(app).refreshLoginForStart();
        assertFalse(LoginModel.hasLogin());
        assertNull(LoginModel.readLoginAuthDTO());

        logIn();
        // Drops the screens the login opened so that getNextStartedActivity further down sees only
        // the screen the expired session starts.
        shadowOf(app).clearNextStartedActivities();
        // Only the next categorylist request fails, with HTTP 401, the given code and message,
        // which the app treats as an expired session.
        server.failNext("categorylist", 401, -1, "登录已过期，请重新登录");
        // the log-in screen is opened unless the splash is on top of the running task, as the device reports it
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = new android.content.ComponentName(app, MessageCategoryListActivity.class);
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(top));
        // Setting up the message list sends the categorylist request that meets the 401.
        Robolectric.buildActivity(MessageCategoryListActivity.class).setup();
        TestBackend.idleUntil(() -> !LoginModel.hasLogin());
        assertFalse(LoginModel.hasLogin());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
