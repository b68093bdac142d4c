/*
 * Confirms a self-service terminal login from a scanned QR code. The screen reads the code from
 * the "ytjCode" extra and waits for the user to choose. Confirm posts the code, together with the
 * current user's person id, to the terminal-login endpoint while a loading dialog is shown. Cancel
 * just closes the page. On success a toast is shown and the page closes. On failure the page stays
 * open, so the user can retry.
 */
package com.neusoft.gopaynt.ytj;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.global.Urls;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 自助一体机扫码登录: 用户确认后把扫到的二维码数据与本人信息上传, 一体机即以该用户登录.
 * extras: ytjCode 一体机二维码内容
 */
public class YtjLoginActivity extends SiActivity {

    private Button buttonConfirm;
    private Button buttonCancel;
    private DrugLoadingDialog loadingDialog;
    private String ytjCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ytj_login);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        buttonConfirm = (Button) findViewById(R.id.buttonConfirm);
        buttonCancel = (Button) findViewById(R.id.buttonCancel);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.ytj_login_title));
        // Read before initEvent runs; login() later sends this value as "qrData".
        ytjCode = getIntent().getStringExtra("ytjCode");
        // finish() does not stop onCreate, so initEvent still runs; the page closes right after,
        // before the user can press confirm.
        if (StrUtil.isEmpty(ytjCode)) {
            Toast.makeText(this, R.string.ytj_login_code_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void initEvent() {
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        YtjOperation operation = new NRestAdapter<YtjOperation>(this, HttpHelper.loadBaseHttpUrl(this), YtjOperation.class)
                .setCookie(new PersistentCookieStore(this)).create();
        // If the adapter could not be built, nothing is sent and no dialog is shown.
        if (operation == null) {
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("qrData", ytjCode);
        PersonInfoEntity self = InsuranceUtils.getSelf(this);
        // When no self record exists, the body carries only "qrData" and the server must decide
        // how to treat the missing person.
        if (self != null) {
            body.put("personId", self.getId());
        }
        // The isShow() check stops a second confirm tap from stacking another dialog while a
        // request is in flight.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operation.login(body, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                Toast.makeText(YtjLoginActivity.this, R.string.ytj_login_success, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only codes from -9 to 9 with a non-empty message reach the user. For example,
                // errorCode 3 with "expired" shows a toast, while 404 is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(YtjLoginActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(YtjLoginActivity.class, msg);
            }
        });
    }

    /**
     * Retrofit 1 interface; the map is serialized as the JSON request body.
     */
    public interface YtjOperation {
        @POST(Urls.url_ytj_login)
        void login(@Body Map<String, String> body, NCallback<String> callback);
    }
}
