/*
 * Displays the name, ID number, business year and next certification time of an already-certified
 * person, read from the "datamap" bundle built by RetiredLivenessActivity. Its two buttons check
 * the certificate PDF and start certification for someone else. Like its sibling screens, it
 * registers on the EventBus while alive and finishes when a "FinishAll" WithdrawRipEvent arrives.
 */
package com.neusoft.si.inspay.retiredliveness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.dl.impl.PdfDownloadManager;
import com.neusoft.si.lib.lvrip.base.actionbar.SiActionBar;
import com.neusoft.si.lvrip.lib.config.RipRunConfig;
import com.neusoft.si.lvrip.lib.config.proxy.RipConfigProxy;
import com.neusoft.si.lvrip.lib.event.WithdrawRipEvent;
import com.neusoft.si.lvrip.lib.manager.RipAgent;
import com.neusoft.si.lvrip.lib.manager.RipManager;
import com.neusoft.si.lvrip.lib.manager.activity.RipActivityManager;
import com.neusoft.si.lvrip.lib.util.EnumUtils;
import com.neusoft.si.mobile.android.module.lvrip.R;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RetiredLivenessedActivity extends SiActivity {

    private TextView tv_name;
    private TextView tv_idNo;
    private TextView tv_bussYear;
    private TextView tv_nextTime;
    /**
     * Holds the bundle's data map; the four String fields below are copied out of it in onCreate.
     */
    private Map map;
    private RipAgent ripAgent;
    private RipRunConfig config;
    private String thisSn;

    private String name;
    private String idno;
    private String bussyear;
    private String nextTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_lvrip_activity_retired_livenessed);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ripAgent = RipManager.getAgent();
        SiActionBar.getTitleActionBar(getActionBar(), "认证结果");
        config = RipConfigProxy.getInstance().getRunConfig();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Keys must match those written by RetiredLivenessActivity: thissn, name, idcard,
            // bussyear and next, each cast to String.
            map = (Map) bundle.get("datamap");
            thisSn = (String) map.get("thissn");
            name = (String) map.get("name");
            idno = (String) map.get("idcard");
            bussyear = (String) map.get("bussyear");
            nextTime = (String) map.get("next");
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed in onStart so the manager points at this screen whenever it comes back to the
        // foreground.
        RipActivityManager.getInstance().setCurrentActivity(this);
    }

    @Override
    public void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_idNo = (TextView) findViewById(R.id.tv_idNo);
        tv_bussYear = (TextView) findViewById(R.id.tv_bussYear);
        tv_nextTime = (TextView) findViewById(R.id.tv_nextTime);
    }

    @Override
    public void initData() {
        // Runs after initView has found the TextViews; a value missing from the map leaves its
        // field empty, since setText(null) shows no text.
        tv_bussYear.setText(bussyear);
        tv_idNo.setText(idno);
        tv_name.setText(name);
        tv_nextTime.setText(nextTime);
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_status_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same region-code-sn file name as the success screen but calls
                // downloadFile_checkpdf, which takes only the file name and region.
                String fileName = config.getRegion() + EnumUtils.InsuranceType.endowmentAuth.getCode() + thisSn + ".pdf";
                new PdfDownloadManager(RetiredLivenessedActivity.this, config, true).downloadFile_checkpdf(fileName, config.getRegion());
            }
        });
        findViewById(R.id.btn_helpother).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears stored user data, closes every subscribed screen, then lets the agent
                // begin the next certification, in that order.
                config.getStorageFactory().resetSingleton(RetiredLivenessedActivity.this);
                WithdrawRipEvent event = new WithdrawRipEvent();
                event.setType("FinishAll");
                EventBus.getDefault().post(event);
                ripAgent.onTurntoNextRip();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The agent hears the flow is done before the "FinishAll" event closes the other screens;
        // super then finishes this one.
        ripAgent.onRipDone();
        WithdrawRipEvent event = new WithdrawRipEvent();
        event.setType("FinishAll");
        EventBus.getDefault().post(event);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN mode makes finish() run on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWithdrawRipEvent(WithdrawRipEvent event) {
        if ("FinishAll".equals(event.getType())) {
            finish();
        }
    }
}
