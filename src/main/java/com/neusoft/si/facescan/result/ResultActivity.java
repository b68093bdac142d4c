/*
 * Shows the outcome of a face-scan login from a JSON string passed in the launching intent under
 * "result". initData reads its integer "resultcode", which holds a string resource id, to pick the
 * message and any voice prompt. It then decides success only by comparing the "result" text with
 * the success string. On success the shared singleton is marked logged in, the screen finishes and
 * the agent gets the storage factory; on failure the singleton is marked logged out and the
 * relogin button appears. Either way the singleton is persisted, and a password check can send new
 * JSON back through onActivityResult, which reruns initData.
 */
package com.neusoft.si.facescan.result;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.si.base.core.utils.StrUtil;
import com.neusoft.si.base.ui.activity.SiPermissionActivity;
import com.neusoft.si.facescan.R;
import com.neusoft.si.facescan.config.FaceScanRunConfig;
import com.neusoft.si.facescan.config.proxy.FaceScanConfigProxy;
import com.neusoft.si.facescan.manager.FSLoginActivity;
import com.neusoft.si.facescan.manager.FaceScanAgent;
import com.neusoft.si.facescan.manager.FaceScanManager;
import com.neusoft.si.lib.lvrip.base.actionbar.SiActionBar;
import com.neusoft.si.lib.lvrip.base.config.proxy.StorageConfigProxy;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免密登录-验证结果界面
 */
public class ResultActivity extends SiPermissionActivity {

    /**
     * Request code for the password check; onActivityResult only handles replies carrying it
     * together with RESULT_OK.
     */
    private static final int FACE_SCAN_TEST = 666;
    private AbsSingleton singleton;
    private FaceScanRunConfig config;
    private ImageView login_result_img;
    private Button btn_login_relogin;
    private TextView tv_result;
    private ActionBar actionBar;
    private MediaPlayer mMediaPlayer = null;
    /**
     * JSON text with an integer "resultcode" and a string "result"; it is replaced by the password
     * check's reply when one arrives.
     */
    private String resultOBJ;
    private FaceScanAgent agent;

    /**
     * 显示验证结果界面
     *
     * @param context 上下文对象
     */
    public static void startActivity(Context context, String resultOBJ) {
        // The JSON travels as the "result" extra, which onCreate reads back.
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("result", resultOBJ);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_fs_activity_result);
        SiActionBar.getTitleActionBar(getActionBar(), "登录");  //显示标题栏
        config = FaceScanConfigProxy.getInstance().getRunConfig();
        // The storage name picks the singleton class from the storage config; the run config's
        // storage factory then supplies the instance that initData updates and persists.
        Class t = StorageConfigProxy.getInstance().getRunConfig().getValue(config.getStorageName());
        singleton = config.getStorageFactory().getSingleton(this, t);
        agent = FaceScanManager.getAgent();
        // Read before initData runs, since initData parses it at once.
        resultOBJ = getIntent().getStringExtra("result");
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FACE_SCAN_TEST && resultCode == RESULT_OK) {
            // TestPasswordActivity puts its JSON under "testResult"; rerunning initData redraws
            // the view and persists the login state again from it.
            resultOBJ = data.getStringExtra("testResult");
            initData();
        }
    }

    @Override
    public void initView() {
        login_result_img = (ImageView) findViewById(R.id.login_result_img);
        btn_login_relogin = (Button) findViewById(R.id.btn_login_relogin);
        tv_result = (TextView) findViewById(R.id.tv_result);
    }

    @Override
    public void initData() {
        actionBar = getActionBar();
        boolean result = false;
        try {
            JSONObject jsonObj = new JSONObject(resultOBJ);
            // Each branch compares the code with a string resource id, because senders such as
            // TestPasswordActivity.handleResult store the message's resource id as the code.
            if (jsonObj.getInt("resultcode") == R.string.module_fs_verify_success) {
                tv_result.setText(R.string.module_fs_verify_success);
            } else if (jsonObj.getInt("resultcode") == R.string.module_fs_liveness_detection_failed_not_video) {
                doPlay(R.raw.module_fs_liveness_failed_actionblend);
                tv_result.setText(R.string.module_fs_liveness_detection_failed_not_video);
            } else if (jsonObj.getInt("resultcode") == R.string.module_fs_liveness_detection_failed_action_blend) {
                doPlay(R.raw.module_fs_liveness_failed_actionblend);
                tv_result.setText(R.string.module_fs_liveness_detection_failed_action_blend);
            } else if (jsonObj.getInt("resultcode") == R.string.module_fs_liveness_detection_failed_timeout) {
                doPlay(R.raw.module_fs_liveness_failed_timeout);
                tv_result.setText(R.string.module_fs_liveness_detection_failed_timeout);
            } else if (jsonObj.getInt("resultcode") == R.string.module_fs_liveness_detection_failed) {
                doPlay(R.raw.module_fs_liveness_failed);
                tv_result.setText(R.string.module_fs_liveness_detection_failed);
            } else if (jsonObj.getInt("resultcode") == R.string.module_fs_exists_error) {
                // A message kept on the singleton wins; when it is empty the default resource text
                // is shown.
                String msg = StrUtil.isEmpty(singleton.getFaceFetchErrorMsg()) ? getResources().getString(R.string.module_fs_exists_error) : singleton.getFaceFetchErrorMsg();
                tv_result.setText(msg);
            } else if (jsonObj.getInt("resultcode") == R.string.module_fs_network_error) {
                tv_result.setText(R.string.module_fs_network_error);
            } else if (jsonObj.getInt("resultcode") == R.string.module_fs_live_login_error) {
                String msg = StrUtil.isEmpty(singleton.getLiveLoginErrorMsg()) ? getResources().getString(R.string.module_fs_live_login_error) : singleton.getLiveLoginErrorMsg();
                tv_result.setText(msg);
            } else if (jsonObj.getInt("resultcode") == R.string.module_fs_live_login_fine_error) {
                // This code shows the same live-login message and fallback as the branch above.
                String msg = StrUtil.isEmpty(singleton.getLiveLoginErrorMsg()) ? getResources().getString(R.string.module_fs_live_login_error) : singleton.getLiveLoginErrorMsg();
                tv_result.setText(msg);
            } else if (jsonObj.getInt("resultcode") == R.string.module_fs_verify_success_but_pwd) {
                // No text is set here; the outcome arrives later through onActivityResult with
                // FACE_SCAN_TEST.
                startActivityForResult(new Intent(ResultActivity.this, TestPasswordActivity.class), FACE_SCAN_TEST);
            } else {
                // Any unlisted code plays the generic failure prompt and shows the generic verify
                // error.
                doPlay(R.raw.module_fs_liveness_failed);
                tv_result.setText(R.string.module_fs_verify_error);
            }
            // Success depends only on this text matching the success string, not on the branch
            // taken above; a parse error or a missing key leaves result false.
            result = jsonObj.getString("result").equals(getResources().getString(R.string.module_fs_verify_success));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result) {
            // The flag is set before the agent receives the storage factory; the persistence below
            // still runs, since finish only schedules the close.
            singleton.setLogin(true);
            finish();
            agent.executeResult(config.getStorageFactory());
            finish();
        } else {    //登录失败，显示失败内容，提供再次登录按钮
            singleton.setLogin(false);
            // Keeps the activity open so the relogin button can be used.
            processFail();
        }
        // singleton持久化
        config.getStorageFactory().persistSingleton(this, singleton);
    }

    /**
     * 登录失败处理
     */
    private void processFail() {
        actionBar.setTitle(getResources().getString(R.string.module_fs_msg_error_result_login_failed));
        login_result_img.setImageResource(R.drawable.module_fs_login_fail);
        btn_login_relogin.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initEvent() {
        btn_login_relogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ResultActivity.this, FSLoginActivity.class);
                // CLEAR_TOP closes any activities stacked above an existing FSLoginActivity, and
                // finish closes this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 播放指定声音
     */
    private void doPlay(int soundID) {
        // One player is created lazily and reused for every prompt.
        if (mMediaPlayer == null)
            mMediaPlayer = new MediaPlayer();
        // Reset returns the reused player to idle, so a new data source can be set even while an
        // earlier prompt is playing.
        mMediaPlayer.reset();
        try {
            AssetFileDescriptor file = getResources().openRawResourceFd(soundID);
            // Offset and length are needed because the descriptor points into the package file
            // rather than at a separate sound file.
            mMediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清空声音资源
        if (mMediaPlayer != null) {
            // Release frees the player's native resources once the screen is gone.
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
