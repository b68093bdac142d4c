/*
 * Shows a retiree's pension certification record and drives the last step of that flow. Status,
 * name, ID card, year and time come from the "datamap" intent extra. Status "3" loads the pending
 * record from the server, which supplies sn, ext and business time. The main button then uploads
 * the four liveness images held in RipSingleton under that sn and opens
 * RetiredLivenessSuccessActivity on success. Any other status only shows the passed data, and the
 * button ends the flow with onRipDone and a "FinishAll" WithdrawRipEvent, which this activity also
 * handles by finishing.
 */
package com.neusoft.si.inspay.retiredliveness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.net.adapter.BaseRest2Adapter;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.global.ISRestAdapter2;
import com.neusoft.si.inspay.retiredliveness.data.PensqfyInfoDTO;
import com.neusoft.si.inspay.retiredliveness.data.PerauthAuthRequestEntity;
import com.neusoft.si.inspay.retiredliveness.net.LivenessRegisterInfoInterface;
import com.neusoft.si.lib.lvrip.base.actionbar.SiActionBar;
import com.neusoft.si.lib.lvrip.base.netCtrl.callback.ISCallback;
import com.neusoft.si.lib.lvrip.base.netCtrl.helper.AuthTokenHelper;
import com.neusoft.si.lib.lvrip.base.view.ui.dialog.CustomPD;
import com.neusoft.si.lvrip.lib.config.RipRunConfig;
import com.neusoft.si.lvrip.lib.config.proxy.RipConfigProxy;
import com.neusoft.si.lvrip.lib.event.WithdrawRipEvent;
import com.neusoft.si.lvrip.lib.manager.RipAgent;
import com.neusoft.si.lvrip.lib.manager.RipManager;
import com.neusoft.si.lvrip.lib.util.TimeUtils;
import com.neusoft.si.mobile.android.module.lvrip.R;
import com.neusoft.si.singleton.RipSingleton;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RetiredCertiActivity extends SiActivity {

    final String TAG = this.getClass().getSimpleName();

    private RipAgent ripAgent;
    /**
     * The back key goes through this callback instead of straight to the base behaviour.
     */
    private RetiredLivenessActivity.CrossRoadInterface backPressWalk;
    private TextView tv_retired_liveness_name;
    private TextView tv_retired_liveness_idNo;
    private TextView tv_retired_liveness_busiYear;
    private TextView tv_retired_liveness_busiTime;
    private Button btn_motion;
    private Button btn_refresh;
    private RelativeLayout rlayout_certi;
    private RelativeLayout rlayout_fail;
    private RipRunConfig config;
    /**
     * Set by a successful refresh, then sent with the upload and put into the success screen's
     * bundle.
     */
    private String thisSn;
    /**
     * Replaced by the server's ext map on each successful refresh.
     */
    Map<String, String> ext = new HashMap<String, String>();


    private String status;
    private String bussyear;
    private String name;
    private String idno;
    private String busstime;
    /**
     * Set on the first tap with status "3", so further taps submit nothing; nothing in this class
     * clears it.
     */
    private boolean flag = false;
    private CustomPD cpd;
    Map map;
    private RipSingleton ripSingleton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_lvrip_activity_retired_certi);
        //初始化actionBar
        SiActionBar.getTitleActionBar(getActionBar(), "养老待遇认证");

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Values are read as strings; the ID card is under "idcard" and the business time
            // under "time".
            map = (Map) extras.get("datamap");
            status = (String) map.get("status");
            bussyear = (String) map.get("bussyear");
            name = (String) map.get("name");
            idno = (String) map.get("idcard");
            busstime = (String) map.get("time");

        }
        ripAgent = RipManager.getAgent();
        config = RipConfigProxy.getInstance().getRunConfig();
        // The singleton supplies the auth token for the cookies and the captured face images.
        ripSingleton =  config.getStorageFactory().getSingleton(this, RipSingleton.class);
        //设置返回键跳转
        backPressWalk = new RetiredLivenessActivity.CrossRoadInterface() {
            @Override
            public void walk() {
                processNormalBackPress();
            }
        };
        // initView must run first, because initData writes to the views and refreshPerauthData
        // uses the progress dialog.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        cpd = new CustomPD(this);
        rlayout_certi = (RelativeLayout) findViewById(R.id.rlayout_normal);
        rlayout_fail = (RelativeLayout) findViewById(R.id.layout_error);
        tv_retired_liveness_name = (TextView) findViewById(R.id.tv_retired_liveness_name);
        tv_retired_liveness_idNo = (TextView) findViewById(R.id.tv_retired_liveness_idNo);
        tv_retired_liveness_busiYear = (TextView) findViewById(R.id.tv_retired_liveness_bussYear);
        tv_retired_liveness_busiTime = (TextView) findViewById(R.id.tv_retired_liveness_bussTime);
        btn_motion = (Button) findViewById(R.id.btn_motion);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
    }

    @Override
    public void initData() {
        // Status "3" means the record must still be fetched and submitted; any other status just
        // shows the passed data with an exit button.
        if (status.equals("3")) {
            refreshPerauthData();
        } else {
            tv_retired_liveness_name.setText(name);
            tv_retired_liveness_idNo.setText(idno);
            tv_retired_liveness_busiYear.setText(bussyear);
            btn_motion.setEnabled(true);
            btn_motion.setText("退出");
        }

    }

    @Override
    public void initEvent() {
        btn_motion.setOnClickListener(goRegisterOnClick);
        // The refresh button reloads the record from the server.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPerauthData();
            }
        });


    }

    private View.OnClickListener goRegisterOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only "3" uploads; every other status, listed first as default, ends the flow.
            switch (status) {
                default:
                    ripAgent.onRipDone();
                    WithdrawRipEvent withdrawRipEvent = new WithdrawRipEvent();
                    withdrawRipEvent.setType("FinishAll");
                    EventBus.getDefault().post(withdrawRipEvent);
                    break;
                case "3":
                    if(!flag) {
                        flag = true;
                        HashMap<String, String> ext = new HashMap<>();
                        // Keys map in order to faceImg0..3: "image_best", then "image_action1" to
                        // "image_action3"; sign data is empty and ext is a new empty map.
                        Map<String, byte[]> faceImgMap = ripSingleton.getFaceImgMap();
                        registerLiveness(thisSn, faceImgMap.get("image_best"), faceImgMap.get("image_action1"), faceImgMap.get("image_action2"), faceImgMap.get("image_action3"), "", ext);
                    }
                    break;

            }

        }
    };

    private void refreshPerauthData() {
        // Refresh can be called again from the retry button, so the dialog is shown only if it is
        // not already up.
        if (!cpd.isShowing()) {
            cpd.show();
        }
        // The cookie named "access" carries the token from the singleton to the server.
        BaseRest2Adapter<LivenessRegisterInfoInterface> adapterTest = new ISRestAdapter2<LivenessRegisterInfoInterface>(this, "api.example", LivenessRegisterInfoInterface.class)
                .setCookie(AuthTokenHelper.loadHttpCookie("access", ripSingleton.getAuthToken().getToken(), "api.example"));
        LivenessRegisterInfoInterface pensqfyInforService = adapterTest.create();

        // With no client the error layout replaces the record layout and no request is made.
        if (pensqfyInforService == null) {
            rlayout_fail.setVisibility(View.VISIBLE);
            rlayout_certi.setVisibility(View.GONE);
            return;
        }
        // Success shows the record, keeps sn and ext for the upload, and enables the main button.
        pensqfyInforService.getPerauthPerauthInfo(config.getRegion()).enqueue(new ISCallback<PensqfyInfoDTO>(this, PensqfyInfoDTO.class) {
            @Override
            public void onSuccess(int statusCode, PensqfyInfoDTO pensqfyInfoDTO) {
                rlayout_certi.setVisibility(View.VISIBLE);
                rlayout_fail.setVisibility(View.GONE);
                tv_retired_liveness_name.setText(name);
                tv_retired_liveness_idNo.setText(idno);

                tv_retired_liveness_busiYear.setText(getBusiYear(pensqfyInfoDTO));
                tv_retired_liveness_busiTime.setText(pensqfyInfoDTO.getExt().get("businesstime"));
                thisSn = pensqfyInfoDTO.getSn();
                ext = pensqfyInfoDTO.getExt();
                btn_motion.setEnabled(true);
                cpd.dismiss();
            }

            @Override
            public void onFailure(NetErrorKind netErrorKind, String s) {
                LogUtil.d(TAG, "onFailure() executed netErrorKind->" + netErrorKind + ";s->" + s);
                showToast(s);
                rlayout_fail.setVisibility(View.VISIBLE);
                rlayout_certi.setVisibility(View.GONE);
                cpd.dismiss();
            }
        });

    }

    private void registerLiveness(String sn, byte[] faceImgBest, byte[] faceImgFirst, byte[] faceImgSecond, byte[] faceImgThird, String signData, Map<String, String> ext) {

        BaseRest2Adapter<LivenessRegisterInfoInterface> adapterTest = new ISRestAdapter2<LivenessRegisterInfoInterface>(this, "api.example", LivenessRegisterInfoInterface.class)
                .setCookie(AuthTokenHelper.loadHttpCookie("access",ripSingleton.getAuthToken().getToken(),"api.example"));

        LivenessRegisterInfoInterface pensqfyInforService = adapterTest.create();

        // With no client nothing is sent and no dialog is shown.
        if (pensqfyInforService == null) {
            return;
        }

        cpd.show();

        PerauthAuthRequestEntity perauthAuthRequestEntity = new PerauthAuthRequestEntity();
        perauthAuthRequestEntity.setSn(sn);
        perauthAuthRequestEntity.setFaceImg0(faceImgBest);
        perauthAuthRequestEntity.setFaceImg1(faceImgFirst);
        perauthAuthRequestEntity.setFaceImg2(faceImgSecond);
        perauthAuthRequestEntity.setFaceImg3(faceImgThird);
        // The empty sign data from the click handler becomes a zero-length byte array.
        perauthAuthRequestEntity.setSignData(signData.getBytes());
        perauthAuthRequestEntity.setExt(ext);

        pensqfyInforService.registerPerauthAuth(config.getRegion(),perauthAuthRequestEntity).enqueue(new ISCallback<PensqfyInfoDTO>(this, PensqfyInfoDTO.class) {
            @Override
            public void onSuccess(int statusCode, PensqfyInfoDTO pensqfyInfoDTO) {
                cpd.dismiss();
                // A null body counts as failure and shows the error layout.
                if (pensqfyInfoDTO != null) {
                    //跳转到认证成功页面
                    Bundle bundle = new Bundle();
                    Map<String, String> ext = new HashMap<String, String>();
                    ext.put("sn", thisSn);
                    // This activity's own intent is reused, so the success screen gets the
                    // original "datamap" plus "dataMap" (the sn) and "result".
                    bundle.putSerializable("dataMap",(HashMap<String, String>) ext);
                    bundle.putSerializable("result", (PensqfyInfoDTO) pensqfyInfoDTO);
                    // The activity finishes first; CLEAR_TOP then clears any screens above the
                    // success activity if it is already in the task.
                    finish();
                    turnTo(RetiredLivenessSuccessActivity.class, getIntent().putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {

                    rlayout_fail.setVisibility(View.VISIBLE);
                    rlayout_certi.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(NetErrorKind netErrorKind, String s) {
                cpd.dismiss();
                LogUtil.d(TAG, "onFailure() executed netErrorKind->" + netErrorKind + ";s->" + s);
                showToast(s);
                rlayout_fail.setVisibility(View.VISIBLE);
                rlayout_certi.setVisibility(View.GONE);
            }
        });
    }

    private String getBusiYear(PensqfyInfoDTO pensqfyInfoDTO) {
        // The year text is worked out by TimeUtils from the record's start, end, format and
        // interval fields.
        String anniversary = TimeUtils.getDisByType(pensqfyInfoDTO.getTimeStart(), pensqfyInfoDTO.getTimeEnd(), pensqfyInfoDTO.getTimeFormat(), pensqfyInfoDTO.getTimeBetween());
        return anniversary;
    }

    private void processNormalBackPress() {
        // The agent hears of the cancel before the base back handling closes the screen.
        ripAgent.onCancel();
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        backPressWalk.walk();
    }


    interface CrossRoadInterface {
        void walk();
    }

    /**
     * Handled on the main thread; "FinishAll", including the one this activity posts itself,
     * closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWithdrawRipEvent(WithdrawRipEvent event) {
        if ("FinishAll".equals(event.getType())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops a finished activity from receiving events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
