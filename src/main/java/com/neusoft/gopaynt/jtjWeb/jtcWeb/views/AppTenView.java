/*
 * Extends TenView with an AppTenWebView whose JavaScript bridge handlers let the hosted page ask
 * native code for a login token, open URLs, PDFs and native service screens, check login state and
 * set the title. registerNativeMethod4J2C wires these handlers after the base class's own
 * registration. It also stores the web view and a loading dialog in fields that the handlers and
 * helpers share. Of these handlers, only setNativeTitle answers through the bridge callback; the
 * others that reply load a "javascript:J2J.…(…)" URL into the web view. Requests with serialNum
 * "common" are routed by HTTP method to the doPost/doGet/doPut/doDelete helpers, and
 * doHandleBackwardBusiSuccess and doHandleBackwardBusiFail format a response or a failure as three
 * JSON strings for J2J.onRequestNetSuccessed.
 */
package com.neusoft.gopaynt.jtjWeb.jtcWeb.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.favorite.FavoriteActivity;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.home.OrderManagementActivity;
import com.neusoft.gopaynt.hospital.HospitalListActivity;
import com.neusoft.gopaynt.jtcweb.data.PersonInfo;
import com.neusoft.gopaynt.jtcweb.data.PersonInfoBase;
import com.neusoft.gopaynt.jtjWeb.JTJWebViewActivityCZ;
import com.neusoft.gopaynt.jtjWeb.PdfActivity;
import com.neusoft.gopaynt.jtjWeb.data.ModifyPhoneDTO;
import com.neusoft.gopaynt.jtjWeb.data.StatusObjDTO;
import com.neusoft.gopaynt.jtjWeb.jtcWeb.JTJAppSiWebViewActivity;
import com.neusoft.gopaynt.jtjWeb.jtcWeb.webview.AppTenWebView;
import com.neusoft.gopaynt.orderscan.ScannerActivity;
import com.neusoft.gopaynt.paycost.clinic.ClinicPaymentListActivity;
import com.neusoft.gopaynt.report.ReportListActivity;
import com.neusoft.gopaynt.siquery.SiQueryActivity;
import com.neusoft.gopaynt.waiting.IntelligentWaitingActivity;
import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.j2jlib.webview.bean.ParamResult;
import com.neusoft.si.j2jlib.webview.bean.TokenParam;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 配置了自定义的原生
 *
 */
public class AppTenView extends TenView {

    /**
     * Set in registerNativeMethod4J2C from getTenWebView(); the handlers that reply to the page
     * and both response formatters push their results into the page through it.
     */
    TenWebView myWebView;
    /**
     * Created in registerNativeMethod4J2C; doCommonRequestNet dismisses it when dispatching a
     * request throws, so a failed request does not leave it on screen.
     */
    DrugLoadingDialog loadingDialog;
    /**
     * The four method names are matched against requestMethod with case-sensitive equals, so
     * "post" in lower case reaches no helper.
     */
    private final String REQUEST_POST = "POST";

    private final String REQUEST_GET = "GET";

    private final String REQUEST_PUT = "PUT";

    private final String REQUEST_DELETE = "DELETE";
    public AppTenView(Context context) {
        super(context);
    }

    public AppTenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forwards the page URL, source type, phone number, top padding and title to TenView;
     * requestUrl and titleName are later read by the requestNetUrl handler.
     */
    public AppTenView(Context context, String requestUrl,
                      String sourceType, String phoneNumber, int paddingTop,String titleName) {
        super(context, requestUrl, sourceType, phoneNumber, paddingTop,titleName);
    }

    @Override
    protected TenWebView genAndInitWebview(LayoutInflater mInflater) {
        // The layout's root view must be an AppTenWebView, or the cast throws ClassCastException;
        // it is inflated without a parent view.
        return (AppTenWebView) mInflater.inflate(R.layout.view_appten_webview, null);
    }

    @Override
    protected void registerNativeMethod4J2C() {
        // Runs TenView's registration first, then assigns myWebView and loadingDialog before any
        // handler below can run and read them.
        super.registerNativeMethod4J2C();

        myWebView = getTenWebView();
        loadingDialog =  DrugLoadingDialog.createProgrssDialog(mContext);

        myWebView.registerHandler("Native.requestGetToken4Changzhou", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String token;
                try {
                    token = getToken();
                } catch (Exception e) {
                    // If getToken() throws, token is null and StringBuffer.append writes the four
                    // letters null, so the page receives the string 'null'.
                    token = null;
                    e.printStackTrace();
                }
                StringBuffer javascriptCallStr = new StringBuffer();
                // The JSON from getToken() sits inside single quotes, so
                // J2J.onGetTokenSuccessed4Changzhou gets it as one string argument.
                javascriptCallStr.append("javascript:").append("J2J.onGetTokenSuccessed4Changzhou('").append(token).append("')");
                myWebView.loadUrl(javascriptCallStr.toString());
            }

        });

        myWebView.registerHandler("Native.requestNetUrl", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The target URL is the "param" field of the bridge data.
                JSONObject jsonObject = JSONObject.parseObject(data);
                String url = jsonObject.getString("param");
                try {
                    // Only pages on this view's own host open in the bridged (token-giving) container.
                    Uri target = Uri.parse(url);
                    if (target.getHost() == null || !target.getHost().equalsIgnoreCase(Uri.parse(requestUrl).getHost())
                            || !("http".equalsIgnoreCase(target.getScheme()) || "https".equalsIgnoreCase(target.getScheme()))) {
                        return;
                    }
                    // Opens the page in JTJWebViewActivityCZ with this view's title.
                    JTJWebViewActivityCZ.startActivityWithActionBar(mContext, url, titleName, "");

                } catch (Exception e) {
                    // A null param makes Uri.parse throw NullPointerException; that and any
                    // failure to start the activity are only printed.
                    e.printStackTrace();
                }
            }

        });

        myWebView.registerHandler("Native.requestNet", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = JSONObject.parseObject(data);
                    // serialNum "common" sends the already parsed object to doCommonRequestNet;
                    // any other value decodes the raw data again as a ModifyPhoneDTO.
                    if (jsonObject.containsKey("serialNum") && jsonObject.getString("serialNum").equals("common")) {
                        doCommonRequestNet(jsonObject);
                    } else {
                        ModifyPhoneDTO dto = JsonUtil.decode(data, ModifyPhoneDTO.class);
                        // A missing serialNum leaves getSerialNum() null, so equals throws and the
                        // catch below only prints; values other than pdf and topdf open nothing.
                        if (dto.getSerialNum().equals("pdf")) {
                            Intent intent = new Intent(mContext, PdfActivity.class);
                            intent.putExtra("url", dto.getRequestUrl());
                            // The "pdf" case hands PdfActivity both the document URL and
                            // requestApiUrl.
                            intent.putExtra("requestApiUrl", dto.getRequestApiUrl());
                            mContext.startActivity(intent);
                        }
                        else if (dto.getSerialNum().equals("topdf")){
                            Intent intent = new Intent(mContext, PdfActivity.class);
                            intent.putExtra("url", dto.getRequestUrl());
                            // The "topdf" case passes no requestApiUrl and instead marks the
                            // document with this type extra.
                            intent.putExtra("PdfActivity.TYPE", "PdfActivity.TYPE.PUB");
                            mContext.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        myWebView.registerHandler("Native.registerJ2JReadyCallback", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                StringBuffer javascriptCallStr = new StringBuffer();
                // append(Object) inserts the TokenParam's toString() text unquoted, so it reaches
                // J2J.j2jReadyCallback as a JavaScript expression rather than a quoted string.
                javascriptCallStr.append("javascript:").append("J2J.j2jReadyCallback(").append(getSysInnerToken()).append(")");
                myWebView.loadUrl(javascriptCallStr.toString());
            }

        });

        myWebView.registerHandler("Native.requestMedical", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                final String param = jsonObject.getString("param");
                // Switching on a String throws NullPointerException when param is missing; codes
                // not listed below match no case and do nothing.
                switch (param) {
                    case "med_ylzhxx":
                        // The login-gated cases hand LoginManager.run a LoginAgent whose execute()
                        // starts the screen; med_xsgh starts its screen directly, and med_zyfw
                        // only shows a not-open toast.
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                intent.setClass(mContext, SiQueryActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                    case "med_ddgl":
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                intent.setClass(mContext, OrderManagementActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                    case "med_zyfw":
                        Toast.makeText(mContext, R.string.main_title_not_open, Toast.LENGTH_SHORT).show();
                        break;
                    case "med_gysmf":
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                // startActivityForResult needs mContext to be a
                                // JTJAppSiWebViewActivity, or the cast throws; the scan result
                                // returns to that activity under request code 11.
                                intent.setClass(mContext, ScannerActivity.class);
                                ((JTJAppSiWebViewActivity)mContext).startActivityForResult(intent,11);
                            }
                        });
                        break;
                    case "med_bgcx":
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                intent.setClass(mContext, ReportListActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                    case "med_mzjf":
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                intent.setClass(mContext, ClinicPaymentListActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                    case "med_wdsc":
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                intent.setClass(mContext, FavoriteActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                    case "med_xsgh":
                        // Hospital registration opens without LoginManager, telling
                        // HospitalListActivity it came from "REG" and giving it the register
                        // title.
                        Intent intent = new Intent();
                        intent.setClass(mContext, HospitalListActivity.class);
                        intent.putExtra("from", "REG");
                        intent.putExtra("title", mContext.getString(R.string.register_hospital_title));
                        mContext.startActivity(intent);
                        break;
                    case "med_znhz":
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent = new Intent();
                                intent.setClass(mContext, IntelligentWaitingActivity.class);
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                }
            }

        });
        myWebView.registerHandler("Native.requestISLogin", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // When logged in, the page gets J2J.requestISLoginSuccessed('yes'); otherwise only
                // the union login screen starts, and this handler sends the page no reply.
                if (LoginModel.hasLogin()) {
                    StringBuffer javascriptCallStr = new StringBuffer();
                    javascriptCallStr.append("javascript:").append("J2J.requestISLoginSuccessed('yes')");
                    myWebView.loadUrl(javascriptCallStr.toString());
                } else {
                    LoginManager.startUnionLogin(mContext);
                }
            }

        });

        myWebView.registerHandler("Native.setNativeTitle", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // A decode failure or a null model is swallowed before function.onCallBack is
                    // reached, so the page's callback is not called for that request.
                    ParamResult model = JsonUtil.decode(data, ParamResult.class);
                    setActionBarTitle(model.getParam());
                    // Completing the bridge callback with null tells the page the title has been
                    // set.
                    function.onCallBack(null);
                } catch (Exception e) {
                }

            }

        });

    }

    /**
     * Builds a new TokenParam keyed "token" on each call; registerJ2JReadyCallback passes it to
     * the page.
     */
    public TokenParam getSysInnerToken() {
        TokenParam tokenParam = new TokenParam();
        tokenParam.setTokenKey("token");
        tokenParam.setTokenValue("");
        return tokenParam;
    }

    /**
     * Serialises the login state as PersonInfoBase JSON that holds the stored auth token and the
     * PersonInfo from LoginModel. That PersonInfo is reshaped to carry at most one associated
     * person and exactly one family-expand entry. A null PersonInfo is left null and skips the
     * reshaping. If readLoginAuthDTO() returns null, the dereference throws to the caller.
     */
    public String getToken() throws Exception {
        PersonInfo personInfo = LoginModel.transferUserToPersonInfo();

        if (personInfo != null) {
            personInfo.setToken_type("bearer");
            List<PersonInfo.AssociatedPerson> associatedPeopleContent = new ArrayList<PersonInfo.AssociatedPerson>();
            PersonInfo.AssociatedPerson associatedPerson = null;
            // Worked case: associated persons with ids 7, 8 and 9 become a list holding only id 7,
            // and the family entry gets aid "7" and that person's number; with no associated
            // persons the list ends up empty.
            if (personInfo.getAssociatedPersons() != null && personInfo.getAssociatedPersons().size() > 0) {
                associatedPerson = personInfo.getAssociatedPersons().get(0);
                associatedPeopleContent.add(associatedPerson);
            }
            personInfo.setAssociatedPersons(associatedPeopleContent);
            List<PersonInfo.FamilyExpand> familyExpandList = new ArrayList<PersonInfo.FamilyExpand>();
            PersonInfo.FamilyExpand familyExpand = new PersonInfo.FamilyExpand();
            familyExpand.setAid(associatedPerson != null ? String.valueOf(associatedPerson.getId()) : "");
            familyExpand.setIdCardNo(LoginModel.getLoginAccount());
            familyExpand.setPersonNo(associatedPerson != null ? associatedPerson.getPersonNumber() : "");
            // readGFUserLevel() must return non-null, since toString() is called on it.
            familyExpand.setAuthLevel(LoginModel.readGFUserLevel().toString());
            familyExpandList.add(familyExpand);
            personInfo.setFamilyexpand(familyExpandList);
        }
        String token = LoginModel.readLoginAuthDTO().getToken();
        PersonInfoBase personInfoBase = new PersonInfoBase();
        personInfoBase.setToken(token);
        personInfoBase.setPersonInfo(personInfo);
        return JsonUtil.encode(personInfoBase).toString();
    }

    /**
     * A method name other than the four constants does nothing, and a missing requestMethod makes
     * equals throw into the catch.
     */
    private void doCommonRequestNet(JSONObject jsonObject) {
        try {
            if (jsonObject.getString("requestMethod").equals(REQUEST_POST)) {
                doPost(jsonObject);
            } else if (jsonObject.getString("requestMethod").equals(REQUEST_GET)) {
                doGet(jsonObject);
            } else if (jsonObject.getString("requestMethod").equals(REQUEST_PUT)) {
                doPut(jsonObject);
            } else if (jsonObject.getString("requestMethod").equals(REQUEST_DELETE)) {
                doDelete(jsonObject);
            }

        } catch (Exception e) {
            // The isShowing check means the dialog is dismissed only when it is actually on
            // screen.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private void doPost(JSONObject jsonObject) {
        try {
            String requestUrl = jsonObject.getString("requestApiUrl");
            System.out.println("requestApiUrl-------------" + requestUrl);

            String[] urlAry = requestUrl.split("://");
            String type = "http";
            String host = "localhost";
            for (int i = 0; i < urlAry.length; i++) {
                System.out.println("-------------" + urlAry[i]);
                type = urlAry[0];
                host = urlAry[1];
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    private void doGet(JSONObject jsonObject) {

        try {
            String requestApiUrl = jsonObject.getString("requestApiUrl");
            String requestUrl = jsonObject.getString("requestUrl");

            String url = requestApiUrl +requestUrl;
            castAPIUrl(url);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses requestApiUrl exactly as doPost does, for DELETE requests.
     */
    private void doDelete(JSONObject jsonObject) {
        try {
            String requestUrl = jsonObject.getString("requestApiUrl");
            System.out.println("requestApiUrl-------------" + requestUrl);

            String[] urlAry = requestUrl.split("://");
            String type = "http";
            String host = "localhost";
            for (int i = 0; i < urlAry.length; i++) {
                System.out.println("-------------" + urlAry[i]);
                type = urlAry[0];
                host = urlAry[1];
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Same "://" split as doPost, reached for PUT requests.
     */
    private void doPut(JSONObject jsonObject) {

        try {
            String requestUrl = jsonObject.getString("requestApiUrl");
            System.out.println("requestApiUrl-------------" + requestUrl);

            String[] urlAry = requestUrl.split("://");
            String type = "http";
            String host = "localhost";
            for (int i = 0; i < urlAry.length; i++) {
                System.out.println("-------------" + urlAry[i]);
                type = urlAry[0];
                host = urlAry[1];
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private String castAPIUrl(String requestApiUrl) throws MalformedURLException {
        URL url = new URL(requestApiUrl);
        String protocol = url.getProtocol();
        String host = url.getHost();
        int port = url.getPort();
        int defaultPort = url.getDefaultPort();
        int newPort = port == -1 ? defaultPort : port;
        return host + ":" + newPort;
    }

    /**
     * Copies each header name and value into one JSON object; because put replaces, a name sent
     * twice keeps only its last value, so two Set-Cookie headers a and b leave b.
     */
    private String buildHeaderJsonStr(Headers headers) {
        JSONObject headerObj = new JSONObject();

        for (int i = 0, size = headers.size(); i < size; i++) {
            try {
                headerObj.put(headers.name(i), headers.value(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return headerObj.toString();
    }

    /**
     * Turns a Retrofit response into the call J2J.onRequestNetSuccessed(status, body, headers),
     * with each argument a JSON object wrapped under its own key. The status carries the HTTP code
     * and the fixed message meaning "operation failed" whatever the outcome. dto.toString() must
     * yield JSON text, since it is parsed as an object.
     */
    private void doHandleBackwardBusiSuccess(Response<ResponseBody> response) {
        try {

            StatusObjDTO dto = new StatusObjDTO();
            dto.setCode(response.code());
            dto.setErrormsg("操作失败");
            String headerSteam = buildHeaderJsonStr(response.headers());
            // Body text comes from the success body, else from the error body, else it stays {};
            // success-body bytes are decoded with the platform default charset.
            String bodyStream = "{}";
            if (response.body() != null) {
                bodyStream = new String(response.body().bytes());
            } else if (response.errorBody() != null) {
                bodyStream = response.errorBody().string();
            }

            JSONObject statusObject = new JSONObject();
            JSONObject responseBody = new JSONObject();
            JSONObject responseHeaders = new JSONObject();
            JSONObject statusObjectS = JSONObject.parseObject(dto.toString());
            // falls back to the raw body text when it is neither a JSON object nor an array
            Object responseBodyS = bodyStream;
            try {
                // A JSON object is tried first and then an array, so a body of [1,2] fails
                // parseObject and becomes a JSONArray.
                responseBodyS = JSONObject.parseObject(bodyStream);
            } catch (Exception e) {
                try {
                    responseBodyS = JSONArray.parseArray(bodyStream);
                } catch (Exception e2) {
                }
            }
            JSONObject responseHeadersS = JSONObject.parseObject(headerSteam);
            statusObject.put("statusObject", statusObjectS);
            responseBody.put("responseBody", responseBodyS);
            responseHeaders.put("responseHeaders", responseHeadersS);

            // Joining with ',' yields three quoted arguments once wrapped below:
            // '{"statusObject":…}','{"responseBody":…}','{"responseHeaders":…}'.
            String callbackParam = statusObject.toString() + "','" + responseBody.toString() + "','" + responseHeaders.toString();

            StringBuffer javascriptCallStr = new StringBuffer();
            javascriptCallStr.append("javascript:").append("J2J.onRequestNetSuccessed('").append(callbackParam).append("')");
            myWebView.loadUrl(javascriptCallStr.toString());

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Reports a failed call through the same J2J.onRequestNetSuccessed function, with status code
     * 999, the "operation failed" message and empty body and header objects, so the page tells
     * failure apart by the code.
     */
    private void doHandleBackwardBusiFail(Throwable t) {
        try {

            StatusObjDTO dto = new StatusObjDTO();
            dto.setCode(999);
            dto.setErrormsg("操作失败");

            JSONObject statusObject = new JSONObject();
            JSONObject responseBody = new JSONObject();
            JSONObject responseHeaders = new JSONObject();

            JSONObject statusObjectS = JSONObject.parseObject(dto.toString());
            JSONObject responseBodyS = JSONObject.parseObject("{}");
            JSONObject responseHeadersS = JSONObject.parseObject("{}");

            statusObject.put("statusObject", statusObjectS);
            responseBody.put("responseBody", responseBodyS);
            responseHeaders.put("responseHeaders", responseHeadersS);

            String callbackParam = statusObject.toString() + "','" + responseBody.toString() + "','" + responseHeaders.toString();

            StringBuffer javascriptCallStr = new StringBuffer();
            javascriptCallStr.append("javascript:").append("J2J.onRequestNetSuccessed('").append(callbackParam).append("')");
            myWebView.loadUrl(javascriptCallStr.toString());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }
}
