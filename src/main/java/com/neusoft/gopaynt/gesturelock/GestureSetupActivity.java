/*
 * Sets up a gesture password. The embedded gesture view runs in register mode, collects two
 * matching drawings and passes the final point sequence to this activity. The activity joins that
 * sequence into a digit string, RSA-encrypts it and sends it with a device identifier. On success
 * it records the account and time for gesture login and finishes with RESULT_OK. On failure it
 * restores the tip and restarts registration, so the user draws twice again; back finishes with
 * RESULT_CANCELED.
 */
package com.neusoft.gopaynt.gesturelock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.NetworkUtil;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.gesturelock.net.GestureNetOperate;
import com.neusoft.gopaynt.gesturelock.utils.GestureUtil;
import com.neusoft.gopaynt.gesturelock.view.GopayGestureView;

import java.util.List;

import retrofit.client.Header;

/**
 * 设置手势密码：画两次一致后把手势（点编号连成的串，RSA 加密）与本机标识提交到服务端，
 * 成功后把当前账号记入手势登录历史，返回 RESULT_OK；放弃设置返回 RESULT_CANCELED。
 * extra "gestureFlg"：0 为新设置，其它值为修改。
 */
public class GestureSetupActivity extends SiActivity implements GopayGestureView.GestureCallBack {

    private GopayGestureView gestureView;
    private TextView textViewTip;
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_gesture_setup);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        gestureView = (GopayGestureView) findViewById(R.id.gestureView);
        textViewTip = (TextView) findViewById(R.id.textViewTip);
        // Created once and reused for every submit attempt.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.core_gesture_setup_title));
        textViewTip.setText(R.string.core_gesture_setup_tip);
    }

    @Override
    protected void initEvent() {
        gestureView.setGestureCallBack(this);
        // In register state the view needs two matching drawings before it calls
        // gestureResultListener; setState also drops any earlier first drawing.
        gestureView.setState(GopayGestureView.STATE_REGISTER);
    }

    /**
     * Left empty because this activity only puts the view into register state, so the view does
     * not take the verify path.
     */
    @Override
    public void gestureVerify(List<GopayGestureView.GestureBean> gestureBeanList) {
    }

    @Override
    public void gestureToast(String toastStr, boolean isError) {
        // isError is ignored, so prompts and error messages both replace the tip text the same
        // way.
        textViewTip.setText(toastStr);
    }

    @Override
    public void gestureResultListener(int type, List<GopayGestureView.GestureBean> gestureBeanList, boolean cleared) {
        // Each point's toString is its number from 1 to 9. For example, points
        // (0,0),(1,0),(2,0),(2,1) become "1236". The type and cleared arguments are not used.
        StringBuilder pw = new StringBuilder();
        for (GopayGestureView.GestureBean bean : gestureBeanList) {
            pw.append(bean.toString());
        }
        submit(pw.toString());
    }

    private void submit(String pattern) {
        // A new adapter is built for each submit, carrying the persistent cookie store.
        GestureNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), GestureNetOperate.class)
                .setCookie(new PersistentCookieStore(this)).create();
        // If no adapter could be created, nothing is sent and the view returns to register state,
        // so the user must draw twice again. The loading dialog is not yet shown at this point, so
        // nothing needs hiding.
        if (operate == null) {
            gestureView.setState(GopayGestureView.STATE_REGISTER);
            return;
        }
        loadingDialog.showLoading(null);
        // The pattern is sent only in RSA-encrypted form, together with the IMEI or a UUID from
        // NetworkUtil.
        operate.setupGesture(NetworkUtil.getIMEIOrUuid(this), PasswordUtil.encryptByRSA(pattern), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String data) {
                loadingDialog.hideLoading();
                // History and time are written only after the server accepts the gesture, so a
                // failed submit leaves them as they were.
                GestureUtil.addToHistory(LoginModel.getLoginAccount());
                GestureUtil.putGestureTime(System.currentTimeMillis());
                Toast.makeText(GestureSetupActivity.this, R.string.core_gesture_setup_success, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                loadingDialog.hideLoading();
                // The server message is shown only for error codes from -9 to 9 with non-empty
                // text. Other codes show no toast, but the tip and the view are still reset below.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(GestureSetupActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                textViewTip.setText(R.string.core_gesture_setup_tip);
                // setState discards the view's first drawing, so a retry starts from scratch.
                gestureView.setState(GopayGestureView.STATE_REGISTER);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, which finishes the activity; the action bar's back arrow
        // also comes through here.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
