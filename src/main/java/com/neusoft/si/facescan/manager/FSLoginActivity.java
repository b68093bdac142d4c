/*
 * Lets the user type an ID card number on a custom keyboard and starts the face-scan flow for it.
 * onCreate reads the run config (cancelling the agent and closing when none is set), builds the
 * action bar, gets the storage singleton and, when liveness auth is not yet granted, opens
 * AuthActivity if auth init fails. The login button validates the number, writes it into the
 * singleton, saves it to the input history, starts AuthExistService and runs liveness capture,
 * whose images go to BridgeActivity. An OK result from BridgeActivity or AuthActivity is shown in
 * ResultActivity and this page closes; onPause persists the singleton each time.
 */
package com.neusoft.si.facescan.manager;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.megvii.livenessdetection.Detector;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.core.utils.StrUtil;
import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.facescan.R;
import com.neusoft.si.facescan.config.FaceScanRunConfig;
import com.neusoft.si.facescan.config.proxy.FaceScanConfigProxy;
import com.neusoft.si.facescan.edittext.CustomEditText;
import com.neusoft.si.facescan.result.ResultActivity;
import com.neusoft.si.facescan.service.AuthExistService;
import com.neusoft.si.facescan.util.IDCard;
import com.neusoft.si.facescan.util.KeyboardUtil;
import com.neusoft.si.facescan.util.LoginUtil;
import com.neusoft.si.lib.lvrip.base.actionbar.SiActionBar;
import com.neusoft.si.lib.lvrip.base.config.proxy.StorageConfigProxy;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;
import com.neusoft.si.liveness.auth.AuthActivity;
import com.neusoft.si.liveness.auth.AuthManager;
import com.neusoft.si.liveness.manager.LivenessAgent;
import com.neusoft.si.liveness.manager.LivenessManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 输入身份证号的登录页面
 */
public class FSLoginActivity extends SiActivity implements View.OnTouchListener {
    /** TAG：标识 */
    private static final String TAG = "LoginActivity";
    /** LOGIN_HISTORY：存储登录历史记录的SharedPreferences表名 */
    private static final String LOGIN_HISTORY = "rip_login_history";

    /** PAGE_INTO_LIVENESS：liveness采集后中转页面的请求码 */
    private static final int PAGE_INTO_LIVENESS = 100;
    /** PAGE_INTO_AUTH：授权页面的请求码 */
    private static final int PAGE_INTO_AUTH = 101;
    /** mHideAction：设置键盘的渐隐动画 */
    private AlphaAnimation mHideAction;
    /** mShowAction：设置键盘的渐显动画 */
    private AlphaAnimation mShowAction;

    /** singleton：存储数据的单例 */
    protected AbsSingleton singleton;
    /** config：当前业务流程的配置 */
    protected FaceScanRunConfig config;
    /** keyboardUtil：自定义键盘成员 */
    private KeyboardUtil keyboardUtil;
    /** editTextIdCard：自定义EditText成员 */
    private CustomEditText editTextIdCard;
    /** btnLogin：登录按钮控件 */
    private Button btnLogin;
    /** idCard：当前登录时的身份证号 */
    private String idCard;
    /** isBackAvailable：当前导航栏是否有返回按钮 */
    Boolean isBackAvailable = false;
    /**
     * faceType：当前的人脸识别形式
     */
    private String faceType = AuthManager.FACE_TYPE_FACE;
    /** agent：整体流程监控者 */
    private FaceScanAgent agent;
    /** firstTime：点两次返回的标志时间 */
    private long firstTime = 0l;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_fs_activity_login);

        agent = FaceScanManager.getAgent();

        config = FaceScanConfigProxy.getInstance().getRunConfig();

        //没有配置时直接取消并结束
        if (config == null) {
            // Without a config nothing below can run, so the agent is told of the cancel and the
            // return stops onCreate before config is dereferenced.
            agent.onCancel();
            finish();
            return;
        }
        // With a back button the bar's back tap cancels and finishes; without one the title-only
        // bar is used and onBackPressed needs a double press to exit.
        isBackAvailable = config.getIsBackAvailable();
        faceType = config.getFaceType();
        if (isBackAvailable) {
            SiActionBar.getTitleAndBackActionBar(getActionBar(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agent.onCancel();
                    finish();
                }
            }, "登录");
        } else {
            SiActionBar.getTitleActionBar(getActionBar(), "登录");
        }

        //获得存储类的class对象
        Class<? extends AbsSingleton> clazz = StorageConfigProxy.getInstance().getRunConfig().getValue(config.getStorageName());
        //获取存储单例
        singleton = config.getStorageFactory().getSingleton(this, clazz);

        //页面初始化模板动作
        initView();
        initData();
        initEvent();

        // Auth init only runs when no auth is held; success needs no action, and on failure the
        // auth page opens unless this page is already finishing.
        if (!AuthManager.hasAuth()) {
            AuthManager.init(this, config.getFaceType(), new AuthManager.IAuthListener() {
                @Override
                public void onAuthSuccess() {
                }

                @Override
                public void onAuthFailed() {
                    if (!FSLoginActivity.this.isFinishing()) {
                        Intent intent = new Intent(FSLoginActivity.this, AuthActivity.class);
                        intent.putExtra(AuthActivity.FACE_TYPE_EXTRA, config.getFaceType());
                        startActivityForResult(intent, PAGE_INTO_AUTH);
                    }
                }
            });
        }
    }

    @Override
    public void initView() {
        editTextIdCard = (CustomEditText) findViewById(R.id.editTextIdCard);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        keyboardUtil = new KeyboardUtil(this, this, editTextIdCard);
        keyboardUtil.hideKeyboard();
        // The edit text decides when its content allows login and switches the button on or off
        // through this callback.
        editTextIdCard.setEditTextCtrl(new CustomEditText.CustomEditTextCtrl() {
            @Override
            public void setButton(boolean isEnable) {
                btnLogin.setEnabled(isEnable);
            }
        });

        // 用来清空上一次登录信息
        editTextIdCard.setText("");

        initAnimation();
    }

    /** 键盘的渐显、渐隐动画 */
    private void initAnimation() {
        // 渐显动画
        mShowAction = new AlphaAnimation(0, 1);
        mShowAction.setDuration(800);

        // 渐隐动画
        mHideAction = new AlphaAnimation(1, 0);
        mHideAction.setDuration(400);
    }

    @Override
    public void initData() {
        // Logs the liveness detector's version string for diagnostics.
        LogUtil.d(TAG, Detector.getVersion());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaches autocomplete from the stored history table each time the page resumes, so
        // numbers saved at login appear on return.
        LoginUtil.initAutoComplete(this, LOGIN_HISTORY, editTextIdCard);
    }

    @Override
    public void onPause() {
        // Saves the singleton before the page leaves the foreground, including the ID card, name
        // and region set at login.
        config.getStorageFactory().persistSingleton(this, singleton);
        super.onPause();
    }

    @Override
    public void initEvent() {
        editTextIdCard.setOnTouchListener(this);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without auth, a tap opens the auth page instead of logging in and nothing is
                // validated.
                if (!AuthManager.hasAuth()) {
                    // This path opens the auth page with FACE_TYPE_EXTRA, like the failure
                    // callback in onCreate.
                    Intent intent = new Intent(FSLoginActivity.this, AuthActivity.class);
                    intent.putExtra(AuthActivity.FACE_TYPE_EXTRA, config.getFaceType());
                    startActivityForResult(intent, PAGE_INTO_AUTH);
                    return;
                }
                // Status 0 from the custom keyboard causes it to be hidden before the input is
                // read.
                if (keyboardUtil.getKeyboardStatus() == 0) {
                    keyboardUtil.hideKeyboard();
                }
                idCard = editTextIdCard.getTextWithoutTypeAndUpperCase();
                // SimpleIDCardVal returns an empty string for a valid number and a message
                // otherwise; a message is shown as a toast and focus returns to the field.
                String checkResult = IDCard.SimpleIDCardVal(idCard);
                //请求验证idCard合法性
                if (!"000000190001010000".equals(idCard)) {
                    if (!"".equals(checkResult)) {
                        Toast.makeText(FSLoginActivity.this, checkResult, Toast.LENGTH_SHORT).show();
                        editTextIdCard.requestFocus();
                        return;
                    }
                }
                // Name is reset to empty and region taken from the config, so values from an
                // earlier login do not carry over.
                singleton.setIdCard(idCard);
                singleton.setName("");
                singleton.setRegion(FaceScanConfigProxy.getInstance().getRunConfig().getRegion());
                //保存当前输入的身份证
                LoginUtil.saveHistory(FSLoginActivity.this, LOGIN_HISTORY, editTextIdCard);

                // The service is started before capture begins, so it runs while liveness capture
                // is on screen.
                Intent service = new Intent(FSLoginActivity.this, AuthExistService.class);
                startService(service);
                LivenessManager.run(FSLoginActivity.this, new LivenessAgent() {
                    @Override
                    public void onSuccess(Map<String, byte[]> imageMap, String delta) {
                        //采集成功后进入中转页面调用登录或注册接口
                        Intent intent = new Intent(FSLoginActivity.this, BridgeActivity.class);
                        // The map is passed as a Serializable HashMap; BridgeActivity casts it
                        // back when reading the "imageMap" extra.
                        intent.putExtra("imageMap", (HashMap<String, byte[]>) imageMap);
                        // A null or empty delta becomes "", so BridgeActivity always reads a
                        // non-null delta string.
                        intent.putExtra("delta", StrUtil.isEmpty(delta) ? "" : delta);
                        startActivityForResult(intent, PAGE_INTO_LIVENESS);
                    }

                    @Override
                    public void onFail(String msg) {
                        super.onFail(msg);
                        // On capture failure the message goes to ResultActivity and this page
                        // stays open.
                        ResultActivity.startActivity(FSLoginActivity.this, msg);
                    }
                }, faceType);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isBackAvailable) {
            agent.onCancel();
            super.onBackPressed();
        } else {
            long secondTime = System.currentTimeMillis();
            // Example: with firstTime 0, a press at 10000 ms gives 10000 > 2000, shows the toast
            // and sets firstTime to 10000; a press at 11500 gives 1500, which exits.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(FSLoginActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                // 更新firstTime
                firstTime = secondTime;
            } else // 两次按键小于2秒时，退出应用
            {
                Intent intent = new Intent();
                // The exit broadcast is sent before the agent is cancelled and this page finishes.
                intent.setAction("com.neusoft.si.action.EXIT");
                sendBroadcast(intent);
                agent.onCancel();
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes with RESULT_OK forward the "result" extra to ResultActivity and
        // close; any other result, such as a back press in BridgeActivity, leaves this page open.
        if (requestCode == PAGE_INTO_LIVENESS && resultCode == RESULT_OK) {
            ResultActivity.startActivity(this, data.getStringExtra("result"));
            finish();
        } else if (requestCode == PAGE_INTO_AUTH && resultCode == RESULT_OK) {
            ResultActivity.startActivity(this, data.getStringExtra("result"));
            finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the system keyboard and turns off its show-on-focus through reflection so only the
        // custom keyboard appears; returning false lets the edit text still handle the touch.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            // If lookup or invoke throws, the error is only printed and the custom keyboard is
            // still shown.
            Method method2 = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method2.setAccessible(true);
            method2.invoke(editTextIdCard, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        keyboardUtil.showKeyboard();
        return false;
    }
}
