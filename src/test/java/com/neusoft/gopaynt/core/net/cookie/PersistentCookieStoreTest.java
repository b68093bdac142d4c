/*
 * Checks that the login cookie kept by PersistentCookieStore outlives the loss of its in-memory
 * copy and stops working once the store is cleared. restartProcess sets the class's static cookies
 * field to null by reflection, so a later store has only what was persisted. orderListWith sends a
 * session-only request through a given store and returns the HTTP status from whichever callback
 * runs. The test logs in through the login screen, simulates a restart and expects 200, then
 * clears the store, restarts again and expects 401.
 */
package com.neusoft.gopaynt.core.net.cookie;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.account.LoginActivity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.net.NoKickCallback;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.home.HomeActivity.HomeDataFetchUnify;
import com.neusoft.gopaynt.paycost.clinic.data.HisBalanceInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import backend.BackendServer;
import retrofit.client.Header;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

    private BackendServer server;
    private Application app;
    /**
     * Written by either callback in orderListWith and null while a request is pending; the wait
     * loop polls it.
     */
    private Integer status;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Each test starts logged out, so the only session cookie in play is the one made by the
        // test's own login.
        LoginModel.Instance(app).setLoginFailed();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A new process: the stores' shared in-memory copy is gone, only the preferences remain. */
    private static void restartProcess() throws Exception {
        // Field.set is called with a null instance, so this is a static field: nulling it affects
        // every store in the process, and the next store has to load from persistence.
        Field cookies = PersistentCookieStore.class.getDeclaredField("cookies");
        cookies.setAccessible(true);
        cookies.set(null, null);
    }

    /** A session-only request (the order list, a *.do path) through a fresh store; returns the HTTP status. */
    private int orderListWith(PersistentCookieStore store) {
        // Cleared before each request so that a status left from an earlier call cannot end the
        // wait at once.
        status = null;
        // setCookie hands this exact store to the adapter, so the request carries only the cookies
        // that this store loaded.
        new NRestAdapter<>(app, HttpHelper.loadBaseHttpUrl(app), HomeDataFetchUnify.class).setCookie(store).create()
                .loadDataOrderClinic("1", new NoKickCallback<PaginationEntity<HisBalanceInfoEntity>>(app,
                        new TypeReference<PaginationEntity<HisBalanceInfoEntity>>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<HisBalanceInfoEntity> data) {
                        status = statusCode;
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable e) {
                        status = statusCode;
                    }
                });
        TestBackend.idleUntil(() -> status != null);
        // Unboxing is done here because the wait above ended only once status was set.
        return status;
    }

    @Test
    public void logInTokenSurvivesARestartUntilTheStoreIsCleared() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((TextView) login.findViewById(R.id.autoCompleteTextViewAcc)).setText("13800000001");
        ((TextView) login.findViewById(R.id.editTextPwd)).setText("Test1234");
        login.findViewById(R.id.buttonLogin).performClick();
        TestBackend.idleUntil(LoginModel::hasLogin);

        restartProcess();
        // After the simulated restart the new store can only have the cookie from persistence, so
        // a 200 shows the login cookie was written there.
        assertEquals(200, orderListWith(new PersistentCookieStore(app)));

        // removeAll runs on a separate instance, and the restart afterwards drops any in-memory
        // copy, so the next store starts empty and the server answers 401.
        new PersistentCookieStore(app).removeAll();
        restartProcess();
        assertEquals(401, orderListWith(new PersistentCookieStore(app)));
    }
}
