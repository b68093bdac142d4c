/*
 * Shows a successful certification result, with a tappable area that downloads the certificate PDF
 * and a button to start certifying another person. onCreate reads a "dataMap" map and a "result"
 * DTO from the intent extras, and the map's "sn" entry becomes thisSn, which both names and
 * identifies the downloaded file. The screen finishes when a "FinishAll" WithdrawRipEvent arrives,
 * and both back press and the help-other button post that event.
 */
package com.neusoft.si.inspay.retiredliveness.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.dl.impl.PdfDownloadManager;
import com.neusoft.si.inspay.retiredliveness.data.PensqfyInfoDTO;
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

public class RetiredLivenessSuccessActivity extends SiActivity {

    final String TAG = this.getClass().getSimpleName();
    LinearLayout llayout_download;
    Button btn_helpothercerti;
    PensqfyInfoDTO infoDTO;
    private String thisSn;
    private RipRunConfig config;
    private RipAgent ripAgent;
    Map map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_lvrip_activity_retired_success);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ripAgent = RipManager.getAgent();


        ActionBar actionBar = getActionBar();

        // The listener would finish the screen, but the back icon is hidden a few lines below, so
        // leaving goes through onBackPressed.
        SiActionBar.getTitleAndBackActionBar(actionBar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "认证结果");

        config = RipConfigProxy.getInstance().getRunConfig();
        actionBar.getCustomView().findViewById(R.id.imageViewBack).setVisibility(View.GONE);

        // Reads the camel-case key "dataMap" and its "sn" entry; map is dereferenced directly, so
        // the extras must carry it whenever a bundle is present.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            map = (Map) bundle.get("dataMap");
            infoDTO = (PensqfyInfoDTO) bundle.get("result");
            thisSn = (String) map.get("sn");
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Done in onStart rather than onCreate so the manager is updated each time this screen
        // returns to the foreground.
        RipActivityManager.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWithdrawRipEvent(WithdrawRipEvent event) {
        if ("FinishAll".equals(event.getType())) {
            finish();
        }
    }

    @Override
    public void initView() {
        btn_helpothercerti = (Button) findViewById(R.id.btn_helpothercerti);
        llayout_download = (LinearLayout) findViewById(R.id.llayout_download);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        llayout_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name joins region, insurance-type code, serial number and ".pdf"; for
                // example region R, code C and sn S give "RCS.pdf".
                String fileName = config.getRegion() + EnumUtils.InsuranceType.endowmentAuth.getCode() + thisSn + ".pdf";
                new PdfDownloadManager(RetiredLivenessSuccessActivity.this, config, true).downloadFile(fileName, config.getRegion(), String.valueOf(EnumUtils.InsuranceType.endowmentAuth.getCode()), thisSn);
            }
        });
        btn_helpothercerti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: stored user data is cleared first, then every subscribed screen
                // is closed, then the agent starts the next certification.
                config.getStorageFactory().resetSingleton(RetiredLivenessSuccessActivity.this);
                WithdrawRipEvent event = new WithdrawRipEvent();
                event.setType("FinishAll");
                EventBus.getDefault().post(event);
                ripAgent.onTurntoNextRip();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The agent is told the flow is done before the screens close, and super still runs so
        // this screen also finishes normally.
        ripAgent.onRipDone();
        WithdrawRipEvent event = new WithdrawRipEvent();
        event.setType("FinishAll");
        EventBus.getDefault().post(event);
        super.onBackPressed();
    }
}
