/*
 * Hosts a hybrid web page inside a TenView and answers the page's JavaScript bridge calls with
 * native work such as dialogs, activities, location, map apps and HTTP requests.
 * registerNativeMethod4J2C registers each named handler on the web view. Most handlers parse the
 * JSON payload, do their work, and reply by loading a "javascript:J2C.…" URL into that same web
 * view. The pay-password check runs as a chain: getSiResult looks up the person, then either shows
 * the local six-digit dialog and calls verifySiPwd, or fetches a verification page and waits for
 * request code 14 in tenOnActivityResult. All of the HTTP calls share one loading dialog, and
 * every reply goes through myWebView, which is only set once registerNativeMethod4J2C has run.
 */
package com.neusoft.gopaynt.jtcweb.subs.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.core.type.TypeReference;
import com.hyy.jsbridge.HyyBridgeHandler;
import com.hyy.jsbridge.HyyCallBackFunction;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.lbs.base.BaseLocation;
import com.neusoft.gopaynt.base.lbs.base.LocationResultListener;
import com.neusoft.gopaynt.base.lbs.data.LocationData;
import com.neusoft.gopaynt.base.lbs.gd.NGDLocation;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.ui.NavigationMenuDialog;
import com.neusoft.gopaynt.base.ui.gridpwdview.GridPasswordView;
import com.neusoft.gopaynt.base.ui.gridpwdview.PasswordType;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.NetworkUtil;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.drugcompare.DrugCompareNoMapActivity;
import com.neusoft.gopaynt.epay.EpayApplyActivity;
import com.neusoft.gopaynt.epay.EpayWebviewActivity;
import com.neusoft.gopaynt.epay.net.EpayNetOperate;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.payment.payment.data.GetBusinessOrderRequest;
import com.neusoft.gopaynt.function.payment.payment.data.GetBusinessOrderResponse;
import com.neusoft.gopaynt.function.payment.payment.data.NtPasswordValidRequest;
import com.neusoft.gopaynt.function.payment.payment.data.NtPasswordValidResponse;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.jtcweb.data.PersonInfo;
import com.neusoft.gopaynt.jtcweb.data.PersonInfoBase;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.gopaynt.jtcweb.subs.webview.AppTenWebView;
import com.neusoft.gopaynt.jtjWeb.PdfActivity;
import com.neusoft.gopaynt.payment.cmb.CmbWxPay4H5Agent;
import com.neusoft.gopaynt.payment.medicare.PayOnlineActivity;
import com.neusoft.gopaynt.payment.utils.PayManager;
import com.neusoft.gopaynt.siquery.data.FetchSiResult;
import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.j2clib.webview.views.TenView;
import com.neusoft.si.j2clib.webview.views.TenWebView;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;

public class AppTenView extends TenView {
    /**
     * Context passed to every constructor. Several handlers cast it to Activity or
     * AppSiWebViewActivity, so those handlers only work when the view lives in such an activity;
     * otherwise the cast throws and the surrounding catch drops the request.
     */
    Context context;
    /**
     * Locator created by currentMapLocation and replaced on each call; the field lets the failure
     * listener call finishLocation on the same instance.
     */
    private BaseLocation location;
    /**
     * Bridge web view cached in registerNativeMethod4J2C. It is null before that call, and every
     * J2C reply in this class is loaded through it.
     */
    TenWebView myWebView;
    /**
     * One progress dialog shared by all four network calls. Each call shows it only if it is not
     * already showing and hides it only if it is, so overlapping requests share one spinner.
     */
    private DrugLoadingDialog loadingDialog;
    /**
     * Built on first use by showRegGridPwd and kept for later shows; only its contents and
     * listeners are rebound each time.
     */
    private Dialog dialogPassword;
    /**
     * Agent from the latest callThirdPayCmbWx call; each call stores a new one here, replacing the
     * previous one.
     */
    private CmbWxPay4H5Agent cmbWxPay4H5Agent;
    /**
     * Latest navigation menu. The click listeners built in startNavigation read this field when
     * clicked, so they always hide the newest dialog.
     */
    private NavigationMenuDialog navigationMenuDialog;

    /**
     * Passes false as the parent's final flag; the next constructor lets the caller choose that
     * flag instead.
     */
    public AppTenView(Context context, String webUrll, String loadInfo, String obtainInfoUrl, int obtainInfoType, String saveInfoUrl) {
        super(context, webUrll, loadInfo, obtainInfoUrl, obtainInfoType, saveInfoUrl, false);
        this.context = context;
        // Each constructor creates the loading dialog from the same context it stores.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
    }

    public AppTenView(Context context, String webUrll, String loadInfo, String obtainInfoUrl, int obtainInfoType, String saveInfoUrl, boolean isOpenUser) {
        super(context, webUrll, loadInfo, obtainInfoUrl, obtainInfoType, saveInfoUrl, isOpenUser);
        this.context = context;
        loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
    }

    public AppTenView(Context context) {
        super(context);
        this.context = context;
        loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
    }

    public AppTenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
    }

    @Override
    protected TenWebView genAndInitWebview(LayoutInflater inflater) {
        // Inflates the app's own web view layout without a parent; the cast requires the layout
        // root to be an AppTenWebView.
        TenWebView view = (AppTenWebView) inflater.inflate(R.layout.app_ten_webview, null);
        return view;
    }

    @Override
    protected void registerNativeMethod4J2C() {
        // The parent's handlers are registered before the ones added below.
        super.registerNativeMethod4J2C();
        // Caches the web view so that later asynchronous callbacks can send their replies through
        // the field.
        myWebView = this.getTenWebView();
        /**南宁***/
        myWebView.registerHandler("Native.requestGetToken4Nanning", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                // If getToken throws, token stays null and string concatenation sends the text
                // 'null' to the page.
                String token = null;
                try {
                    token = getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Replies by loading a javascript: URL instead of through function.onCallBack, the
                // same pattern most handlers here use.
                String jsCall = "javascript:J2C.onGetTokenSuccessed4NanNing(" + "'" + token + "')";
                myWebView.loadUrl(jsCall);
            }
        });

        myWebView.registerHandler("Native.requestISLogin", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                // Replies with the fixed string yes regardless of the payload.
                String jsCall = "javascript:J2C.requestISLoginSuccessed(" + "'" + "yes" + "')";
                myWebView.loadUrl(jsCall);
            }
        });

        this.getTenWebView().registerHandler("Native.viewPdf", new HyyBridgeHandler() {//查看PDF
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    // Acknowledges the page with a null callback once viewPdf returns. viewPdf
                    // catches its own errors, so only a JSON parse failure here skips the
                    // acknowledgement.
                    JSONObject json = JSONObject.parseObject(data);
                    viewPdf(json);
                    function.onCallBack(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.getTenWebView().registerHandler("Native.H5CallNative", new HyyBridgeHandler() {//注册通用调用
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    JSONObject json = JSONObject.parseObject(data);
                    String transcode = json.getString("transcode");
                    // Switching on a null String throws NullPointerException, which the catch
                    // below absorbs, so a payload without transcode does nothing.
                    switch (transcode) {//根据transcode处理不同事件
                        // Only transcode "1" is handled: it opens the drug comparison screen with
                        // the drugcode from the payload. Any other value falls through to default
                        // and is ignored.
                        case "1"://跳转到药品对比页面
                            String drugCode = json.getString("drugcode");
                            Intent intent = new Intent();
                            intent.setClass(getmContext(), DrugCompareNoMapActivity.class);
                            intent.putExtra("drugcode", drugCode);
                            ((Activity) getmContext()).startActivity(intent);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        this.getTenWebView().registerHandler("Native.callThirdPayCmbWx", new HyyBridgeHandler() {//调用H5第三方支付.
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    JSONObject json = JSONObject.parseObject(data);
                    // prepayId is captured by the agent's callbacks and echoed back, so the page
                    // can match the result to its order.
                    String prepayId = json.getString("prepayId");
                    // Anonymous agent whose callbacks turn the payment outcome into toasts and,
                    // for success or confirm, a J2C.callThirdPayCmbWxResult reply.
                    cmbWxPay4H5Agent = new CmbWxPay4H5Agent(context) {
                        @Override
                        public void onPaySuccess(String body) {//支付成功回调
                            android.widget.Toast.makeText(context, "完成支付", Toast.LENGTH_LONG).show();
                            JSONObject obj = new JSONObject();
                            obj.put("prepayId", prepayId);
                            String jsCallBackUrl = "javascript:J2C.callThirdPayCmbWxResult('" + obj.toJSONString() + "')";
                            myWebView.loadUrl(jsCallBackUrl);
                        }

                        @Override
                        public void onPayError(String error_code) {
                            // Errors show only a toast with the error code, and the page receives
                            // no callback for them.
                            android.widget.Toast.makeText(context, "支付失败:" + error_code, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onPayToConfirm(String error_code) {
                            // Handled exactly like onPaySuccess: same toast and the same callback
                            // carrying prepayId.
                            android.widget.Toast.makeText(context, "完成支付", Toast.LENGTH_LONG).show();
                            JSONObject obj = new JSONObject();
                            obj.put("prepayId", prepayId);
                            String jsCallBackUrl = "javascript:J2C.callThirdPayCmbWxResult('" + obj.toJSONString() + "')";
                            myWebView.loadUrl(jsCallBackUrl);
                        }

                        @Override
                        public void onPayCancel(String error_code) {
                            // Cancellation only shows a toast; no reply is sent to the page.
                            android.widget.Toast.makeText(context, "支付被取消", Toast.LENGTH_LONG).show();
                        }
                    };
                    // The whole raw payload, not just prepayId, goes to PayManager, tagged with
                    // the register order type.
                    PayManager.startPay(data, OrderType.register, cmbWxPay4H5Agent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.getTenWebView().registerHandler("Native.verifySiPayPwd", new HyyBridgeHandler() {//调起医保支付密码校验界面
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    JSONObject json = JSONObject.parseObject(data);
                    String personId = json.getString("personId");
                    String signNo = json.getString("signNo");
                    String amount = json.getString("siPay");
                    // The prefix opens a quoted string argument. Each responder down the chain
                    // appends JSON and then "')" to close the call.
                    String jsCallBackPrefix = "javascript:J2C.verifySiPayPwdResult('";
                    // Starts the password chain: person lookup first, then either the local dialog
                    // or the remote verification page, each ending in a reply built on this
                    // prefix.
                    getSiResult(context, personId, signNo, amount, jsCallBackPrefix);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.getTenWebView().registerHandler("Native.getTokenForJsvideo", new HyyBridgeHandler() {//获取用户token供jsvideo使用
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    JSONObject json = new JSONObject();
                    // Both tokens go to the page as one JSON object inside quotes; any exception
                    // while reading them means no reply is sent.
                    json.put("authToken", LoginModel.readLoginAuthDTO().getToken());
                    json.put("deviceToken", AppGlobalHelper.getSharePrefStr(context, "jsvideo_device_token"));
                    String jsCallBackUrl = "javascript:J2C.getTokenForJsvideoResult('" + json.toJSONString() + "')";
                    myWebView.loadUrl(jsCallBackUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        myWebView.registerHandler("Native.getCurAddress", new HyyBridgeHandler() {//请求原生获取当前地址
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                // Delegates to the hosting activity; any host that is not an AppSiWebViewActivity
                // makes the cast throw, and the catch drops the request.
                try {
                    ((AppSiWebViewActivity) context).getPermissionLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        myWebView.registerHandler("Native.startSiAppPayment", new HyyBridgeHandler() {//调起原生挂号缴费页面
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    JSONObject jo = JSONObject.parseObject(data);
                    final String orderNum = jo.getString("orderNum");
                    final String orderType = jo.getString("orderType");
                    String orgCode = jo.getString("orgCode");
                    String signCode = jo.getString("signCode");
                    GetBusinessOrderRequest request = new GetBusinessOrderRequest();
                    request.setOrderNum(orderNum);
                    // Maps the page's two-digit codes to OrderType values: 01 to register, 02 to
                    // recipe, 03 to medicineScan and 04 to inPrePay. Any other code leaves the
                    // order type unset on the request.
                    if ("01".equals(orderType)) {
                        request.setOrderType(OrderType.register.toString());
                    } else if ("02".equals(orderType)) {
                        request.setOrderType(OrderType.recipe.toString());
                    } else if ("03".equals(orderType)) {
                        request.setOrderType(OrderType.medicineScan.toString());
                    } else if ("04".equals(orderType)) {
                        request.setOrderType(OrderType.inPrePay.toString());
                    }

                    request.setOrgCode(orgCode);
                    request.setSignCode(signCode);
                    // The city id comes from CityUtils, not from the page payload.
                    request.setCityId(CityUtils.getCityId(context));

                    // orderNum is passed separately so that a failed fetch can still be reported
                    // to the page under that number.
                    getParamsToPay(request, orderNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        myWebView.registerHandler("Native.telCall", new HyyBridgeHandler() {//拨打电话
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    JSONObject jo = JSONObject.parseObject(data);
                    String telNo = jo.getString("tel");
                    // Only strings that pass both StrUtil checks reach the dialer. Anything else
                    // shows a toast, and the page gets no reply in either case.
                    if (StrUtil.isNotEmpty(telNo) && StrUtil.isNumber(telNo)) {
                        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in;
                        // it does not place the call.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + telNo));
                        context.startActivity(intent);
                    } else {
                        android.widget.Toast.makeText(context, "电话号码必须为数字！", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        myWebView.registerHandler("Native.mapNavigation", new HyyBridgeHandler() {//地图导航
            @Override
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    JSONObject jo = JSONObject.parseObject(data);
                    final String longitude = jo.getString("longitude"); //经度
                    final String latitude = jo.getString("latitude");//纬度
                    final String destinationName = jo.getString("destinationName");//目的地名称
                    // Coordinates stay as strings and are inserted into the map URIs unchanged.
                    startNavigation(longitude, latitude, destinationName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Retrofit service for the password check; each verifySiPwd call builds it through
     * NRestAdapter against the base URL from HttpHelper.
     */
    public interface PayInfoForH5 {
        @POST("/nt/thirdPay/v1.0/passwordValid.do")
        void verifySiPwd(@Body NtPasswordValidRequest request,
                         final NCallback<NtPasswordValidResponse> callback);
    }

    /**
     * Builds the JSON reply for Native.requestGetToken4Nanning: the current person, trimmed to at
     * most one associated person and given one FamilyExpand entry, wrapped together with the
     * stored auth token.
     */
    public String getToken() throws Exception {

        PersonInfo personInfo = LoginModel.transferUserToPersonInfo();
        if (personInfo != null) {
            PersonInfo.AssociatedPerson associatedPerson = null;
            personInfo.setToken_type("bearer");
            List<PersonInfo.AssociatedPerson> aspList = new ArrayList<>();
            // Keeps only the first associated person. With none, the list is set empty and the
            // FamilyExpand aid and personNo become empty strings; for example, a person with three
            // associates keeps just the first.
            if (personInfo.getAssociatedPersons() != null && personInfo.getAssociatedPersons().size() > 0) {
                associatedPerson = personInfo.getAssociatedPersons().get(0);
                aspList.add(associatedPerson);
            }
            personInfo.setAssociatedPersons(aspList);
            List<PersonInfo.FamilyExpand> familyExpandList = new ArrayList<>();
            PersonInfo.FamilyExpand fe = new PersonInfo.FamilyExpand();
            fe.setAid(associatedPerson != null ? String.valueOf(associatedPerson.getId()) : "");
            // The login account value is stored as the FamilyExpand id card number.
            fe.setIdCardNo(LoginModel.getLoginAccount());
            fe.setPersonNo(associatedPerson != null ? associatedPerson.getPersonNumber() : "");
            familyExpandList.add(fe);
            personInfo.setFamilyexpand(familyExpandList);
        }

        // The token is read even when personInfo is null, and a null personInfo is then encoded as
        // is.
        String token = LoginModel.readLoginAuthDTO().getToken();

        PersonInfoBase personInfoBase = new PersonInfoBase();
        personInfoBase.setToken(token);
        personInfoBase.setPersonInfo(personInfo);
        return JsonUtil.encode(personInfoBase).toString();
    }

    /**
     * Opens PdfActivity with the url field. Errors are caught here, so the caller acknowledges the
     * page even if the activity fails to start.
     */
    private void viewPdf(JSONObject json) {
        try {
            String url = json.getString("url");
            json.getString("titleName");

            Intent intent = new Intent();
            intent.setClass(getmContext(), PdfActivity.class);
            intent.putExtra("url", url);
            ((Activity) getmContext()).startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 挂号业务，显示密码框
     *
     * @param amount
     */
    private void showRegGridPwd(final Context context, final String personId, final String signNo, String amount, final String jsCallBackPrefix) {
        // Creates and sizes the dialog only on the first call; later calls reuse it and only
        // rebind its contents and listeners.
        if (dialogPassword == null) {
            dialogPassword = new Dialog(context, R.style.no_title_dialog_bg);
            dialogPassword.setCanceledOnTouchOutside(false);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            Window window = dialogPassword.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 80% of the screen width; for example, a 1080-pixel-wide screen gives 864
            // pixels after the int cast. Height wraps the content.
            lp.width = (int) (dm.widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.alpha = 1f; // 透明度
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            dialogPassword.setContentView(R.layout.view_dialog_insu_gridpwd);
        }
        final GridPasswordView gridPwdView = (GridPasswordView) dialogPassword.findViewById(R.id.gridPwdView);
        // The grid accepts digits only.
        gridPwdView.setPasswordType(PasswordType.NUMBER);
        gridPwdView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String s) {
                int passLength = s.length();
                // Verification fires as soon as the sixth character arrives. Shorter input does
                // nothing, and onInputFinish is left empty.
                if (passLength == 6) {
                    // Dismissing first triggers the dismiss listener, which clears the grid. s was
                    // already passed in, so verifySiPwd still receives all six digits.
                    dialogPassword.dismiss();
                    verifySiPwd(context, personId, signNo, s, jsCallBackPrefix);
                }
            }

            @Override
            public void onInputFinish(String s) {

            }
        });

        TextView textViewContent = (TextView) dialogPassword.findViewById(R.id.textViewContent);
        // Clears any text left over from an earlier show of the reused dialog.
        textViewContent.setText(null);

        TextView textViewAmount = (TextView) dialogPassword.findViewById(R.id.textViewAmount);
        // Shows the amount exactly as the page sent it in siPay.
        textViewAmount.setText(amount);
        ImageView close = (ImageView) dialogPassword.findViewById(R.id.imageViewClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the icon only dismisses the dialog, so the page receives no result
                // in that case.
                dialogPassword.dismiss();
            }
        });

        dialogPassword.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the keyboard immediately and once more 200 ms later. The Handler binds to
                // the calling thread's Looper, which the main thread supplies for dialog
                // callbacks.
                hideInputMethod(context, myWebView);
                gridPwdView.clearPassword();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideInputMethod(context, myWebView);
                    }
                }, 200);
            }
        });
        // Requests the keyboard to open together with the dialog, so digits can be typed at once.
        dialogPassword.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//显示键盘
        dialogPassword.show();
    }

    /**
     * 强制隐藏当前软键盘
     *
     * @param v
     */
    protected void hideInputMethod(Context context, View v) {
        // Uses the web view's window token; a view that is not attached to a window has no token,
        // and then nothing is hidden.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 校验支付密码
     *
     * @param personId
     * @param signNo
     * @param password
     */
    private void verifySiPwd(final Context context, String personId, String signNo, String password, final String jsCallBackPrefix) {
        // A new cookie store and service are built for each call. If the adapter returns null, the
        // method stops before showing the spinner and the page gets no reply.
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        PayInfoForH5 payInfoService = new NRestAdapter<PayInfoForH5>(context, HttpHelper.loadBaseHttpUrl(context), PayInfoForH5.class)
                .setCookie(cookieStore).create();
        if (payInfoService == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        NtPasswordValidRequest request = new NtPasswordValidRequest();
        request.setPersonId(personId);
        request.setSignNo(signNo);
        // The six digits are RSA-encrypted with PasswordUtil, and only the encrypted form is set
        // on the request.
        String encryptPassword = PasswordUtil.encryptByRSA(password);
        request.setPassword(encryptPassword);
        payInfoService.verifySiPwd(request, new NCallback<NtPasswordValidResponse>(context, NtPasswordValidResponse.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, NtPasswordValidResponse response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // A null response hides the spinner but sends nothing to the page.
                if (response != null) {
                    JSONObject jo = new JSONObject();
                    // A valid password yields result 1 with the server's password field as
                    // content; an invalid one yields result 0 with a fixed message.
                    if (response.getValidResult()) {
                        jo.put("result", "1");
                        jo.put("content", response.getPassword());
                    } else {
                        jo.put("result", "0");
                        jo.put("content", "支付密码输入错误");
                    }
                    // Closes the quoted argument opened by the prefix: prefix + {"result":"1",…} +
                    // "')" gives J2C.verifySiPayPwdResult('{…}').
                    String jsCallBackUrl = jsCallBackPrefix + jo.toJSONString() + "')";
                    myWebView.loadUrl(jsCallBackUrl);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errType, String errMsg, Throwable error) {
                // Only errType values from -9 to 9 show the message as a toast; for example,
                // errType 3 shows one, while errType 10 is only logged. The page is told in every
                // case.
                if (errType > -10 && errType < 10) {
                    if (StrUtil.isNotEmpty(errMsg)) {
                        android.widget.Toast.makeText(context, errMsg.trim(), Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("AppTenView", errMsg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                JSONObject jo = new JSONObject();
                jo.put("result", "0");
                jo.put("content", errMsg);
                String jsCallBackUrl = jsCallBackPrefix + jo.toJSONString() + "')";
                myWebView.loadUrl(jsCallBackUrl);
            }
        });
    }

    //获取用户当前的地理位置信息
    public void currentMapLocation() {
        // Without a network connection, the page is told at once with status -1 and no locator is
        // created.
        if (NetworkUtil.isOpenNetwork(context)) {
            location = new NGDLocation(context, new LocationResultListener() {
                @Override
                public void onLocationSuccess(final LocationData locationData) {
                    // Success reports status 0 together with the full location data.
                    getCurLocCallback("0", "", locationData);
                }

                @Override
                public void onLocationFailed() {
                    // On failure, finishLocation is called on the stored locator before status -1
                    // is reported.
                    location.finishLocation();
                    getCurLocCallback("-1", "获取定位信息失败", null);
                }
            });
            // The locator is initialised, configured with false, -1, -1 and then started; results
            // arrive through the listener above.
            location.initLocation();
            location.configLocation(false, -1, -1);
            location.startLocation();
        } else {
            android.widget.Toast.makeText(context, "网络似乎出了点儿问题", Toast.LENGTH_LONG).show();
            getCurLocCallback("-1", "网络问题或连接超时", null);
        }
    }

    /**
     * Status "0" is the only case that reads locationData, which is why the failure paths can pass
     * null.
     */
    private void getCurLocCallback(String status, String errorMsg, LocationData locationData) {
        JSONObject jsCallBack = new JSONObject();
        jsCallBack.put("status", status);
        jsCallBack.put("errorMsg", errorMsg);
        if ("0".equals(status)) {
            jsCallBack.put("country", locationData.getCountry());
            jsCallBack.put("province", locationData.getProvince());
            jsCallBack.put("city", locationData.getCity());
            jsCallBack.put("district", locationData.getDistrict());
            jsCallBack.put("street", locationData.getStreet());
            jsCallBack.put("number", locationData.getStreetNumber());
            jsCallBack.put("citycode", locationData.getCityCode());
            jsCallBack.put("adcode", locationData.getAdCode());
            jsCallBack.put("AOIName", locationData.getAoiName());
            jsCallBack.put("POIName", locationData.getAoiName());
            jsCallBack.put("address", locationData.getAddress());
            // Sent as "longitude,latitude", longitude first; for example, longitude 1.5 and
            // latitude 2.5 give "1.5,2.5".
            jsCallBack.put("location", locationData.getLongtitude() + "," + locationData.getLatitude());
        }
        // Unlike the password and token replies, the JSON is passed unquoted, as an object
        // literal.
        myWebView.loadUrl("javascript:J2C.onGetCurAddressSuccessed(" + jsCallBack.toJSONString() + ")");
    }

    /**
     * Fetches the server's payment parameters for an H5 order and either opens the native payment
     * screen or reports the failure to the page.
     */
    private void getParamsToPay(GetBusinessOrderRequest request, final String orderNum) {

        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        PayOnlineActivity.FetchInfo fetchService = new NRestAdapter<PayOnlineActivity.FetchInfo>(context, HttpHelper.loadBaseHttpUrl(context), PayOnlineActivity.FetchInfo.class)
                .setCookie(cookieStore).create();
        if (fetchService == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        fetchService.getParamsToPayForH5(request, new NCallback<GetBusinessOrderResponse>(context, GetBusinessOrderResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, GetBusinessOrderResponse response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // On success, PayOnlineActivity opens with the order and person data from the
                // response; this method sends the page no reply in that case, and a null response
                // sends nothing either.
                if (response != null) {
                    PayOnlineActivity.startActivityUnionH5(context,
                            response.getPayMethod(), AppSiWebViewActivity.class,
                            response.getOrderId(), response.getOrderType(), response.getPersonInfoEntity().getId(),
                            response.getHisRegisterEntity(), response.getHisBalanceInfoEntity(),
                            response.getMedStoreOrderEntity(), response.getHisInPrePayEntity(), null,
                            response.getHosId(), response.getSn(), response.getPersonInfoEntity(), orderNum);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errType, String errMsg, Throwable error) {
                if (errType > -10 && errType < 10) {
                    if (StrUtil.isNotEmpty(errMsg)) {
                        android.widget.Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("AppTenView", errMsg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A failed fetch reports payResult "1" with the error message under the original
                // orderNum.
                siAppPaymentCallback(orderNum, "1", errMsg);
            }
        });
    }

    //调起原生挂号缴费页面回调接口
    public void siAppPaymentCallback(String orderNum, String result, String errMsg) {
        // Public reply for Native.startSiAppPayment; within this class it is called only from the
        // fetch failure path above.
        JSONObject jo = new JSONObject();
        jo.put("orderNum", orderNum);
        jo.put("payResult", result);
        jo.put("payMsg", errMsg);
        myWebView.loadUrl("javascript:J2C.siAppPaymentResult(" + jo.toJSONString() + ")");
    }

    private void getSiResult(final Context context, String personId,
                             final String signNo, final String siBudget, final String jsCallBackPrefix) {
        // Looks up the person's insurance info first, because the result decides which password
        // check is used.
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);

        FetchSiResult fetchService = new NRestAdapter<FetchSiResult>(context, HttpHelper.loadBaseHttpUrl(context), com.neusoft.gopaynt.siquery.data.FetchSiResult.class)
                .setCookie(cookieStore).create();
        if (fetchService == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        fetchService.getSiInfoNoBalance(personId, new NCallback<PersonInfoEntity>(context, new TypeReference<PersonInfoEntity>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                if (response != null) {
                    String mgwId = response.getMgwId();
                    // An mgwId starting with LOCAL selects the in-app six-digit dialog; any other
                    // value goes to the verification page fetched by getPwdVerifyUrl.
                    if (mgwId.startsWith("LOCAL")) {
                        showRegGridPwd(context, personId, signNo, siBudget, jsCallBackPrefix);
                    } else {
                        getPwdVerifyUrl(context, response, jsCallBackPrefix);//医保验证密码地址
                    }
                } else {
                    // A null person response reports result 0 with a fixed message through the
                    // same prefix.
                    JSONObject jo = new JSONObject();
                    jo.put("result", "0");
                    jo.put("content", "查询人员信息出错");
                    String jsCallBackUrl = jsCallBackPrefix + jo.toJSONString() + "')";
                    myWebView.loadUrl(jsCallBackUrl);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errType, String errMsg, Throwable error) {
                // Unlike the other failure handlers, this one shows no toast; it only hides the
                // spinner and reports result 0.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                JSONObject jo = new JSONObject();
                jo.put("result", "0");
                jo.put("content", errMsg);
                String jsCallBackUrl = jsCallBackPrefix + jo.toJSONString() + "')";
                myWebView.loadUrl(jsCallBackUrl);
            }
        });
    }

    /**
     * 获取密码校验的访问路径
     *
     * @param context
     * @param entity
     * @param jsCallBackPrefix
     */
    private void getPwdVerifyUrl(final Context context, final PersonInfoEntity entity, final String jsCallBackPrefix) {
        // Fetches the verification page for the person and either sends the user to re-activation
        // or opens the page and waits for its result.
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        EpayNetOperate service = new NRestAdapter<EpayNetOperate>(context, HttpHelper.loadBaseHttpUrl(context), EpayNetOperate.class)
                .setCookie(cookieStore).create();
        if (service == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        service.getVerifyPwdURL(entity.getId(), new NCallback<String>(context, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, final String response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (response != null) {
                    // The response is compared with a fixed code string. On a match, the user sees
                    // a toast, EpayApplyActivity opens with the entity, and the page gets result 0
                    // straight away.
                    if ("500040".equals(response)) {
                        Toast.makeText(context, context.getString(R.string.epay_need_reactive), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setClass(context, EpayApplyActivity.class);
                        intent.putExtra("PersonInfoEntity", entity);
                        context.startActivity(intent);

                        JSONObject jo = new JSONObject();
                        jo.put("result", "0");
                        jo.put("content", context.getString(R.string.epay_need_reactive));
                        String jsCallBackUrl = jsCallBackPrefix + jo.toJSONString() + "')";
                        myWebView.loadUrl(jsCallBackUrl);
                    } else {
                        // Otherwise the response is passed to EpayWebviewActivity as page content.
                        // The result returns to tenOnActivityResult under request code 14, so both
                        // places must keep using the same code.
                        Intent intent = new Intent();
                        intent.setClass(context, EpayWebviewActivity.class);
                        intent.putExtra("HOME_PAGE_HTML", response);
                        intent.putExtra("HOME_PAGE_TITLE", 2);
                        intent.putExtra("HOME_PAGE_PERSON", entity);
                        ((AppSiWebViewActivity) context).startActivityForResult(intent, 14);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errType, String errMsg, Throwable error) {
                // Same -9 to 9 errType range as the other failure handlers decides whether a short
                // toast is shown; the page always gets result 0.
                if (errType > -10 && errType < 10) {
                    if (StrUtil.isNotEmpty(errMsg)) {
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                JSONObject jo = new JSONObject();
                jo.put("result", "0");
                jo.put("content", errMsg);
                String jsCallBackUrl = jsCallBackPrefix + jo.toJSONString() + "')";
                myWebView.loadUrl(jsCallBackUrl);
            }
        });
    }

    /**
     * Checks which of three map apps are installed and shows a menu in which missing apps get a
     * null listener. Choosing an entry hides the menu and launches that app's route URI.
     */
    private void startNavigation(final String longitude, final String latitude, final String destinationName) {
        boolean isBaidu = isNavigationApk(context, "com.baidu.BaiduMap");
        boolean isGaode = isNavigationApk(context, "com.autonavi.minimap");
        boolean isTencent = isNavigationApk(context, "com.tencent.map");
        View.OnClickListener baiduOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationMenuDialog.hideDialog();
                goToBaiduMap(context, longitude, latitude, destinationName);
            }
        };
        View.OnClickListener gaodeOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationMenuDialog.hideDialog();
                goToGaodeMap(context, longitude, latitude, destinationName);
            }
        };
        View.OnClickListener tencentOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationMenuDialog.hideDialog();
                goToTencentMap(context, longitude, latitude, destinationName);
            }
        };

        // A new menu dialog is created on each request and replaces the field that the listeners
        // read when they are clicked.
        navigationMenuDialog = NavigationMenuDialog.createDialog(context);
        navigationMenuDialog.showDialog(isBaidu ? baiduOnClick : null,
                isGaode ? gaodeOnClick : null,
                isTencent ? tencentOnClick : null);
    }

    /**
     * 跳转百度地图
     *
     * @param context
     * @param currentLongitude 经度
     * @param currentLatitude  纬度
     * @param destinationName  位置名称
     */
    private void goToBaiduMap(Context context, String currentLongitude, String currentLatitude, String destinationName) {
        // Rechecks installation when the entry is clicked; a missing app gives a toast instead of
        // starting an intent.
        if (!isNavigationApk(context, "com.baidu.BaiduMap")) {
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // Latitude comes before longitude in this URI, the reverse of the argument order; for
        // example, longitude 2 and latitude 1 give latlng:1,2.
        intent.setData(Uri
                .parse("baidumap://map/direction?destination=latlng:" +
                        currentLatitude + "," + currentLongitude + "|name:" + destinationName +
                        "&mode=driving&" +
                        "src=" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * 跳转高德地图
     *
     * @param context
     * @param currentLongitude 经度
     * @param currentLatitude  纬度
     * @param destinationName  位置名称
     */
    private void goToGaodeMap(Context context, String currentLongitude, String currentLatitude, String destinationName) {
        if (!isNavigationApk(context, "com.autonavi.minimap")) {
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_SHORT).show();
            return;
        }

        // Builds the navigation URI from fixed parts plus the destination; the intent below is
        // restricted to that one package.
        final StringBuffer buffer = new StringBuffer("androidamap://navi?sourceApplication=");
        buffer.append("amap");
        buffer.append("&lat=");
        buffer.append(currentLatitude);
        buffer.append("&lon=");
        buffer.append(currentLongitude);
        buffer.append("&keywords=" + destinationName);
        buffer.append("&dev=");
        buffer.append(0);
        buffer.append("&style=");
        buffer.append(2);

        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(buffer.toString()));
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    /**
     * 跳转腾讯地图
     *
     * @param context
     * @param currentLongitude 经度
     * @param currentLatitude  纬度
     * @param destinationName  位置名称
     */
    private void goToTencentMap(Context context, String currentLongitude, String currentLatitude, String destinationName) {
        if (!isNavigationApk(context, "com.tencent.map")) {
            Toast.makeText(context, "您尚未安装腾讯地图", Toast.LENGTH_SHORT).show();
            return;
        }

        // tocoord is latitude then longitude, as in the other route URIs.
        final StringBuffer buffer = new StringBuffer("qqmap://map/routeplan?type=drive");
        buffer.append("&tocoord=");
        buffer.append(currentLatitude);
        buffer.append(",");
        buffer.append(currentLongitude);
        buffer.append("&to=" + destinationName);
        // Unlike the previous method, this intent is not restricted to a package.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(buffer.toString())));
    }

    /**
     * 校验地图应用是否安装
     *
     * @param context
     * @param packageName 应用包名
     * @return true：已安装
     */
    public static boolean isNavigationApk(Context context, String packageName) {
        // Scans every installed package on each call and returns true on the first name match.
        // startNavigation calls this three times, and each goTo method calls it once more.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo pn = packages.get(i);
            if (pn.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void tenOnActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles its own request codes first; only code 14 is handled here.
        super.tenOnActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 14 is the request code that getPwdVerifyUrl uses when it opens the verification
            // page.
            case 14: {
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK with a non-empty verifyUrl extra reports result 1 with that URL;
                    // an empty or missing extra reports a password error.
                    String verifyUrl = data.getStringExtra("verifyUrl");
                    JSONObject jo = new JSONObject();
                    if (StrUtil.isNotEmpty(verifyUrl)) {
                        jo.put("result", "1");
                        jo.put("content", verifyUrl);
                    } else {
                        jo.put("result", "0");
                        jo.put("content", "医保电子凭证密码输入错误");
                    }
                    String jsCallBackUrl = "javascript:J2C.verifySiPayPwdResult('" + jo.toJSONString() + "')";
                    myWebView.loadUrl(jsCallBackUrl);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    JSONObject jo = new JSONObject();
                    jo.put("result", "0");
                    jo.put("content", "用户取消密码输入");
                    String jsCallBackUrl = "javascript:J2C.verifySiPayPwdResult('" + jo.toJSONString() + "')";
                    myWebView.loadUrl(jsCallBackUrl);
                }
                break;
            }
        }
    }

    /**
     * Empty overrides: the parent's timer resume and pause are replaced with no-ops.
     */
    @Override
    public void tenResumeTimers() {
    }

    @Override
    public void tenPauseTimers() {

    }
}
