/*
 * Screen showing the app name with its version, and three rows that open the agreement, policy and
 * feedback screens. onCreate inflates the layout and then calls initView, initData and initEvent
 * in that order, because the later two use the views that initView looks up.
 */
package com.neusoft.gopaynt.aboutus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

/**
 * 关于我们：应用版本，以及用户服务协议、隐私政策、意见反馈的入口
 */
public class AboutUsActivity extends SiActivity {

    private TextView textViewVersion;
    private View layoutAgreement;
    private View layoutPolicy;
    private View layoutFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_about_us);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewVersion = (TextView) findViewById(R.id.textViewVersion);
        layoutAgreement = findViewById(R.id.layoutAgreement);
        layoutPolicy = findViewById(R.id.layoutPolicy);
        layoutFeedback = findViewById(R.id.layoutFeedback);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, getString(R.string.core_about_title));
        String versionName;
        try {
            // Reads this app's own versionName. If NameNotFoundException is thrown, the value
            // falls back to null.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
        }
        // For example, versionName "2.1.0" shows as the app name followed by " V2.1.0"; a null
        // version shows the app name alone.
        textViewVersion.setText(getString(R.string.app_name) + (versionName == null ? "" : " V" + versionName));
    }

    @Override
    protected void initEvent() {
        open(layoutAgreement, AgreementsActivity.class);
        open(layoutPolicy, PoliciesActivity.class);
        open(layoutFeedback, FeedbackActivity.class);
    }

    /**
     * Binds a row so that a click launches the given screen class; the class is captured as final
     * so the anonymous listener can use it.
     */
    private void open(View view, final Class<?> screen) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, screen));
            }
        });
    }
}
