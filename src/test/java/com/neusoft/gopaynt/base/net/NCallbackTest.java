/*
 * Tests how NCallback turns replies from the local test backend into onSuccess or onFailure calls.
 * record() builds a callback, either a plain NCallback or a NoKickCallback, that stores what it
 * receives in the shared result field. It clears that field first, so each wait on idleUntil sees
 * only the new call. api() builds a HomeDataFetchUnify service through NRestAdapter for any base
 * URL, which lets a test target the backend or a port that cannot be reached. setUp marks the user
 * logged out so that protected endpoints answer as unauthorized.
 */
package com.neusoft.gopaynt.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.account.LoginActivity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.home.HomeActivity.HomeDataFetchUnify;
import com.neusoft.gopaynt.home.data.MainEntryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import retrofit.client.Header;

@RunWith(RobolectricTestRunner.class)
public class NCallbackTest {

    private BackendServer server;
    private Application app;

    /** What the callback was handed: status, errorCode, message or data. */
    private Object[] result;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Starting logged out is what makes the clinic-order request below come back unauthorized.
        LoginModel.Instance(app).setLoginFailed();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HomeDataFetchUnify api(String url) {
        return new NRestAdapter<>(app, url, HomeDataFetchUnify.class).create();
    }

    private <T> NCallback<T> record(TypeReference<T> type, boolean kick) {
        // Cleared before the request is made, so a value left over from an earlier call cannot
        // satisfy the next wait.
        result = null;
        if (!kick) {
            // The NoKickCallback variant is used to show that an unauthorized reply does not open
            // the log-in screen.
            return new NoKickCallback<T>(app, type) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, T data) {
                    // Success stores two items: the status code, then the parsed data.
                    result = new Object[]{statusCode, data};
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                    // Failure stores three items: the status code, the error code and the message.
                    result = new Object[]{statusCode, errorCode, msg};
                }
            };
        }
        return new NCallback<T>(app, type) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, T data) {
                result = new Object[]{statusCode, data};
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                result = new Object[]{statusCode, errorCode, msg};
            }
        };
    }

    @Test
    public void successParsesTheTypedBodyAndAnErrorReplyCarriesTheServersCodeAndMessage() {
        // The anonymous subclass keeps the generic list type at runtime, so the body is parsed
        // into typed MainEntryModel objects.
        TypeReference<List<MainEntryModel>> type = new TypeReference<List<MainEntryModel>>() {
        };
        api(HttpHelper.loadBaseHttpUrl(app)).getDefaultEntryList("320600", record(type, true));
        TestBackend.idleUntil(() -> result != null);
        assertEquals(200, result[0]);
        assertEquals("当日挂号", ((List<MainEntryModel>) result[1]).get(0).getTitle());

        // The next request to this path fails with HTTP 400, error code 1 and this message, and
        // the callback must pass all three through.
        server.failNext("homebutton/v1.0/def", 400, 1, "入口暂不可用");
        api(HttpHelper.loadBaseHttpUrl(app)).getDefaultEntryList("320600", record(type, true));
        TestBackend.idleUntil(() -> result != null);
        assertEquals(400, result[0]);
        assertEquals(1, result[1]);
        assertEquals("入口暂不可用", result[2]);

        // The connection to port 1 is expected to fail before any reply arrives, giving status 0
        // and ERROR_NETWORK for a transport failure.
        api("http://127.0.0.1:1/t-core").getDefaultEntryList("320600", record(type, true));
        TestBackend.idleUntil(() -> result != null);
        assertEquals(0, result[0]);
        assertEquals(NCallback.ERROR_NETWORK, result[1]);
    }

    @Test
    public void unauthorizedReplyOpensLogInUnlessTheCallbackIsNoKick() {
        TypeReference<PaginationEntity<com.neusoft.gopaynt.paycost.clinic.data.HisBalanceInfoEntity>> type =
                new TypeReference<PaginationEntity<com.neusoft.gopaynt.paycost.clinic.data.HisBalanceInfoEntity>>() {
                };
        api(HttpHelper.loadBaseHttpUrl(app)).loadDataOrderClinic("1", record(type, false));
        TestBackend.idleUntil(() -> result != null);
        assertEquals(401, result[0]);
        // The no-kick callback still reports the 401, with error code -1, but starts no activity.
        assertEquals(-1, result[1]);
        assertNull(shadowOf(app).getNextStartedActivity());

        api(HttpHelper.loadBaseHttpUrl(app)).loadDataOrderClinic("1", record(type, true));
        TestBackend.idleUntil(() -> result != null);
        assertEquals(401, result[0]);
        assertEquals("请先登录", result[2]);
        // With the plain callback, the same reply also leaves the user logged out and starts
        // LoginActivity from the application context.
        assertFalse(LoginModel.hasLogin());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
