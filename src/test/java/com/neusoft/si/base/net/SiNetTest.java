/*
 * Exercises ISRestAdapter2 and ISCallback against the test backend through AuthLoginNetInf.pAuth.
 * service builds an adapter with an access cookie and a network interceptor that records each
 * Cookie header actually sent. call enqueues one request and waits until the callback fills
 * outcome. The Refresher classes subscribe to ReTokenEvent on the default EventBus: they close the
 * refused response, resend with a new cookie and pass the resent response to
 * RefTokenUtil.setRefToken2. Each test registers its subscriber inside try and unregisters it in
 * finally, so no subscriber stays on the shared bus for other tests.
 */
package com.neusoft.si.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.neusoft.gopaynt.TestBackend;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.facescan.net.AuthLoginNetInf;
import com.neusoft.si.global.ISRestAdapter2;
import com.neusoft.si.lib.lvrip.base.global.event.ReTokenEvent;
import com.neusoft.si.lib.lvrip.base.R;
import com.neusoft.si.lib.lvrip.base.netCtrl.callback.ISCallback;
import com.neusoft.si.lib.lvrip.base.netCtrl.helper.AuthTokenHelper;
import com.neusoft.si.lib.lvrip.base.netCtrl.interceptor.util.RefTokenUtil;
import com.neusoft.si.lib.lvrip.base.token.AuthToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import backend.BackendServer;

/** The SI network base as the modules use it: ISRestAdapter2 with the access cookie, ISCallback's error kinds. */
@RunWith(RobolectricTestRunner.class)
public class SiNetTest {
    /**
     * Created in setUp and stopped in tearDown; failNext on it refuses one request to a path.
     */
    private BackendServer server;
    private Context context;
    /**
     * Synchronized because the interceptor adds from OkHttp's call threads while the test thread
     * reads the list.
     */
    private final List<String> cookies = Collections.synchronizedList(new ArrayList<>());
    /**
     * A one-element array, so the anonymous callback can write the result the test thread then
     * reads.
     */
    private final String[] outcome = new String[1];

    @Before
    public void setUp() {
        server = TestBackend.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AuthLoginNetInf service(String host) {
        ISRestAdapter2<AuthLoginNetInf> adapter = new ISRestAdapter2<>(context, host, AuthLoginNetInf.class);
        // The access cookie with value tok for this host; the first entry in cookies is expected
        // to be access=tok.
        adapter.setCookie(AuthTokenHelper.loadHttpCookie("access", "tok", host));
        // As a network interceptor it also sees requests resent through the chain by a
        // ReTokenEvent subscriber, so retries are recorded too.
        adapter.getOkHttpClientBuilder().addNetworkInterceptor(chain -> {
            cookies.add(chain.request().header("Cookie"));
            return chain.proceed(chain.request());
        });
        // Returns null when there is no network, as the last test checks.
        return adapter.create();
    }

    /** Asks for a token and returns "ok:TOKEN" or "KIND:message". */
    private String call(AuthLoginNetInf service) {
        // Cleared so the wait below ends only on this call's answer.
        outcome[0] = null;
        service.pAuth(Collections.singletonMap("username", "u1")).enqueue(new ISCallback<AuthToken>(context, AuthToken.class) {
            @Override
            public void onSuccess(int code, AuthToken token) {
                outcome[0] = "ok:" + token.getToken();
            }

            @Override
            public void onFailure(NetErrorKind kind, String msg) {
                // Keeps only the first answer, so a later failure cannot overwrite a success or an
                // earlier failure.
                if (outcome[0] == null) outcome[0] = kind + ":" + msg;
            }
        });
        TestBackend.idleUntil(() -> outcome[0] != null);
        return outcome[0];
    }

    /** What an app does on ReTokenEvent: fetch a new token and resend the request with it. */
    public static class Refresher {
        @Subscribe
        public void onReToken(ReTokenEvent event) throws IOException {
            // The refused response is closed before the chain is used again for the resend.
            event.getResponse().close();
            // The resent response goes to RefTokenUtil; the caller's callback is then expected to
            // receive its answer.
            RefTokenUtil.getInstance().setRefToken2(event.getChain().proceed(
                    event.getRequest().newBuilder().header("Cookie", "access=new").build()));
        }
    }

    @Test
    public void accessCookieIsSentAndFirstForbiddenAnswerIsRetriedWithRefreshedToken() {
        Refresher refresher = new Refresher();
        EventBus.getDefault().register(refresher);
        try {
            // Only the first request is refused with 403, so one resend is enough to succeed.
            server.failNext("/passport2/pub/auth", 403, -1, "token expired");
            assertEquals("ok:pwd-u1", call(service("api.example")));
            // Exactly two headers in this order: the original token, then the resend; a third
            // entry would mean one more retry.
            assertEquals(List.of("access=tok", "access=new"), cookies);
        } finally {
            EventBus.getDefault().unregister(refresher);
        }
    }

    /** Two screens' requests refresh at once: both were refused before either resends, and both resent before either hands its answer on. */
    public static class OverlappingRefresher {
        /**
         * Two parties, one for each request refreshing at once; each await uses a 5-second
         * timeout, so one thread does not wait forever if the other never arrives.
         */
        final CyclicBarrier both = new CyclicBarrier(2);

        @Subscribe
        public void onReToken(ReTokenEvent event) throws Exception {
            event.getResponse().close();
            // First meeting point: both requests have been refused before either resends.
            both.await(5, TimeUnit.SECONDS);
            Response resent = event.getChain().proceed(event.getRequest().newBuilder().header("Cookie", "access=new").build());
            // Second meeting point: both resends have come back before either is handed on.
            both.await(5, TimeUnit.SECONDS);
            RefTokenUtil.getInstance().setRefToken2(resent);
            // Third meeting point: both have called setRefToken2 before either returns, so the two
            // handovers overlap.
            both.await(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void requestsRefreshingAtOnceEachGetTheirOwnAnswer() {
        OverlappingRefresher refresher = new OverlappingRefresher();
        EventBus.getDefault().register(refresher);
        try {
            server.failNext("/passport2/pub/auth", 403, -1, "token expired");
            // Two failures are queued, so the first request of each user is refused and both go
            // through a refresh.
            server.failNext("pub/auth", 403, -1, "token expired");
            List<String> answers = Collections.synchronizedList(new ArrayList<>());
            // Each user gets its own service and client, as two screens would.
            for (String user : new String[]{"u1", "u2"}) {
                service("api.example").pAuth(Collections.singletonMap("username", user)).enqueue(new ISCallback<AuthToken>(context, AuthToken.class) {
                    @Override
                    public void onSuccess(int code, AuthToken token) {
                        answers.add(user + "=" + token.getToken());
                    }

                    @Override
                    public void onFailure(NetErrorKind kind, String msg) {
                        answers.add(user + ":" + kind);
                    }
                });
            }
            TestBackend.idleUntil(() -> answers.size() == 2);
            // Compared as a set because the two callbacks can finish in either order; each user
            // must get its own token.
            assertEquals(Set.of("u1=pwd-u1", "u2=pwd-u2"), new HashSet<>(answers));
        } finally {
            EventBus.getDefault().unregister(refresher);
        }
    }

    @Test
    public void errorKindsReachTheCallerWithTheirMessages() {
        AuthLoginNetInf service = service("api.example");
        // HTTP 500 with business code 1 arrives as BUSINESS with the server's own message.
        server.failNext("/passport2/pub/auth", 500, 1, "账户已冻结");
        assertEquals("BUSINESS:账户已冻结", call(service));
        // Status 858 arrives as BUSINESS with the app's refresh-failed text instead of the
        // server's message.
        server.failNext("/passport2/pub/auth", 858, 1, "x");
        assertEquals("BUSINESS:" + context.getString(R.string.msg_error_common_refresh_token_failed_tip), call(service));
        server.failNext("/passport2/pub/auth", 401, -1, "x");
        // A 401 arrives as AUTH; only the kind is checked, not the message.
        assertEquals("AUTH", call(service).split(":")[0]);
        server.failNext("/passport2/pub/auth", 404, 404, "x");
        // A 404 arrives as HTTP with the generic unknown-failure text.
        assertEquals("HTTP:" + context.getString(R.string.msg_error_iscallback_unknown_failed), call(service));
        // Nobody answers at all.
        assertEquals("UNEXPECTED:" + context.getString(R.string.msg_error_iscallback_unknown_failed), call(service("127.0.0.1:1")));

        // Without a network no service is made and the user is told.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, no service is created.
        assertNull(service("api.example"));
        assertEquals(context.getString(R.string.module_base_msg_error_isRestAdapter_check_net), ShadowToast.getTextOfLatestToast());
    }
}
