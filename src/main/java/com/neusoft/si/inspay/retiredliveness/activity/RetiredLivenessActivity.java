/*
 * Checks whether the signed-in person is retired and, if so, fetches their pension certification
 * status and forwards to the matching result screen. refreshData calls the exist endpoint with a
 * cookie built from the stored auth token. A retired answer (aac084 "1") is saved into the
 * RipSingleton and triggers refreshPenSqfyData; any other answer, or a network failure, reveals
 * the error panel and its retry button. refreshPenSqfyData finishes this screen and opens
 * RetiredLivenessedActivity for status "1" or RetiredCertiActivity for any other status, passing a
 * "datamap" bundle. A "FinishAll" WithdrawRipEvent on the default EventBus closes this screen, and
 * back press posts one.
 */
package com.neusoft.si.inspay.retiredliveness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.core.utils.StrUtil;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.global.ISRestAdapter2;
import com.neusoft.si.inspay.retiredliveness.data.PensqfyInfoDTO;
import com.neusoft.si.inspay.retiredliveness.net.InfoNetInf;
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
import com.neusoft.si.singleton.bean.UserInfo;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RetiredLivenessActivity extends SiActivity {
    final String TAG = this.getClass().getSimpleName();
    /**
     * Progress dialog shown from the first request until the last callback of the chain dismisses
     * it or the screen navigates away.
     */
    private CustomPD cpd;
    private Button btn_refresh;
    private TextView textview_error;
    private RelativeLayout rlayout_error;
    private String title;
    private RipRunConfig config;
    private RipAgent ripAgent;
    private CrossRoadInterface backPressWalk;
    private RipSingleton ripSingleton;

    /**
     * One-method callback; backPressWalk implements it to run processNormalBackPress.
     */
    interface CrossRoadInterface {
        void walk();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_lvrip_activity_retired_liveness);
        title = getResources().getString(R.string.module_lvrip_title_activity_retired_liveness);
        SiActionBar.getTitleActionBar(getActionBar(), title);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ripAgent = RipManager.getAgent();
        config = RipConfigProxy.getInstance().getRunConfig();
        // Holds the auth token read for every request's cookie and receives the user's name and
        // info once they are known to be retired.
        ripSingleton = config.getStorageFactory().getSingleton(this, RipSingleton.class);
        backPressWalk = new CrossRoadInterface() {
            @Override
            public void walk() {
                processNormalBackPress();
            }
        };
        // initView must run first because refreshData, started from initData, uses cpd and the
        // error views it looks up.
        initView();
        initData();
        initEvent();
    }


    @Override
    public void initView() {
        cpd = new CustomPD(this);
        rlayout_error = (RelativeLayout) findViewById(R.id.layout_error);
        textview_error = (TextView) findViewById(R.id.textview_error);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
    }

    @Override
    public void initData() {
        refreshData();
    }

    @Override
    public void initEvent() {
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    /**
     * Shows the dialog and asks the server whether the user is retired; this is also the retry
     * path behind btn_refresh.
     */
    private void refreshData() {
        cpd.show();
        // A fresh client is built on every call, with an "access" cookie carrying the token
        // currently stored in ripSingleton, so getAuthToken() must not return null here.
        final InfoNetInf infoNetInf = new ISRestAdapter2<>(this, "ihrss.example", InfoNetInf.class)
                .setCookie(AuthTokenHelper.loadHttpCookie("access",
                        ripSingleton.getAuthToken().getToken(), "ihrss.example"))
                .create();
        infoNetInf.exist(config.getRegion()).enqueue(new ISCallback<UserInfo>(this, UserInfo.class) {
            @Override
            public void onSuccess(int i, UserInfo userInfo) {
                LogUtil.d(TAG, "onSuccess() executed->" + userInfo);
                // The dialog stays up on this path because refreshPenSqfyData reuses it.
                if (userInfo != null && "1".equals(userInfo.getAac084())) { //已退休
                    ripSingleton.setUserInfo(userInfo);
                    ripSingleton.setName(userInfo.getCname());
                    refreshPenSqfyData();
                } else if (userInfo != null && "0".equals(userInfo.getAac084()) && StrUtil.isNotEmpty(userInfo.getMessage())) {
                    rlayout_error.setVisibility(View.VISIBLE);
                    textview_error.setText(userInfo.getMessage());
                    cpd.dismiss();
                } else {
                    rlayout_error.setVisibility(View.VISIBLE);
                    textview_error.setText("您尚未退休，不能进行认证，如有问题，请联系工作人员");
                    cpd.dismiss();
                }
            }

            @Override
            public void onFailure(NetErrorKind netErrorKind, String s) {
                LogUtil.d(TAG, "onFailure() executed netErrorKind->" + netErrorKind + ";s->" + s);
                rlayout_error.setVisibility(View.VISIBLE);
                textview_error.setText("您尚未退休，不能进行认证，如有问题，请联系工作人员");
                cpd.dismiss();
            }
        });
    }

    /**
     * Second request of the chain: loads the certification status and picks the next screen from
     * it.
     */
    private void refreshPenSqfyData() {
        final LivenessRegisterInfoInterface livenessInterface = new ISRestAdapter2<>(this, "ihrss.example", LivenessRegisterInfoInterface.class)
                .setCookie(AuthTokenHelper.loadHttpCookie("access",
                        ripSingleton.getAuthToken().getToken(), "ihrss.example"))
                .create();
        // If no client is produced, only the error panel is revealed and no request is sent.
        if (livenessInterface == null) {
            rlayout_error.setVisibility(View.VISIBLE);
            return;
        }
        // Normally still showing from refreshData; shown again only when this method is reached
        // with the dialog closed.
        if (!cpd.isShowing()) {
            cpd.show();
        }
        livenessInterface.getPensqfyInfo(config.getRegion()).enqueue(new ISCallback<PensqfyInfoDTO>(this, PensqfyInfoDTO.class) {
            @Override
            public void onSuccess(int i, PensqfyInfoDTO pensqfyInfoDTO) {
                // With a null body or null status neither branch runs, so the screen does not
                // navigate.
                if (pensqfyInfoDTO != null && pensqfyInfoDTO.getStatus() != null) {
                    String status = pensqfyInfoDTO.getStatus();
                    // The keys put here must match what RetiredLivenessedActivity reads: name,
                    // idcard, bussyear, thissn and next.
                    if (status.equals("1")) {   //已认证成功
                        cpd.dismiss();
                        Bundle bundle = new Bundle();
                        HashMap dataMap = new HashMap<>();
                        dataMap.put("name", ripSingleton.getName());
                        dataMap.put("idcard", ripSingleton.getIdCard());
                        dataMap.put("bussyear", getBusiYear(pensqfyInfoDTO));
                        dataMap.put("thissn", pensqfyInfoDTO.getSn());
                        dataMap.put("next", pensqfyInfoDTO.getNext());
                        bundle.putSerializable("datamap", dataMap);
                        // This activity's own intent is reused, so its original extras travel
                        // along with the new "datamap" bundle; CLEAR_TOP removes activities above
                        // an existing instance of the target.
                        finish();
                        turnTo(
                                RetiredLivenessedActivity.class,
                                getIntent().putExtras(bundle)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    } else {  //没认证，或者没认证成功  跳转到认证通道界面
                        // For any status other than "1" the status itself and the ext map's
                        // "businesstime" entry are also passed; getExt() must not be null.
                        Bundle bundle = new Bundle();
                        HashMap dataMap = new HashMap<>();
                        dataMap.put("status", status);
                        dataMap.put("name", ripSingleton.getName());
                        dataMap.put("idcard", ripSingleton.getIdCard());
                        dataMap.put("bussyear", getBusiYear(pensqfyInfoDTO));
                        dataMap.put("time", pensqfyInfoDTO.getExt().get("businesstime"));
                        bundle.putSerializable("datamap", dataMap);
                        finish();
                        turnTo(
                                RetiredCertiActivity.class,
                                getIntent().putExtras(bundle)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                }
            }

            @Override
            public void onFailure(NetErrorKind netErrorKind, String s) {
                LogUtil.d(TAG, "onFailure() executed netErrorKind->" + netErrorKind + ";s->" + s);
                showToast(s);
                rlayout_error.setVisibility(View.VISIBLE);
                textview_error.setText(s);
                cpd.dismiss();
            }
        });
    }

    /**
     * The business-year text is whatever TimeUtils.getDisByType computes from the DTO's start,
     * end, format and between values.
     */
    private String getBusiYear(PensqfyInfoDTO pensqfyInfoDTO) {
        return TimeUtils.getDisByType(pensqfyInfoDTO.getTimeStart(), pensqfyInfoDTO.getTimeEnd(),
                pensqfyInfoDTO.getTimeFormat(), pensqfyInfoDTO.getTimeBetween());
    }

    /**
     * The superclass handler is not called; the screen closes because the posted "FinishAll" event
     * reaches its own subscriber below, along with every other screen subscribed to it.
     */
    @Override
    public void onBackPressed() {
        ripAgent.onRipDone();
        WithdrawRipEvent event = new WithdrawRipEvent();
        event.setType("FinishAll");
        EventBus.getDefault().post(event);
    }

    /**
     * Reached only through backPressWalk.walk(); it reports a cancel to the agent, then performs
     * the default back action.
     */
    private void processNormalBackPress() {
        ripAgent.onCancel();
        super.onBackPressed();
    }

    /**
     * MAIN mode delivers the event on the UI thread, so finish() runs there whatever thread posted
     * it.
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
        // Pairs with the registration in onCreate so the bus stops holding this destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
