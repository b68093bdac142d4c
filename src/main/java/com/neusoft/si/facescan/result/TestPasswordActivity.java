/*
 * Asks for a password after a face scan, sends it with the stored id card to the login endpoint,
 * and returns the outcome to the caller as JSON. The username comes from the shared singleton when
 * the screen opens, and the typed text is hashed with a fixed prefix before sending. On success
 * the returned token is stored on the singleton; on failure the message is stored instead. Both
 * paths go through handleResult, which builds the JSON shape ResultActivity parses and finishes
 * with RESULT_OK.
 */
package com.neusoft.si.facescan.result;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.neusoft.si.base.core.utils.HashUtil;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.facescan.R;
import com.neusoft.si.facescan.config.FaceScanRunConfig;
import com.neusoft.si.facescan.config.proxy.FaceScanConfigProxy;
import com.neusoft.si.facescan.net.AuthLoginNetInf;
import com.neusoft.si.lib.lvrip.base.actionbar.SiActionBar;
import com.neusoft.si.lib.lvrip.base.config.proxy.StorageConfigProxy;
import com.neusoft.si.lib.lvrip.base.netCtrl.adapter.ISRestAdapter;
import com.neusoft.si.lib.lvrip.base.netCtrl.callback.ISCallback;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;
import com.neusoft.si.lib.lvrip.base.storage.StorageFactory;
import com.neusoft.si.lib.lvrip.base.token.AuthToken;
import com.neusoft.si.lib.lvrip.base.view.ui.dialog.CustomPD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class TestPasswordActivity extends SiActivity {

    private static final String TAG = "TestPasswordActivity";
    private EditText editTextIdCard;
    private Button btnLogin;
    private Call<AuthToken> call;
    private CustomPD pd;
    private AbsSingleton singleton;
    private FaceScanRunConfig config;
    /**
     * Used as the username; read once in onCreate.
     */
    private String idCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_fs_activity_test_password);
        // Closing from the title bar sets no result, so the caller sees a cancel and ignores it.
        SiActionBar.getTitleAndBackActionBar(getActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestPasswordActivity.this.finish();
            }
        }, "测试登录");
        config = FaceScanConfigProxy.getInstance().getRunConfig();
        Class t = StorageConfigProxy.getInstance().getRunConfig().getValue(config.getStorageName());
        // Here the factory is looked up by storage name, whereas ResultActivity takes it from the
        // run config.
        singleton = StorageFactory.getFactory(config.getStorageName()).getSingleton(this, t);
        idCard = singleton.getIdCard();
        pd = new CustomPD(this);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        btnLogin = (Button) findViewById(R.id.btnLogin);
        editTextIdCard = (EditText) findViewById(R.id.editTextIdcard);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text in editTextIdCard serves as the password; an empty entry only shows a
                // toast and sends nothing.
                if (!TextUtils.isEmpty(editTextIdCard.getText())) {
                    // The dialog stays up until handleResult dismisses it.
                    pd.show();
                    doPost();
                } else {
                    Toast.makeText(TestPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doPost() {
        AuthLoginNetInf restAuthService = new ISRestAdapter<AuthLoginNetInf>(this, "sso-host.example", AuthLoginNetInf.class)
                .create();
        // Without a service no request is made, and the caller receives the network error code.
        if (restAuthService == null) {
            handleResult(R.string.module_fs_network_error);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("username", idCard);
        // Only the MD5 of the fixed prefix plus the typed text goes into the request, not the raw
        // entry.
        map.put("password", HashUtil.md5("PASSWORD_SALT_" + editTextIdCard.getText()));
        // The configured auth scope gets a "test" prefix for this check.
        map.put("scope", "test" + config.getScopeAuth());
        map.put("grant_type", "password");
        // 调用远程接口
        call = restAuthService.pAuth(map);
        call.enqueue(new ISCallback<AuthToken>(this, AuthToken.class) {
            @Override
            public void onSuccess(int code, AuthToken authToken) {
                LogUtil.d(TAG, "onSuccess() executed");
                singleton.setAuthToken(authToken);
                handleResult(R.string.module_fs_verify_success);
            }

            @Override
            public void onFailure(NetErrorKind netErrorKind, String s) {
                LogUtil.d(TAG, "onFailure() executed netErrorKind->" + netErrorKind + ";s->" + s);
                // Stored so ResultActivity can show this text for the live-login error code.
                singleton.setLiveLoginErrorMsg(s);
                // An empty message skips the toast, leaving only the result screen's text.
                if (!s.isEmpty()) {
                    Toast.makeText(TestPasswordActivity.this, s, Toast.LENGTH_SHORT).show();
                }
                handleResult(R.string.module_fs_live_login_error);
            }
        });
    }

    /**
     * msg is a string resource id that becomes both "resultcode" and, resolved to text, "result";
     * for the verify-success id, "result" equals the success string, which is what ResultActivity
     * checks to decide on login.
     */
    private void handleResult(int msg) {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        JSONObject jObj = new JSONObject();
        String msgStr = getResources().getString(msg);
        try {
            jObj.put("result", msgStr);
            jObj.put("resultcode", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The launching intent carries the reply, and ResultActivity reads "testResult" from it.
        Intent intent = getIntent();
        intent.putExtra("testResult", jObj.toString());
        // RESULT_OK is required because ResultActivity ignores any other result code.
        setResult(RESULT_OK, intent);
        finish();
    }
}
