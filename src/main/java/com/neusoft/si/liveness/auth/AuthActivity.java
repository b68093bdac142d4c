/*
 * Runs face-liveness license authorization behind a loading panel and returns the outcome as the
 * activity result. The face type comes from the FACE_TYPE_EXTRA intent extra and goes to
 * AuthManager.init on a background thread. The listener callbacks only post message 1 for success
 * or 2 for failure to a handler on the main thread, which changes the views. Success fades out the
 * panel and finishes with RESULT_OK. Failure shows a toast and a retry button that starts the same
 * flow again.
 */
package com.neusoft.si.liveness.auth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.si.liveness.R;

import java.lang.ref.WeakReference;

public class AuthActivity extends Activity {

    /**
     * Intent extra key; its value is compared with AuthManager.FACE_TYPE_ST and FACE_TYPE_FACE.
     */
    public static String FACE_TYPE_EXTRA = "faceType";
    private static final String TAG = "AuthActivity";

    private AlphaAnimation mShowAction;
    private AlphaAnimation mHideAction;

    private LinearLayout loading_layout_barLinear;
    private Button loading_layout_againWarrantyBtn;
    private ProgressBar loading_layout_WarrantyBar;
    private TextView loading_layout_WarrantyText;

    private long firstTime = 0;
    private String faceType = "";

    /**
     * Created in onCreate on the main thread, so messages posted from worker threads are handled
     * on the UI thread.
     */
    private Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_fs_activity_auth);

        // Must exist before initData, because the authorization callbacks post to it.
        mHandler = new LiveLicenseHandler(this);

        initView();
        initData();
        initEvent();
    }

    public void initView() {
        loading_layout_barLinear = (LinearLayout) findViewById(R.id.loading_layout_barLinear);
        loading_layout_againWarrantyBtn = (Button) findViewById(R.id.loading_layout_againWarrantyBtn);
        loading_layout_WarrantyBar = (ProgressBar) findViewById(R.id.loading_layout_WarrantyBar);
        loading_layout_WarrantyText = (TextView) findViewById(R.id.loading_layout_WarrantyText);

        initAnimation();
    }

    private void initAnimation() {
        mShowAction = new AlphaAnimation(0, 1);
        mShowAction.setDuration(800);
        mHideAction = new AlphaAnimation(1, 0);
        mHideAction.setDuration(400);
    }

    public void initData() {
        // 联网授权
        faceType = getIntent().getStringExtra(FACE_TYPE_EXTRA);
        netWorkWarranty();
    }

    // 联网授权
    private void netWorkWarranty() {
        // Resets the panel to its in-progress state, so a retry after failure hides the retry
        // button and shows the progress bar again.
        loading_layout_barLinear.setVisibility(View.VISIBLE);
        loading_layout_againWarrantyBtn.setVisibility(View.GONE);
        loading_layout_WarrantyBar.setVisibility(View.VISIBLE);
        loading_layout_WarrantyText.setText("正在联网授权中");
        // AuthManager may call the listener on this thread (ST type) or on the main thread (FACE
        // type), so both callbacks only post messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AuthManager.init(AuthActivity.this, faceType, new AuthManager.IAuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        mHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onAuthFailed() {
                        mHandler.sendEmptyMessage(2);
                    }
                });
            }
        }).start();
    }

    public void initEvent() {
        //重新授权button
        loading_layout_againWarrantyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 联网授权
                netWorkWarranty();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Static and holding the activity only weakly, so a message still queued does not keep a
     * finished activity alive. Once the activity has been collected, messages are dropped.
     */
    private static class LiveLicenseHandler extends Handler {
        private WeakReference<AuthActivity> reference;

        LiveLicenseHandler(AuthActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AuthActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The fade-out starts before the panel is set to GONE, so the panel animates
                    // away instead of vanishing at once.
                    activity.loading_layout_barLinear.startAnimation(activity.mHideAction);
                    activity.loading_layout_barLinear.setVisibility(View.GONE);
                    reference.get().setResult(Activity.RESULT_OK);
                    reference.get().finish();
                    break;
                case 2:
                    // On failure the activity stays open; only the retry button or back press
                    // leaves this state.
                    Toast.makeText(activity, R.string.module_fs_msg_error_login_face_net_autn_failed, Toast.LENGTH_SHORT).show();
                    activity.loading_layout_againWarrantyBtn.setVisibility(View.VISIBLE);
                    activity.loading_layout_WarrantyText.setText(activity.getResources().getString(R.string.module_fs_msg_error_login_face_net_autn_failed));
                    activity.loading_layout_WarrantyBar.setVisibility(View.GONE);
                    break;

            }
        }
    }
}
