/*
 * Presents a sign-in screen that takes an account and password or hands off to QQ or WeChat
 * authorization, and turns a successful server reply into a stored session. onCreate binds views,
 * then initData reads the intent, loads saved account history and builds the third-party clients.
 * Only after that does initEvent attach listeners, so a prefilled history name is written before
 * the account watcher that would reset username exists. All three login paths call the
 * AccountUnify service and meet in loginSuccess, which stores tokens through LoginModel,
 * broadcasts the login, notifies the LoginAgent and finishes. The account box may show only a
 * masked value while username holds the real one, and any edit to the box resets it.
 */
package com.neusoft.gopaynt.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.account.adapter.AccHistoryAdapter;
import com.neusoft.gopaynt.account.data.QQLoginRequest;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.AccountUnify;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.account.data.AuthDTO;
import com.neusoft.gopaynt.function.account.data.AuthExtra;
import com.neusoft.gopaynt.function.account.data.LoginData;
import com.neusoft.gopaynt.function.account.data.LoginResponseData;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.client.Header;

/**
 * 用户登陆界面
 */
public class LoginActivity extends SiActivity {

    /**
     * Intent extra key read by getIntentData. When it is false the first saved account is not
     * prefilled and focus goes to the account box. It defaults to true when absent.
     */
    public static final String DISPLAY_LASTEST_USERNAME = "displayUserName";
    /**
     * Upper bound on rows in the history drop-down; with five saved accounts only the first three
     * appear.
     */
    private static final int DISPLAY_HISTORY_ACC = 3;
    /**
     * Set in onCreate and cleared in onDestroy, so instance() returns null before creation and
     * after destruction.
     */
    private static LoginActivity instance;

    private ImageView imageViewBack;
    private ImageView imageDelPhoneNo, imageDelPwd, imageHidePwd;

    private EditText editTextPwd;
    private Button buttonLogin;

    /**
     * When filled from history this box shows a masked value, while the real account sits in
     * username.
     */
    private EditText autoCompleteTextViewAcc;
    private ImageView imageHistory;
    private TextView textViewRegister, textViewFindPwd;
    private TextView textViewQQ, textViewWechat;
    private ListView listViewHistory;

    /**
     * Unmasked account picked from history, or null when the user typed it; checkInput falls back
     * to the box text when this is empty. Every change to the box sets it back to null through
     * accTextWatcher.
     */
    private String username = null;

    /**
     * Copy of the DISPLAY_LASTEST_USERNAME extra; initAutoComplete uses it to decide whether to
     * prefill the first history entry.
     */
    private boolean displayUserName = true;

    /**
     * State for the eye toggle; true means password characters are masked.
     */
    private boolean isHidden = true;

    private DrugLoadingDialog loadingDialog;

    /**
     * Callback of whoever opened this screen; told of success, failure or cancel, and dropped in
     * onDestroy.
     */
    private LoginAgent agent;

    /**
     * Masked history strings given to adapter, in the same order as the first entries of
     * realHistories, so a row position indexes realHistories directly.
     */
    private List<String> listData;

    private AccHistoryAdapter adapter;

    /**
     * Unmasked accounts split from the comma-separated "pref_history" preference; stays null when
     * that preference is absent.
     */
    private String[] realHistories;

    /**
     * Kept in a field so the history row click can detach it while writing masked text, which
     * would otherwise reset username.
     */
    private TextWatcher accTextWatcher;

    /**
     * WeChat client created in initData; being public and static, it can be reached without a
     * reference to this activity.
     */
    public static IWXAPI wxApi;
    private Tencent mTencentQQ;
    /**
     * Shared by the QQ login call and by onActivityResult, which forwards the SDK result back into
     * it.
     */
    private IUiListener iqqListener;

    public static LoginActivity instance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        agent = LoginManager.getAgent();
        setContentView(R.layout.activity_login);

        initView();

        // Order matters: initData prefills the account box before initEvent adds accTextWatcher,
        // so that setText does not null username.
        initData();

        initEvent();
    }

    @Override
    protected void initView() {

        autoCompleteTextViewAcc = (EditText) findViewById(R.id.autoCompleteTextViewAcc);

        imageHistory = (ImageView) findViewById(R.id.imageHistory);

        editTextPwd = (EditText) findViewById(R.id.editTextPwd);

        buttonLogin = (Button) findViewById(R.id.buttonLogin);

        textViewRegister = (TextView) findViewById(R.id.textViewRegister);

        textViewFindPwd = (TextView) findViewById(R.id.textViewFindPwd);

        listViewHistory = (ListView) findViewById(R.id.listViewHistory);

        // One loading dialog is reused by every login path; each shows it before a request and
        // each callback hides it only if it is showing.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

        imageDelPhoneNo = (ImageView) findViewById(R.id.imageDelPhoneNo);

        imageDelPwd = (ImageView) findViewById(R.id.imageDelPass);

        imageHidePwd = (ImageView) findViewById(R.id.imageHidePwd);

        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);

        textViewQQ = (TextView) findViewById(R.id.textViewQQ);

        textViewWechat = (TextView) findViewById(R.id.textViewWechat);
    }

    @Override
    protected void initData() {

        // Must run before initAutoComplete, which reads displayUserName.
        getIntentData();

        initAutoComplete();

        // The clear-password icon starts hidden because the password box starts empty; the
        // password watcher shows it later.
        imageDelPwd.setVisibility(View.GONE);

        mTencentQQ = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        // Receives the QQ authorization result. onComplete reads "access_token" and "openid" and
        // sends them to the server via loginQQ; if the result is not a JSONObject or lacks either
        // key, the exception is caught, the spinner hidden and a retry toast shown.
        iqqListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {

                JSONObject jsonObject = (JSONObject) o;
                try {
                    QQLoginRequest qqLoginRequest = new QQLoginRequest();
                    qqLoginRequest.setAccessToken(jsonObject.getString("access_token"));
                    qqLoginRequest.setOpenid(jsonObject.getString("openid"));
                    loginQQ(qqLoginRequest);
                } catch (Exception e) {

                    if (null != loadingDialog && loadingDialog.isShow()) loadingDialog.hideLoading();

                    Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(UiError uiError) {
                // Error and cancel both mark the login failed in LoginModel and report to the
                // agent, while the catch branch above only informs the user.
                if (null != loadingDialog && loadingDialog.isShow()) loadingDialog.hideLoading();

                String error = uiError.errorMessage;

                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();

                LogUtil.e("LoginActivity", error);

                LoginModel.Instance(LoginActivity.this).setLoginFailed();

                if (null != agent) agent.onLoginFail(error);
            }

            @Override
            public void onCancel() {

                if (null != loadingDialog && loadingDialog.isShow()) loadingDialog.hideLoading();

                Toast.makeText(LoginActivity.this, "登录被取消", Toast.LENGTH_LONG).show();

                LogUtil.e("LoginActivity", "登录被取消");

                LoginModel.Instance(LoginActivity.this).setLoginFailed();

                if (null != agent) agent.onLoginFail("登录被取消");
            }
        };

        // The client is registered under the same app id it was created with; the WeChat button
        // uses it to send SendAuth requests.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void initEvent() {

        // checkInput also resolves username, so it must run before doLogin.
        buttonLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (checkInput()) {

                    hideInputMethod();

                    doLogin();
                }
            }
        });

        // The Done key acts like the login button. It returns true for IME_ACTION_DONE even when
        // input is invalid, so that key is always consumed; other actions return false and fall
        // through.
        editTextPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断actionId是否为完成键
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    hideInputMethod();

                    if (checkInput()) {

                        hideInputMethod();

                        doLogin();
                    }

                    return true;
                }

                return false;
            }
        });

        editTextPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Shows the clear icon only while the password box holds text.
                if (editTextPwd.getText().length() > 0) {

                    imageDelPwd.setVisibility(View.VISIBLE);
                } else {

                    imageDelPwd.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imageDelPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Emptying the box fires the watcher above, which hides this icon again.
                editTextPwd.setText(null);
            }
        });

        // Starts RegisterActivity, cancels the agent and closes this screen; unlike the
        // find-password link it does not call LoginManager.cancel.
        textViewRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);

                if (null != agent)
                    agent.onCancel();

                finish();
            }
        });

        textViewFindPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, FindPwdActivity.class);
                startActivity(intent);

                // LoginManager.cancel runs only when an agent exists.
                if (null != agent) {
                    agent.onCancel();
                    LoginManager.cancel();
                }
                finish();
            }
        });

        // Toggles the history drop-down; the arrow points down when closed and up when open, and
        // the adapter is refreshed only when there are entries.
        imageHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInputMethod();
                if (listViewHistory.getVisibility() == View.VISIBLE) {

                    listViewHistory.setVisibility(View.GONE);
                    imageHistory.setImageResource(R.drawable.arrow_big_dn);
                } else {

                    listViewHistory.setVisibility(View.VISIBLE);
                    if (listData != null && listData.size() > 0) {

                        adapter.notifyDataSetChanged();
                    }

                    imageHistory.setImageResource(R.drawable.arrow_big_up);
                }
            }
        });

        // Tapping the account box closes the history list and matches the clear icon to whether
        // the box has text.
        autoCompleteTextViewAcc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listViewHistory.setVisibility(View.GONE);
                imageHistory.setImageResource(R.drawable.arrow_big_dn);
                if (autoCompleteTextViewAcc.getText().length() > 0) {

                    imageDelPhoneNo.setVisibility(View.VISIBLE);
                } else {

                    imageDelPhoneNo.setVisibility(View.GONE);
                }
            }
        });

        // Keeps the clear icon in step with the text and drops any history-picked username on each
        // edit, so an edited box is read afresh by checkInput.
        accTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (autoCompleteTextViewAcc.getText().length() > 0) {

                    imageDelPhoneNo.setVisibility(View.VISIBLE);
                } else {

                    imageDelPhoneNo.setVisibility(View.GONE);
                }
                username = null;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A value with '*' anywhere but at its end is wiped: "ab*c" is cleared, "abc*" is
                // kept. The nested setText(null) re-enters this watcher with empty text, which
                // fails the test, so it recurses only once.
                if (s.toString().contains("*") && !s.toString().endsWith("*")) {
                    autoCompleteTextViewAcc.setText(null);
                    imageDelPhoneNo.setVisibility(View.GONE);
                }
                username = null;
            }
        };

        autoCompleteTextViewAcc.addTextChangedListener(accTextWatcher);

        // Resets text and username, closes the history list and returns focus to the account box.
        imageDelPhoneNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                autoCompleteTextViewAcc.setText(null);
                username = null;
                listViewHistory.setVisibility(View.GONE);
                imageHistory.setImageResource(R.drawable.arrow_big_dn);
                makeUserFocus();
            }
        });

        // Switches between plain and masked password display, with the icon showing the new state.
        imageHidePwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isHidden) {

                    imageHidePwd.setImageResource(R.drawable.ico_pass_show);
                    editTextPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isHidden = false;
                } else {

                    imageHidePwd.setImageResource(R.drawable.ico_pass_hide);
                    editTextPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isHidden = true;
                }
                // Puts the cursor back at the end of the text after the transformation changes.
                editTextPwd.setSelection(editTextPwd.getText().length());
            }
        });

        imageViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        // Starts WeChat authorization. The spinner shown here is hidden later in onNewIntent,
        // either by loginWeixin when a code arrives or directly when none does.
        textViewWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((null != loadingDialog) && !loadingDialog.isShow()) {
                    loadingDialog.showLoading(null);
                }

                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "neusoft_gopay_app";
                wxApi.sendReq(req);
            }
        });

        textViewQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // QQ login is requested only when the SDK has no valid session; with a valid one a
                // tap does nothing.
                if (!mTencentQQ.isSessionValid()) {
                    if ((null != loadingDialog) && !loadingDialog.isShow()) {
                        loadingDialog.showLoading(null);
                    }

                    // The SDK reports back through onActivityResult, which passes the data to
                    // iqqListener.
                    mTencentQQ.login(LoginActivity.this, "get_user_info", iqqListener);
                }
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Without an intent displayUserName keeps its default of true.
        if (intent == null) return;
        displayUserName = intent.getBooleanExtra(DISPLAY_LASTEST_USERNAME, true);
    }

    /**
     * Hides the keyboard and closes the activity, then cancels the agent and LoginManager state if
     * an agent exists.
     */
    @Override
    public void onBackPressed() {

        super.hideInputMethod();
        super.onBackPressed();
        if (null != agent) {
            agent.onCancel();
            LoginManager.cancel();
        }
    }

    /**
     * Drops the agent and the static instance so neither is held after the activity ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != agent)
            agent = null;

        if (null != instance)
            instance = null;
    }

    /**
     * Resolves username and validates both fields, returning true only when both are non-empty. A
     * history-picked username is upper-cased; a typed one is read from the box, upper-cased and
     * trimmed, so " ab12 " becomes "AB12". The password is trimmed. The toast names the empty
     * field, or both.
     */
    protected boolean checkInput() {
        if (StrUtil.isEmpty(username)) {

            this.username = autoCompleteTextViewAcc.getText().toString().toUpperCase().trim();
        } else {

            this.username = username.toUpperCase();
        }
        String password = editTextPwd.getText().toString().trim();

        boolean userNameValid = StrUtil.isNotEmpty(username);
        boolean pwdValid = StrUtil.isNotEmpty(password);
        if (!userNameValid && !pwdValid) {
            Toast.makeText(this, getString(R.string.error_account_no_idcard_pwd), Toast.LENGTH_LONG).show();
        } else if (!userNameValid) {
            Toast.makeText(this, getString(R.string.error_account_no_idcard), Toast.LENGTH_LONG).show();
        } else if (!pwdValid) {
            Toast.makeText(this, getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
        }

        return userNameValid && pwdValid;
    }

    /**
     * Sends the username resolved by checkInput and the trimmed password, passed through
     * PasswordUtil.encryptByRSA, to the login endpoint.
     */
    private void doLogin() {

        if (null != loadingDialog && !loadingDialog.isShow()) {

            loadingDialog.showLoading(null);
        }

        AccountUnify service = new NRestAdapter<AccountUnify>(LoginActivity.this, HttpHelper.loadBaseHttpUrl(LoginActivity.this),
                AccountUnify.class).create();
        if (service == null) return;

        String password = editTextPwd.getText().toString().trim();
        service.login(username, PasswordUtil.encryptByRSA(password), new NCallback<LoginResponseData>(this, LoginResponseData.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> header, LoginResponseData loginResponseData) {

                if (null != loadingDialog && loadingDialog.isShow()) loadingDialog.hideLoading();

                // A successful call with no body counts as failure: an error toast is shown and
                // the agent gets onLoginFail.
                if (null != loginResponseData) {

                    loginSuccess(loginResponseData, username);
                } else {

                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.activity_login_login_error), Toast.LENGTH_LONG).show();
                    if (null != agent) {
                        agent.onLoginFail(getResources().getString(R.string.activity_login_login_error));
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, List<Header> header, int erroeCode, String errorMsg, Throwable e) {

                if (null != loadingDialog && loadingDialog.isShow()) loadingDialog.hideLoading();

                // The server message is preferred and an empty one falls back to the retry string;
                // failure also marks LoginModel failed and informs the agent.
                String result = errorMsg;

                if (StrUtil.isEmpty(result)) {

                    result = getString(R.string.activity_login_login_retry);
                }

                Toast.makeText(LoginActivity.this, result, Toast.LENGTH_LONG).show();

                LogUtil.e("LoginActivity", result);

                LoginModel.Instance(LoginActivity.this).setLoginFailed();

                if (null != agent) {
                    agent.onLoginFail(result);
                }
            }
        });
    }

    /**
     * Exchanges the WeChat authorization code for a session. The spinner is hidden if the service
     * cannot be built, and a failure shows a toast and a log line without touching LoginModel or
     * the agent.
     */
    private void loginWeixin(final String code) {

        AccountUnify service = new NRestAdapter<AccountUnify>(LoginActivity.this, HttpHelper.loadBaseHttpUrl(LoginActivity.this),
                AccountUnify.class).create();
        if (service == null) {
            if (null != loadingDialog && loadingDialog.isShow()) {
                loadingDialog.hideLoading();
            }
            return;
        }

        service.loginWeixin(code, new NCallback<LoginResponseData>(this, LoginResponseData.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> header, LoginResponseData loginResponseData) {

                if (null != loadingDialog && loadingDialog.isShow()) loadingDialog.hideLoading();

                if (null != loginResponseData) {

                    // This path has no account name, so an empty string goes to loginSuccess and
                    // from there into history and login info.
                    loginSuccess(loginResponseData, "");
                } else {

                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.activity_login_login_error), Toast.LENGTH_LONG).show();
                    if (null != agent) {
                        agent.onLoginFail(getResources().getString(R.string.activity_login_login_error));
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, List<Header> header, int erroeCode, String errorMsg, Throwable e) {

                if (null != loadingDialog && loadingDialog.isShow()) loadingDialog.hideLoading();

                String result = errorMsg;

                if (StrUtil.isEmpty(result)) {

                    result = "登录失败，请稍后再试";
                }

                Toast.makeText(LoginActivity.this, result, Toast.LENGTH_LONG).show();

                LogUtil.e("LoginActivity", result);

            }
        });

    }

    /**
     * Same flow as loginWeixin, with the QQ token and openid sent as the request body.
     */
    private void loginQQ(final QQLoginRequest qqLoginRequest) {

        AccountUnify service = new NRestAdapter<AccountUnify>(LoginActivity.this, HttpHelper.loadBaseHttpUrl(LoginActivity.this),
                AccountUnify.class).create();
        if (service == null) {
            if (null != loadingDialog && loadingDialog.isShow()) {
                loadingDialog.hideLoading();
            }
            return;
        }

        service.loginQQ(qqLoginRequest, new NCallback<LoginResponseData>(this, LoginResponseData.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> header, LoginResponseData loginResponseData) {

                if (null != loadingDialog && loadingDialog.isShow()) loadingDialog.hideLoading();

                if (null != loginResponseData) {

                    loginSuccess(loginResponseData, "");
                } else {

                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.activity_login_login_error), Toast.LENGTH_LONG).show();
                    if (null != agent) {
                        agent.onLoginFail(getResources().getString(R.string.activity_login_login_error));
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, List<Header> header, int erroeCode, String errorMsg, Throwable e) {

                if (null != loadingDialog && loadingDialog.isShow()) loadingDialog.hideLoading();

                String result = errorMsg;

                if (StrUtil.isEmpty(result)) {

                    result = "登录失败，请稍后再试";
                }

                Toast.makeText(LoginActivity.this, result, Toast.LENGTH_LONG).show();

                LogUtil.e("LoginActivity", result);

            }
        });

    }

    /**
     * Builds an AuthDTO from the token fields of LoginData and stores it through LoginModel, with
     * the login type always Mobile whatever path led here. A user level of "1" maps to "l2"; any
     * other value, null included, maps to "l1". History, extra member info and push setup follow.
     */
    private void loginSuccess(LoginResponseData loginResponseData, String username) {

        LoginData loginData = loginResponseData.getLoginData();
        AuthDTO policy = new AuthDTO();
        policy.setFine(true);
        policy.setExpires(loginData.getExpires_in());
        policy.setRefreshToken(loginData.getRefresh_token());
        policy.setToken(loginData.getAccess_token());
        policy.setPublicid(loginResponseData.getUid());
        AuthExtra policyExt = new AuthExtra(loginResponseData.getSiTypeCode(), loginResponseData.getSiTypeName());
        LoginModel.Instance(LoginActivity.this).setLoginInfo(LoginModel.LoginType.Mobile.toString(), "1".equals(loginResponseData.getUserLevel()) ? "l2" : "l1",
                policyExt, username, true, policy, loginData.getUser());
        LoginModel.Instance(LoginActivity.this).saveHistory(username);
        LoginModel.Instance(LoginActivity.this).saveExtInfo(loginResponseData.getComMemberInfo());

        LoginModel.Instance(LoginActivity.this).initMsgPush();

        Intent intent_login = new Intent();// 定义Intent对象
        intent_login.setAction("MAINACTIVITY_LOGIN_ACTION"); // 定义Action标识
        intent_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tells receivers registered for this action that a login happened.
        sendBroadcast(intent_login);       //发送广播

        // onLoginSuccess runs before execute, and the screen closes after both.
        if (null != agent) {
            agent.onLoginSuccess();

            agent.execute();
        }
        finish();
    }

    //下拉缓存记录
    private void initAutoComplete() {

        listData = new ArrayList<String>();

        adapter = new AccHistoryAdapter(this, listData);
        listViewHistory.setAdapter(adapter);

        // A null preference means no saved accounts: the arrow and clear icon are hidden, focus
        // goes to the account box, and the method returns before realHistories or the row click
        // listener are set.
        String pref_history = AppGlobalHelper.getSharePrefStr(this, "pref_history");

        if (null == pref_history) {

            imageHistory.setVisibility(View.GONE);

            imageDelPhoneNo.setVisibility(View.GONE);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    makeUserFocus();
                }
            }, 200);

            return;
        } else {

            realHistories = pref_history.split(",");

            // Caps rows at DISPLAY_HISTORY_ACC: "a,b,c,d" gives four entries but three rows.
            int length = realHistories.length <= DISPLAY_HISTORY_ACC ? realHistories.length : DISPLAY_HISTORY_ACC;
            listData.clear();
            for (int i = 0; i < length; i++) {

                String history = realHistories[i];
                // Entries longer than 11 characters use ID masking and those of 11 or fewer use
                // mobile masking, so an 18-character entry goes to getMaskedIdNo and an
                // 11-character one to getMaskedMobileNo.
                if (history.length() > 11) {
                    listData.add(StringUtil.getMaskedIdNo(history));
                } else {
                    listData.add(StrUtil.getMaskedMobileNo(history));
                }
            }

        }

        listViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                listViewHistory.setVisibility(View.GONE);
                imageHistory.setImageResource(R.drawable.arrow_big_dn);
                // The row position matches the realHistories index because listData was filled in
                // order from index 0.
                username = realHistories[position];

                // The watcher is detached while the masked text is written so username survives,
                // then attached again.
                autoCompleteTextViewAcc.removeTextChangedListener(accTextWatcher);

                if (username.length() > 11) {
                    autoCompleteTextViewAcc.setText(StringUtil.getMaskedIdNo(username));
                } else {
                    autoCompleteTextViewAcc.setText(StrUtil.getMaskedMobileNo(username));
                }

                autoCompleteTextViewAcc.setSelection(autoCompleteTextViewAcc.getText().toString().length());
                autoCompleteTextViewAcc.addTextChangedListener(accTextWatcher);

                imageDelPhoneNo.setVisibility(View.VISIBLE);
            }
        });

        // Prefill path: the first entry becomes username and is shown masked, and focus moves to
        // the password box 200 ms later on the main looper.
        if (displayUserName && realHistories.length > 0) {

            username = realHistories[0];

            if (username.length() > 11) {
                autoCompleteTextViewAcc.setText(StringUtil.getMaskedIdNo(username));
            } else {
                autoCompleteTextViewAcc.setText(StrUtil.getMaskedMobileNo(username));
            }

            imageHistory.setVisibility(realHistories.length > 0 ? View.VISIBLE : View.GONE);

            imageDelPhoneNo.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    makePwdFocus();
                }
            }, 200);
        } else {

            // Without a prefill, focus goes to the account box instead.
            imageHistory.setVisibility(realHistories.length > 0 ? View.VISIBLE : View.GONE);

            imageDelPhoneNo.setVisibility(View.GONE);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    makeUserFocus();
                }
            }, 200);
        }

    }

    /**
     * setFocusableInTouchMode comes first because a view that is not focusable in touch mode
     * ignores requestFocus while the device is in touch mode.
     */
    private void makeUserFocus() {
        // 把焦点移到账号输入框上
        autoCompleteTextViewAcc.setFocusableInTouchMode(true);
        autoCompleteTextViewAcc.requestFocus();
    }

    private void makePwdFocus() {
        // 把焦点移到密码框上
        editTextPwd.setFocusableInTouchMode(true);
        editTextPwd.requestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Forwards results to the QQ SDK so iqqListener learns the outcome of the login started from
     * the QQ button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Tencent.onActivityResultData(requestCode, resultCode, data, iqqListener);
    }

    /**
     * A non-empty "code" extra starts loginWeixin, which hides the spinner itself; any other new
     * intent just hides the spinner left by the WeChat button.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (null != intent) {

            String weixinCode = intent.getStringExtra("code");

            if (StrUtil.isNotEmpty(weixinCode)) {
                loginWeixin(weixinCode);
                return;
            }
        }

        if (null != loadingDialog && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }
}
