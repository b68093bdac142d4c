/*
 * Gates entry to the home screen behind a fingerprint check. onCreate binds the views and creates
 * one FingerprintVerifyManager.Builder, then opens the verification prompt after a short delay;
 * tapping the login text or the button opens it again. On success the user goes to HomeActivity.
 * When the hardware is unavailable or no fingerprint is enrolled, status "0" is stored through
 * FingerprintUtil before going home. The switch link clears the saved login and opens HomeActivity
 * with needLogin set to true.
 */
package com.neusoft.gopaynt.fingerprint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hailong.biometricprompt.fingerprint.FingerprintCallback;
import com.hailong.biometricprompt.fingerprint.FingerprintVerifyManager;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.fingerprint.util.FingerprintUtil;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.home.HomeActivity;

public class FingerprintVerifyActivity extends SiActivity {

    private TextView textViewLogin;
    private Button buttonLogin;
    private TextView textViewSwitch;

    /**
     * Created once in initView and reused by every showVerify call, which sets the callback and
     * colour again each time before calling build().
     */
    private FingerprintVerifyManager.Builder fingerprintBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_verify);

        // The order matters: initData's delayed task and initEvent's listeners use the fields
        // assigned in initView, so running either one first would touch null views or a null
        // builder.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewLogin = findViewById(R.id.textViewLogin);
        buttonLogin = findViewById(R.id.buttonLogin);
        textViewSwitch = findViewById(R.id.textViewSwitch);

        fingerprintBuilder = new FingerprintVerifyManager.Builder(this);
    }

    @Override
    protected void initData() {

        // Show the verification dialog after a short delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showVerify();
            }
        },100);



    }

    @Override
    protected void initEvent() {
        textViewLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVerify();
            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVerify();
            }
        });

        textViewSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored login is cleared before home is opened, so the needLogin extra points
                // to an account that has already been signed out.
                LoginModel.Instance(FingerprintVerifyActivity.this).clearLoginInfo();

                Intent intent = new Intent();
                intent.setClass(FingerprintVerifyActivity.this, HomeActivity.class);
                intent.putExtra("needLogin", true);
                // CLEAR_TOP together with finish() removes this screen, so going back from home
                // does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    private void showVerify() {
        fingerprintBuilder
                .callback(fingerprintCallback)
                .fingerprintColor(ContextCompat.getColor(this, R.color.color_main))
                .build();
    }

    /**
     * onFailed, onUsepwd and onCancel do nothing, so the user stays on this screen and can retry
     * with the login text or button.
     */
    private FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        @Override
        public void onSucceeded() {
            Intent intent = new Intent();
            intent.setClass(FingerprintVerifyActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onUsepwd() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onHwUnavailable() {
            // Stores "0" under the current user's key, which is also the value getFpStatus returns
            // when nothing is stored.
            FingerprintUtil.saveFpStatus(FingerprintVerifyActivity.this, "0");
            Intent intent = new Intent();
            intent.setClass(FingerprintVerifyActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        @Override
        public void onNoneEnrolled() {
            FingerprintUtil.saveFpStatus(FingerprintVerifyActivity.this, "0");
            Intent intent = new Intent();
            intent.setClass(FingerprintVerifyActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Back is ignored because super is not called, so the user can only leave through verification
     * or the switch link.
     */
    @Override
    public void onBackPressed() {

    }
}
