/*
 * Robolectric tests that drive AppSiWebViewActivity the way the app reaches it: a test logs in
 * through LoginActivity when it needs a token, asks HomeActivity.executeFunc to open a page, then
 * builds the container from the intent Home started. The page side is played by feeding bridge
 * messages into the TenWebView and idling the main looper. Each answer is read back as the last
 * javascript: URL the web view loaded. The backend started in setUp serves every request of one
 * test and is stopped in tearDown; some tests first change person records on it, or arm a failure
 * with failNext, before the call that should meet it. A Robolectric shadow replaces the location
 * client so one test can hand the activity a set fix.
 */
package com.neusoft.gopaynt.jtcweb.subs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.account.LoginActivity;
import com.neusoft.gopaynt.base.ui.gridpwdview.GridPasswordView;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.drugcompare.DrugCompareNoMapActivity;
import com.neusoft.gopaynt.epay.EpayWebviewActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.jtjWeb.PdfActivity;
import com.neusoft.gopaynt.payment.cmb.CmbWxPay4H5Agent;
import com.neusoft.gopaynt.payment.medicare.PayOnlineActivityTest;
import com.neusoft.gopaynt.payment.utils.PayManager;
import com.neusoft.si.j2clib.webview.TenBaseSiWebViewActivity;
import com.neusoft.si.j2clib.webview.views.TenWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The main H5 container: started from HomeActivity.executeFunc, its page stack and the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class AppSiWebViewActivityTest {

    /**
     * Port 9 on the loopback address; tests only compare this URL with what the web view loaded,
     * and the requestNet test uses the same host and port for a call expected to fail with code
     * 999.
     */
    private static final String PAGE = "http://127.0.0.1:9/h5/index.html";

    /**
     * Set by setUp before each test and stopped in tearDown; updatePerson, post and failNext all
     * act on this instance.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in through the real log-in screen with the seed account. */
    public static void login() {
        // setup() runs create, start and resume, so the views exist before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.autoCompleteTextViewAcc)).setText("320602199001011234");
        ((EditText) login.findViewById(R.id.editTextPwd)).setText("Test1234");
        // The click starts the log-in; idleUntil is given LoginModel::hasLogin as its condition,
        // and the assertTrue after it is what fails the test if no log-in happened.
        login.findViewById(R.id.buttonLogin).performClick();
        TestBackend.idleUntil(LoginModel::hasLogin);
        assertTrue(LoginModel.hasLogin());
    }

    /** HomeActivity opens the page; returns the container built from the intent it started. */
    private static AppSiWebViewActivity openFromHome(String type, String title) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Only one earlier intent is removed here, so the getNextStartedActivity below sees the
        // page intent; the container itself is drained after it is built.
        shadowOf(home).getNextStartedActivity(); // anything the home screen starts by itself
        home.executeFunc(type, PAGE, title);
        // peek is used so the wait condition does not consume the intent taken on the next line.
        TestBackend.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AppSiWebViewActivity.class.getName(), started.getComponent().getClassName());
        // Built from the very intent Home started, so its extras, such as title and URL, reach the
        // container as they would in the app.
        AppSiWebViewActivity page = Robolectric.buildActivity(AppSiWebViewActivity.class, started).setup().get();
        // Clears what the container started during setup, so later checks see only intents caused
        // by the test's own bridge calls.
        drainStarted(page);
        return page;
    }

    /** Plays the page: the bridge script hands the message to the web view, as the page's callHandler would. */
    static void callFromPage(TenWebView web, String handler, String data) throws Exception {
        JSONObject m = new JSONObject().put("handlerName", handler); // no callbackId: the last js call is the handler's own
        // With null data the message has no data key at all, which differs from the empty string
        // several tests pass.
        if (data != null) {
            m.put("data", data);
        }
        // The JSON text is handed over exactly as the bridge script would send it.
        web.handleMessageFromJs(m.toString());
        // Idling runs work already posted to the main looper, so callbacks loaded there are
        // visible when this returns; answers that wait on the backend still need idleUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Forgets what was started so far (the home screen's own requests may have asked for log-in). */
    public static void drainStarted(Activity a) {
        // Each call removes one recorded intent and returns null when none are left; the empty
        // loop bodies just repeat until then.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
        // Robolectric keeps intents started for a result in a separate queue, so that queue is
        // emptied too.
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
        }
    }

    /**
     * Callbacks to the page show up as javascript: URLs, so the last loaded URL is read as the
     * most recent callback; each new load overwrites it.
     */
    static String lastJs(TenWebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * tenViewNow is read on every call because the top page changes with createNewWebPage and
     * backToPage; a web view kept in a local keeps pointing at the page it came from.
     */
    private static TenWebView web(AppSiWebViewActivity a) {
        return a.tenViewNow.getTenWebView();
    }

    @Test
    public void homeOpensPageWithTokenParamAndCloses() throws Exception {
        login();
        // Type 2 from Home is expected to open this container directly with the given title.
        AppSiWebViewActivity page = openFromHome("2", "医保服务");
        TenWebView web = web(page);
        // The first URL loaded is the page itself, before any callback.
        assertEquals(PAGE, lastJs(web));
        assertEquals("医保服务", ((TextView) page.tenViewNow.findViewById(R.id.textViewTitle)).getText().toString());

        // The page asks for the parameters its starter gave: the login token is among them.
        callFromPage(web, "Native.fetchParam", null);
        String js = lastJs(web);
        assertTrue(js, js.startsWith("javascript:J2C.onFetchParamSuccessed("));
        // The token is read from the live session after login, tying the fetched parameters to it.
        assertTrue(js, js.contains(LoginModel.readLoginAuthDTO().getToken()));

        // The close icon is expected to finish the whole activity, not just the top page.
        page.tenViewNow.findViewById(R.id.imageViewClose).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void realNameGateSendsUnauthenticatedSelfToApplyInsteadOfPage() throws Exception {
        login();
        // The public id with 01 appended is the id these tests use for the user's own record; the
        // update marks it as not authenticated.
        updatePerson(LoginModel.readLoginAuthDTO().getPublicid() + "01", "\"auth\":false");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        drainStarted(home);
        // Type 3a goes through the real-name check before anything is opened.
        home.executeFunc("3a", PAGE, "实名服务");
        TestBackend.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(com.neusoft.gopaynt.epay.EpayApplyActivity.class.getName(), started.getComponent().getClassName());
        // No second intent: the container must not open after the redirect to the apply screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pageStackOpensSendsAndGoesBack() throws Exception {
        AppSiWebViewActivity page = openFromHome("3y", ""); // an untitled entry opens, with an empty title bar
        assertEquals("", ((TextView) page.tenViewNow.findViewById(R.id.textViewTitle)).getText().toString().trim());
        TenWebView first = web(page);
        // param is a JSON string nested inside the JSON data, hence the doubly escaped quotes.
        callFromPage(web(page), "Native.createNewWebPage",
                "{\"pageId\":\"p2\",\"url\":\"http://127.0.0.1:9/h5/two.html\",\"titleName\":\"二\",\"param\":\"{\\\"k\\\":1}\"}");
        // The test reads id_2 as the id of the page on top: p2 after the push, root after going
        // back.
        assertEquals("p2", page.tenViewNow.id_2);
        assertEquals("http://127.0.0.1:9/h5/two.html", lastJs(web(page)));

        // The second page sends a result back: the page below it receives it.
        callFromPage(web(page), "Native.sendResultToOtherPage", "{\"result\":\"ok\"}");
        // first was fetched before the push, so it is the lower page's web view, which is where
        // the result must land.
        assertTrue(lastJs(first), lastJs(first).contains("J2C.onReceiverResult({\"result\":\"ok\"})"));

        // Back to the root page by id keeps the activity; without a matching id it closes.
        callFromPage(web(page), "Native.backToPage", "{\"toPageId\":\"root\"}");
        // Going back by the id root pops to the first page while the activity stays open.
        assertEquals("root", page.tenViewNow.id_2);
        assertFalse(page.isFinishing());
        // An empty toPageId matches no page, and the test expects the activity to finish.
        callFromPage(web(page), "Native.backToPage", "{\"toPageId\":\"\"}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void toastStorageAndBadInput() throws Exception {
        AppSiWebViewActivity page = openFromHome("3y", "首页");
        TenWebView web = web(page);
        callFromPage(web, "Native.showToast", "{\"param\":\"已保存\"}");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        // Values of any JSON type are stored; the boolean true is expected back as the string 1.
        callFromPage(web, "Native.saveNativeStorage", "{\"city\":\"南通\",\"flag\":true}");
        callFromPage(web, "Native.getNativeStorage", "city");
        assertEquals("javascript:J2C.onGetNativeStorageSuccessed(\"南通\")", lastJs(web));
        callFromPage(web, "Native.getNativeStorage", "flag");
        assertEquals("javascript:J2C.onGetNativeStorageSuccessed(\"1\")", lastJs(web));
        // A key never stored yields a bare undefined rather than a quoted string.
        callFromPage(web, "Native.getNativeStorage", "none");
        assertEquals("javascript:J2C.onGetNativeStorageSuccessed(undefined)", lastJs(web));

        // Bad JSON from the page, a missing key, and an unknown handler: no crash, nothing opened, page stays.
        ShadowToast.reset();
        drainStarted(page);
        callFromPage(web, "Native.showToast", "{not json");
        assertNull(ShadowToast.getTextOfLatestToast());
        // A pageId without url is expected to be rejected with a toast and no new page.
        callFromPage(web, "Native.createNewWebPage", "{\"pageId\":\"p3\"}");
        assertEquals("缺少必要参数，请检查！", ShadowToast.getTextOfLatestToast());
        callFromPage(web, "Native.noSuchHandler", "{}");
        // The top page is still root, so neither bad call pushed anything.
        assertEquals("root", page.tenViewNow.id_2);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void requestNetReachesBackendAndFailuresReturnToPage() throws Exception {
        AppSiWebViewActivity page = openFromHome("3y", "首页");
        TenWebView web = web(page);
        // Unlike PAGE, this URL uses the backend's real address, so the request reaches it.
        String url = server.url() + "/t-core/sitype/v2.0/list/320600/0.action";
        // requestHeaders and requestBody are JSON strings nested inside the JSON data.
        callFromPage(web, "Native.requestNet", "{\"serialNum\":\"s1\",\"requestMethod\":\"POST\",\"requestUrl\":\"" + url
                + "\",\"requestHeaders\":\"{}\",\"requestBody\":\"{}\"}");
        // callFromPage idles only once and the response comes later, so the test waits for the
        // success callback by name.
        TestBackend.idleUntil(() -> lastJs(web).contains("onRequestNetSuccessed"));
        String js = lastJs(web);
        assertTrue(js, js.startsWith("javascript:J2C.onRequestNetSuccessed(\"s1\","));
        // Either form of the 200 status in the answer is accepted.
        assertTrue(js, js.contains("\"code\":200") || js.contains("200"));

        // A business error of the backend comes back with its status.
        server.failNext("/sitype/", 400, 1, "险种查询失败");
        callFromPage(web, "Native.requestNet", "{\"serialNum\":\"s2\",\"requestMethod\":\"GET\",\"requestUrl\":\"" + url
                + "\",\"requestHeaders\":\"{}\"}");
        // The wait keys on the serial number because success and failure callbacks differ in name.
        TestBackend.idleUntil(() -> lastJs(web).contains("\"s2\""));
        assertTrue(lastJs(web), lastJs(web).contains("险种查询失败"));
        assertTrue(lastJs(web), lastJs(web).contains("400"));

        // No server at all: the network failure reaches the page as code 999.
        callFromPage(web, "Native.requestNet", "{\"serialNum\":\"s3\",\"requestMethod\":\"POST\",\"requestUrl\":"
                + "\"http://127.0.0.1:9/x.action\",\"requestHeaders\":\"{}\",\"requestBody\":\"{}\"}");
        TestBackend.idleUntil(() -> lastJs(web).contains("\"s3\""));
        // The s3 request has no backend behind its address; 999 is the code the page is expected
        // to get.
        assertTrue(lastJs(web), lastJs(web).contains("999"));
    }

    @Test
    public void appHandlersOpenNativeScreens() throws Exception {
        AppSiWebViewActivity page = openFromHome("3y", "首页");
        TenWebView web = web(page);
        // transcode 1 is expected to open the drug comparison screen, passing drugcode through as
        // an extra.
        callFromPage(web, "Native.H5CallNative", "{\"transcode\":\"1\",\"drugcode\":\"D001\"}");
        Intent drug = shadowOf(page).getNextStartedActivity();
        assertEquals(DrugCompareNoMapActivity.class.getName(), drug.getComponent().getClassName());
        assertEquals("D001", drug.getStringExtra("drugcode"));

        callFromPage(web, "Native.viewPdf", "{\"url\":\"" + server.url() + "/static/rights/work.pdf\",\"titleName\":\"权益单\"}");
        Intent pdf = shadowOf(page).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(server.url() + "/static/rights/work.pdf", pdf.getStringExtra("url"));

        // A digits-only number is expected to start an ACTION_VIEW intent with a tel: URI.
        callFromPage(web, "Native.telCall", "{\"tel\":\"051288888888\"}");
        Intent tel = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tel.getAction());
        assertEquals("tel:051288888888", tel.getDataString());
        // Drained so the null check below cannot pick up the dialer intent from the previous call.
        drainStarted(page);
        // The dash makes the number non-numeric; a toast is expected and no intent.
        callFromPage(web, "Native.telCall", "{\"tel\":\"0512-888\"}");
        assertEquals("电话号码必须为数字！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void userInfoScanPhotosBroadcastAndCustomBack() throws Exception {
        login();
        AppSiWebViewActivity page = openFromHome("3y", "首页");
        TenWebView web = web(page);
        String token = LoginModel.readLoginAuthDTO().getToken();
        // Empty data is still sent as a data key, unlike null in callFromPage.
        callFromPage(web, "Native.requestGetToken4Nanning", "");
        // one JavaScript string literal: no quote or line break inside it
        assertTrue(lastJs(web), lastJs(web).matches("javascript:J2C\\.onGetTokenSuccessed4NanNing\\('[^'\\r\\n]*'\\)") && lastJs(web).contains(token));
        callFromPage(web, "Native.getTokenForJsvideo", "");
        assertTrue(lastJs(web), lastJs(web).contains("\"authToken\":\"" + token + "\""));

        drainStarted(page);
        // The scan screen is started for a result with request code 12138; the test passes 12138
        // as the result code too, not RESULT_OK, and still expects the callback.
        callFromPage(web, "Native.startQRCode", "");
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(12138, scan.requestCode);
        shadowOf(page).receiveResult(scan.intent, 12138, new Intent().putExtra("result", "QR-1"));
        assertEquals("javascript:J2C.onstartQRCodeSuccessed({\"qrResult\":\"QR-1\"})", lastJs(web));

        // The data 1 is sent as plain text; the picker is expected under request code 233.
        callFromPage(web, "Native.pickPhotos", "1");
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(233, pick.requestCode);
        java.io.File photo = new java.io.File(page.getCacheDir(), "p1.jpg");
        // A real file is written to the cache dir so the returned path points at something that
        // exists.
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>();
        chosen.add(photo.getPath());
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        assertTrue(lastJs(web), lastJs(web).startsWith("javascript:J2C.onPickPhotosSuccessed([") && lastJs(web).contains("p1.jpg"));

        // Registering pairs feature paid with serial n1; a broadcast on that feature is expected
        // to call back with n1 followed by obj as sent.
        callFromPage(web, "Native.registerBroadcast", "{\"feature\":\"paid\",\"serialNum\":\"n1\"}");
        callFromPage(web, "Native.sendBroadcast", "{\"feature\":\"paid\",\"obj\":{\"a\":1}}");
        assertEquals("javascript:J2C.onBroadcastInvoked(\"n1\",{\"a\":1})", lastJs(web));

        // The page takes over the back button.
        callFromPage(web, "Native.replaceBackBtnAction", "");
        // After replaceBackBtnAction the back key is expected to call the page rather than finish
        // the activity.
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(lastJs(web), lastJs(web).startsWith("javascript:J2C.onCustomBackAction("));
        assertFalse(page.isFinishing());
    }

    @Test
    public void verifySiPayPwdOpensEpayPasswordPageAndReturnsResult() throws Exception {
        login();
        AppSiWebViewActivity page = openFromHome("3y", "挂号");
        TenWebView web = web(page);
        String personId = LoginModel.readLoginAuthDTO().getPublicid() + "01";
        // The user's own record, with no local card set, so the password is expected to be taken
        // in an EpayWebviewActivity page.
        callFromPage(web, "Native.verifySiPayPwd", "{\"personId\":\"" + personId + "\",\"signNo\":\"S1\",\"siPay\":\"12.00\"}");
        // The screen is started only after backend work, so the test waits for it instead of
        // idling once.
        TestBackend.idleUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(EpayWebviewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(14, started.requestCode);
        assertTrue(started.intent.getStringExtra("HOME_PAGE_HTML").endsWith("/epay/password.html"));

        // RESULT_OK with a verifyUrl is expected to map to result 1; the RESULT_CANCELED call
        // below, with no data, to a cancel message.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("verifyUrl", "http://v/ok"));
        assertTrue(lastJs(web), lastJs(web).startsWith("javascript:J2C.verifySiPayPwdResult('"));
        assertTrue(lastJs(web), lastJs(web).contains("\"result\":\"1\""));
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(lastJs(web), lastJs(web).contains("用户取消密码输入"));
    }

    @Test
    public void verifySiPayPwdOfLocalCardTakesSixDigitGridPassword() throws Exception {
        login();
        String personId = LoginModel.readLoginAuthDTO().getPublicid() + "01";
        // An mgwId on the person record makes the password go through a native grid dialog instead
        // of a web page.
        updatePerson(personId, "\"mgwId\":\"LOCAL01\"");
        AppSiWebViewActivity page = openFromHome("3y", "挂号");
        TenWebView web = web(page);
        String call = "{\"personId\":\"" + personId + "\",\"signNo\":\"S1\",\"siPay\":\"12.00\"}";
        callFromPage(web, "Native.verifySiPayPwd", call);
        // The wait requires the latest dialog to be showing and to hold the grid, so another
        // dialog shown first does not satisfy it.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.gridPwdView) != null);
        Dialog pwd = ShadowDialog.getLatestDialog();
        assertEquals("12.00", ((TextView) pwd.findViewById(R.id.textViewAmount)).getText().toString());
        GridPasswordView grid = pwd.findViewById(R.id.gridPwdView);
        EditText input = (EditText) grid.getChildAt(0);
        input.setText("654321"); // not the person's password: the server says no
        TestBackend.idleUntil(() -> lastJs(web).contains("支付密码输入错误"));
        assertTrue(lastJs(web), lastJs(web).contains("\"result\":\"0\""));
        // The same call again; waiting on pwd itself expects the same dialog object to be shown
        // again.
        callFromPage(web, "Native.verifySiPayPwd", call);
        TestBackend.idleUntil(pwd::isShowing);
        // Five digits do not submit, so the dialog stays open.
        input.setText("12345");
        assertTrue(pwd.isShowing());
        input.setText("1234567"); // the length filter keeps six digits; the sixth submits and the grid is cleared
        assertFalse(pwd.isShowing());
        TestBackend.idleUntil(() -> lastJs(web).contains("\"result\":\"1\""));
        // The grid is empty after the submit, so a later entry starts from nothing.
        assertEquals("", grid.getPassWord());
        assertTrue(lastJs(web), lastJs(web).contains("\"result\":\"1\""));
    }

    /** Changes the person's record on the stand-in, as the insurance centre would (e.g. a local card). */
    public void updatePerson(String personId, String fields) throws Exception {
        // Delegates with this test's server; the static form lets other test classes use it with
        // their own server.
        updatePerson(server, personId, fields);
    }

    public static void updatePerson(BackendServer server, String personId, String fields) throws Exception {
        // fields is spliced raw into the JSON body after the id, so it must be complete key:value
        // pairs with their quotes in place.
        post(server, "/t-core/insurance/v1.0/update.do", "{\"id\":\"" + personId + "\"," + fields + "}");
    }

    /** Posts to the stand-in as the logged-in user. */
    private static void post(BackendServer server, String path, String body) throws Exception {
        // A plain HttpURLConnection sends the change directly to the backend, bypassing the
        // activity under test.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The token header carries the session from login, so callers must have logged in first.
        c.setRequestProperty("token", LoginModel.readLoginAuthDTO().getToken());
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // getResponseCode sends the request and waits for the answer; anything but 200 fails the
        // test.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void secondLocalCardPasswordRequestChecksItsOwnPersonAndAmount() throws Exception {
        login();
        // Ids 01 and 02 under the same public id: the user's own record and a relative's.
        String self = LoginModel.readLoginAuthDTO().getPublicid() + "01";
        String relative = LoginModel.readLoginAuthDTO().getPublicid() + "02";
        updatePerson(self, "\"mgwId\":\"LOCAL01\"");
        updatePerson(relative, "\"mgwId\":\"LOCAL02\"");
        java.nio.charset.Charset utf8 = java.nio.charset.StandardCharsets.UTF_8; // the relative gets a password of their own; the self's stays 123456
        // The old password comes before the new one in the path, each encrypted with PasswordUtil
        // and URL-encoded so it stays one path segment.
        post(server, "/t-core/insurance/v1.0/pwdChange/" + relative + "/" + java.net.URLEncoder.encode(PasswordUtil.encryptByRSA("123456"), utf8)
                + "/" + java.net.URLEncoder.encode(PasswordUtil.encryptByRSA("246810"), utf8) + ".do", "{}");
        AppSiWebViewActivity page = openFromHome("3y", "挂号");
        TenWebView web = web(page);
        callFromPage(web, "Native.verifySiPayPwd", "{\"personId\":\"" + self + "\",\"signNo\":\"S1\",\"siPay\":\"12.00\"}");
        // One condition serves both requests: the latest dialog must be showing and hold the
        // password grid.
        java.util.function.BooleanSupplier pwdShown = () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.gridPwdView) != null;
        TestBackend.idleUntil(pwdShown);
        ShadowDialog.getLatestDialog().findViewById(R.id.imageViewClose).performClick(); // closed without a password
        // Idling lets the close take effect before the second request opens its dialog.
        shadowOf(Looper.getMainLooper()).idle();

        callFromPage(web, "Native.verifySiPayPwd", "{\"personId\":\"" + relative + "\",\"signNo\":\"S2\",\"siPay\":\"30.00\"}");
        TestBackend.idleUntil(pwdShown);
        Dialog pwd = ShadowDialog.getLatestDialog();
        // 30.00 shows the dialog carries the second call's amount, not the first's.
        assertEquals("30.00", ((TextView) pwd.findViewById(R.id.textViewAmount)).getText().toString());
        ((EditText) ((GridPasswordView) pwd.findViewById(R.id.gridPwdView)).getChildAt(0)).setText("246810");
        // The wait keys on the callback name, so a result of either value ends it before the check
        // below.
        TestBackend.idleUntil(() -> lastJs(web).contains("verifySiPayPwdResult"));
        assertTrue(lastJs(web), lastJs(web).contains("\"result\":\"1\"")); // checked against the relative, not the self
    }

    @Test
    public void startSiAppPaymentFailureIsReturnedToPage() throws Exception {
        login();
        AppSiWebViewActivity page = openFromHome("3y", "缴费");
        TenWebView web = web(page);
        // Armed before the call so the getAllBusinessOrder request that the payment makes meets
        // the failure.
        server.failNext("getAllBusinessOrder", 400, 1, "订单不存在");
        callFromPage(web, "Native.startSiAppPayment", "{\"orderNum\":\"N1\",\"orderType\":\"01\",\"orgCode\":\"H001\",\"signCode\":\"S\"}");
        TestBackend.idleUntil(() -> lastJs(web).contains("siAppPaymentResult"));
        String js = lastJs(web);
        assertTrue(js, js.contains("\"orderNum\":\"N1\""));
        // payResult 1 is the failure value the test expects, together with the order number and a
        // toast of the backend message.
        assertTrue(js, js.contains("\"payResult\":\"1\""));
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    /** Plays the served AMap SDK, which finds no fix on this host: startLocation hands the set fix to the app's listener. */
    @Implements(AMapLocationClient.class)
    public static class ShadowAMapLocationClient {
        /**
         * Static so the test can set the fix before the activity creates its client; it is read at
         * each startLocation.
         */
        static AMapLocation fix;
        /**
         * Per instance, so each client calls the listener that was set on it.
         */
        private AMapLocationListener listener;

        /**
         * The constructor is replaced by an empty one, so the SDK's own setup does not run.
         */
        @Implementation
        protected void __constructor__(android.content.Context context) {
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener l) {
            listener = l;
        }

        @Implementation
        protected void setLocationOption(com.amap.api.location.AMapLocationClientOption option) {
        }

        @Implementation
        protected void startLocation() {
            // The listener is called at once on the calling thread with fix as it stands;
            // startLocation before setLocationListener would throw a NullPointerException.
            listener.onLocationChanged(fix);
        }
    }

    @Test
    @Config(shadows = ShadowAMapLocationClient.class)
    public void curAddressAsksPermissionThenLocatesForPage() throws Exception {
        AppSiWebViewActivity page = openFromHome("3y", "附近");
        TenWebView web = web(page);
        String[] fine = {android.Manifest.permission.ACCESS_FINE_LOCATION};
        callFromPage(web, "Native.getCurAddress", "");
        // The first call is expected to ask for the location permission with request code 301.
        assertEquals(301, shadowOf(page).getLastRequestedPermission().requestCode);
        // The denial is fed by hand and is expected to end in a toast.
        page.onRequestPermissionsResult(301, fine, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("未获得定位权限", ShadowToast.getTextOfLatestToast());

        ShadowAMapLocationClient.fix = new AMapLocation("amap");
        ShadowAMapLocationClient.fix.setLatitude(32.01);
        ShadowAMapLocationClient.fix.setLongitude(120.86);
        ShadowAMapLocationClient.fix.setCity("南通市");
        ShadowAMapLocationClient.fix.setAdCode("320602");
        // Granted on the application, so the next call goes straight to locating.
        shadowOf(page.getApplication()).grantPermissions(fine);
        callFromPage(web, "Native.getCurAddress", "");
        String js = lastJs(web);
        assertTrue(js, js.startsWith("javascript:J2C.onGetCurAddressSuccessed({") && js.contains("\"status\":\"0\""));
        // location is longitude first, then latitude, as 120.86,32.01.
        assertTrue(js, js.contains("\"city\":\"南通市\"") && js.contains("\"adcode\":\"320602\"") && js.contains("\"location\":\"120.86,32.01\""));
    }

    @Test
    public void mapNavigationOffersInstalledMapAndOpensRouteToPlace() throws Exception {
        AppSiWebViewActivity page = openFromHome("3y", "医院");
        // Installed only in the shadow package manager, so the menu offers this map app's entry.
        android.content.pm.PackageInfo baidu = new android.content.pm.PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        baidu.applicationInfo = new android.content.pm.ApplicationInfo();
        baidu.applicationInfo.packageName = baidu.packageName;
        shadowOf(page.getPackageManager()).installPackage(baidu);
        callFromPage(web(page), "Native.mapNavigation", "{\"longitude\":\"120.86\",\"latitude\":\"32.01\",\"destinationName\":\"附属医院\"}");
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // layoutNavi1 is hidden because its map app is not installed.
        assertEquals(android.view.View.GONE, menu.findViewById(R.id.layoutNavi1).getVisibility()); // no AMap installed
        // layoutNavi0 is the installed app's entry; clicking it closes the menu and starts a route
        // URI with latitude before longitude, the reverse of the location string in the previous
        // test.
        menu.findViewById(R.id.layoutNavi0).performClick();
        assertFalse(menu.isShowing());
        assertEquals("baidumap://map/direction?destination=latlng:32.01,120.86|name:附属医院&mode=driving&src=" + page.getPackageName(),
                shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void cmbWechatPayReachesItsAgentAndOnlyWechatsPaidAnswerReturnsToPage() throws Exception {
        AppSiWebViewActivity page = openFromHome("3y", "挂号");
        TenWebView web = web(page);
        String order = "{\"appId\":\"wx1\",\"partnerId\":\"P1\",\"prepayId\":\"wx201\",\"packageValue\":\"Sign=WXPay\","
                + "\"nonceStr\":\"n\",\"sign\":\"s\",\"timeStamp\":\"1\"}";
        callFromPage(web, "Native.callThirdPayCmbWx", order);
        // The call is expected to leave a CmbWxPay4H5Agent as PayManager's agent, the one that
        // receives the payment answer.
        assertTrue(PayManager.getAgent() instanceof CmbWxPay4H5Agent);
        String before = lastJs(web);
        PayOnlineActivityTest.wechatAnswers(-2); // WeChat's answer, through its result screen
        assertEquals("支付被取消", ShadowToast.getTextOfLatestToast());
        // A cancelled answer (-2) only toasts; the page gets no new callback.
        assertEquals(before, lastJs(web));
        // Called again before the paid answer (0), which is expected to return just the prepayId
        // to the page.
        callFromPage(web, "Native.callThirdPayCmbWx", order);
        PayOnlineActivityTest.wechatAnswers(0);
        assertEquals("javascript:J2C.callThirdPayCmbWxResult('{\"prepayId\":\"wx201\"}')", lastJs(web));
    }

    /** TenBaseSiWebViewActivity closes at once without a url or title. */
    @Test
    public void containerWithoutUrlCloses() {
        // Only the title extra is given, with no URL.
        ActivityController<AppSiWebViewActivity> c = Robolectric.buildActivity(AppSiWebViewActivity.class,
                new Intent().putExtra(TenBaseSiWebViewActivity.INTENT_PARAM_TITLE, "t"));
        // create() alone is enough: the missing URL is caught during creation.
        c.create();
        assertTrue(c.get().isFinishing());
        assertEquals("param missing", ShadowToast.getTextOfLatestToast());
    }
}
