/*
 * Signs in the most recently used account with a drawn gesture pattern. The gesture view reports
 * each finished pattern through gestureVerify, which joins its points into one string and sends it
 * RSA-encrypted together with the account and a device id. On success, tokens, user data and
 * history are stored through LoginModel, a login broadcast is sent, and the LoginAgent from
 * LoginManager is notified. On failure, the gesture view is reset and the agent receives the
 * error. A static field exposes the live instance until onDestroy clears it.
 */
package com.neusoft.gopaynt.gesturelock;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.account.LoginActivity;
import com.neusoft.gopaynt.account.RegisterActivity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.NetworkUtil;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.account.data.AuthDTO;
import com.neusoft.gopaynt.function.account.data.AuthExtra;
import com.neusoft.gopaynt.function.account.data.LoginData;
import com.neusoft.gopaynt.function.account.data.LoginResponseData;
import com.neusoft.gopaynt.gesturelock.net.GestureNetOperate;
import com.neusoft.gopaynt.gesturelock.view.GopayGestureView;

import java.util.List;

import retrofit.client.Header;

public class GestureLoginActivity extends SiActivity implements GopayGestureView.GestureCallBack {
    /**
     * Set in onCreate and cleared in onDestroy, so instance() returns null whenever no screen is
     * alive.
     */
    private static GestureLoginActivity instance;
    private GopayGestureView gestureView;
    private TextView textViewAcc, textViewTip, textViewRegister;
    private TextView textViewSwitch;
    private ImageView imageViewBack;
    
    // 账号相关
    private String acc; // 电话号码或身份证号
    
    /**
     * Receives success, failure and cancel events; it may be null, so every use is guarded.
     */
    private LoginAgent agent;
    
    // 进度条
    private DrugLoadingDialog loadingDialog;
    
    // 获取当前对象
    public static GestureLoginActivity instance() {
        return instance;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        agent = LoginManager.getAgent();
        setContentView(R.layout.activity_login_gesture);
        initView();
        initData();
        initEvent();
    }
    
    @Override
    protected void initView() {
        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        gestureView = (GopayGestureView) findViewById(R.id.gestureView);
        textViewAcc = (TextView) findViewById(R.id.textViewAcc);
        textViewTip = (TextView) findViewById(R.id.textViewTip);
        textViewRegister = (TextView) findViewById(R.id.textViewRegister);
        textViewSwitch = (TextView) findViewById(R.id.textViewSwitch);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }
    
    @Override
    protected void initData() {
        gestureView.setGestureCallBack(this);
        gestureView.setState(100);

        // 首先显示登录过的账号
        textViewTip.setText(getString(R.string.view_gesture_login));
        // acc is assigned here from the saved history and is later used as the login account. With
        // no history it stays null, or empty if the first entry is blank, and no account is shown.
        if (StrUtil.isNotEmpty(acc = getLastUser())) {
            // Values longer than 11 characters are masked as ID numbers and shorter ones as mobile
            // numbers; for example, an 18-character value goes through getMaskedIdNo and an
            // 11-digit one through getMaskedMobileNo.
            if (acc.length() > 11) {
                textViewAcc.setText(StringUtil.getMaskedIdNo(acc));
            } else {
                textViewAcc.setText(StrUtil.getMaskedMobileNo(acc));
            }
        }
    }
    
    @Override
    protected void initEvent() {
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GestureLoginActivity.this.onBackPressed();
            }
        });
        textViewRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(GestureLoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                // Opening registration cancels the pending login for the agent. The switch link
                // below opens password login in a new task without cancelling it.
                if (agent != null) {
                    agent.onCancel();
                }
                finish();
            }
        });
        textViewSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(GestureLoginActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        super.hideInputMethod();
        // After the screen finishes, the agent is told of the cancel and LoginManager.cancel is
        // called.
        super.onBackPressed();
        if (agent != null) {
            agent.onCancel();
            LoginManager.cancel();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (agent != null) {
            agent = null;
        }
        if (instance != null) {
            instance = null;
        }
    }
    
    @Override
    public void gestureVerify(List<GopayGestureView.GestureBean> gestureBeanList) {
        // Joins each point's toString in drawing order; for example, three points that print as
        // "a", "b" and "c" give "abc". An empty list gives "", which is still sent.
        String pw = "";
        for (GopayGestureView.GestureBean gestureBean : gestureBeanList) {
            pw += gestureBean.toString();
        }
        doLogin(pw);
    }
    
    @Override
    public void gestureToast(String toastStr, boolean format_color) {
        textViewTip.setText(toastStr);
        // true marks an error: the text turns red and shakes sideways for 300 ms through offsets
        // 0, -24, 24, -12, 12, 0. false shows the text in gray.
        if (format_color) {
            textViewTip.setTextColor(getResources().getColor(R.color.main_text_color_red));
            ObjectAnimator animator = ObjectAnimator.ofFloat(textViewTip, "translationX", 0, -24, 24, -12, 12, 0);
            animator.setDuration(300);
            animator.start();
        } else {
            textViewTip.setTextColor(getResources().getColor(R.color.gray_orginal));
        }
    }
    
    @Override
    public void gestureResultListener(int type, List<GopayGestureView.GestureBean> gestureBeanList, boolean cleared) {
    }
    
    // 获取历史登录账号
    private String getLastUser() {
        // History is a comma-separated preference string and the first entry is taken, so "a,b"
        // yields "a" and a stored "" yields "".
        String history = AppGlobalHelper.getSharePrefStr(this, "pref_history");
        if (history == null) {
            return null;
        }
        String[] strs = history.split(",");
        return strs[0];
    }
    
    // 手势登录
    private void doLogin(String pw) {
        String repertoryIP = HttpHelper.loadBaseHttpUrl(this);
        // The service is built against the stored base URL; if creation returns null, the login is
        // dropped with no progress shown and no agent call.
        GestureNetOperate operate = new NRestAdapter<GestureNetOperate>(this, repertoryIP, GestureNetOperate.class).create();
        if (operate == null) {
            return;
        }
        // 加载进度条
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // 请求
        operate.gestureLogin(acc, PasswordUtil.encryptByRSA(pw), NetworkUtil.getIMEIOrUuid(this),
                new NCallback<LoginResponseData>(this, LoginResponseData.class) {
                    @Override
                    public void onSuccess(int i, List<Header> headerList, LoginResponseData entity) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // A null body counts as a failure: the gesture view is reset and the agent
                        // gets the generic gesture-login error text.
                        if (entity != null) {
                            loginSuccess(entity, acc); // 登录成功
                        } else {
                            gestureView.verifyFailed();
                            if (agent != null) {
                                agent.onLoginFail(getResources()
                                        .getString(R.string.activity_gesture_login_err)); // 登录失败
                            }
                        }
                    }
                    
                    @Override
                    public void onFailure(int i, List<Header> headerList, int errorCode, String errorInfo, Throwable t) {
                        // 隐藏进度条
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // 记录错误
                        if (StrUtil.isEmpty(errorInfo)) {
                            // Missing or empty error text falls back to the retry string before it
                            // is logged and passed to the agent.
                            errorInfo = getString(R.string.activity_login_login_retry);
                        }
                        LogUtil.e("GestureLoginActivity", errorInfo);
                        gestureView.verifyFailed();
                        // 登录失败
                        if (agent != null) {
                            agent.onLoginFail(errorInfo);
                        }
                    }
                });
    }
    
    // 登录成功
    private void loginSuccess(LoginResponseData entity, String acc) {
        // token
        LoginData dataEntity = entity.getLoginData();
        // The auth record takes the access and refresh tokens and the expiry from the login data,
        // and the user id from the response. setLoginInfo then maps user level "1" to "l2" and any
        // other value to "l1".
        AuthDTO authDTO = new AuthDTO();
        authDTO.setFine(true);
        authDTO.setExpires(dataEntity.getExpires_in());
        authDTO.setRefreshToken(dataEntity.getRefresh_token());
        authDTO.setToken(dataEntity.getAccess_token());
        // 用户ID
        authDTO.setPublicid(entity.getUid());
        // 参保类型
        AuthExtra extraDTO = new AuthExtra(entity.getSiTypeCode(), entity.getSiTypeName());
        // 存储用户信息
        LoginModel.Instance(this)
                .setLoginInfo(LoginModel.LoginType.Mobile.toString(),
                        "1".equals(entity.getUserLevel()) ? "l2" : "l1", extraDTO,
                        acc, true, authDTO, dataEntity.getUser());
        // 纪录本地登录纪录
        LoginModel.Instance(this).saveHistory(acc);
        // 存储扩展信息
        LoginModel.Instance(this).saveExtInfo(entity.getComMemberInfo());
        // 初始化消息推送服务
        LoginModel.Instance(this).initMsgPush();
        // 发送登录广播
        Intent intent = new Intent();
        // Components registered for this action are told that a login has happened.
        intent.setAction("MAINACTIVITY_LOGIN_ACTION");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendBroadcast(intent);
        // 回调登录成功
        if (agent != null) {
            // Success is reported first, then execute is called on the agent, and only after that
            // does the screen finish.
            agent.onLoginSuccess();
            agent.execute();
        }
        finish();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // 隐藏进度条
        if (loadingDialog != null && loadingDialog.isShow()) {
            // A new intent only hides any visible progress; the intent itself is not read.
            loadingDialog.hideLoading();
        }
    }
}
