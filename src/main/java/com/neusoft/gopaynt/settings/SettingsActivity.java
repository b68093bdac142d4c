/*
 * Settings screen that connects four rows and a logout button to their actions: clearing the image
 * cache after a confirm dialog, checking for an update with UpdateHelper2, opening the about-us
 * and user-agreement screens, and logging out. onCreate runs initView, initData and initEvent in
 * that order, because initEvent attaches listeners to the views that initView looks up. onResume
 * shows the logout button only while LoginModel reports a login, and it does this each time the
 * screen comes to the front. Both dialogs are built non-cancelable, so only their two buttons
 * close them.
 */
package com.neusoft.gopaynt.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.aboutus.AboutUsActivity;
import com.neusoft.gopaynt.account.UserAgreementActivity;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.update.helper.UpdateHelper2;
import com.neusoft.gopaynt.base.utils.DataCleanManager;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

/**
 * 系统设置界面
 */
public class SettingsActivity extends SiActivity {

    private RelativeLayout layoutClearPicCache;// 清除图片缓存
    private RelativeLayout layoutVersionUpdate;// 版本更新
    private RelativeLayout layoutAboutUs;// 关于我们
    private RelativeLayout layoutAgreement;// 用户使用协议
    private Button buttonLogout;// 注销

    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // initView must come before initEvent, since initEvent calls setOnClickListener on the
        // fields assigned here; with the calls swapped those fields would still be null.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        layoutClearPicCache = (RelativeLayout) findViewById(R.id.layoutClearPicCache);
        layoutVersionUpdate = (RelativeLayout) findViewById(R.id.layoutVersionUpdate);
        layoutAboutUs = (RelativeLayout) findViewById(R.id.layoutAboutUs);
        layoutAgreement = (RelativeLayout) findViewById(R.id.layoutAgreement);
        buttonLogout = (Button) findViewById(R.id.buttonLogout);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // The action bar's back control finishes this screen directly, with the title taken from
        // the settings_title string resource.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getResources().getString(R.string.settings_title));
    }

    @Override
    protected void initEvent() {
        layoutClearPicCache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });

        layoutVersionUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new UpdateHelper2 is built on every tap, so this activity keeps no update
                // state between taps.
                new UpdateHelper2(SettingsActivity.this).checkUpdate();
            }
        });

        layoutAboutUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both navigation rows use explicit intents with no extras, so the opened screens
                // get nothing from this one.
                Intent intent = new Intent();
                intent.setClass(SettingsActivity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        layoutAgreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SettingsActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        });

        buttonLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked in onResume rather than onCreate, so a login or logout done on another
        // screen shows up correctly when the user returns here.
        if (LoginModel.hasLogin()) {
            buttonLogout.setVisibility(View.VISIBLE);
        } else {
            buttonLogout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示清除图片缓存窗口
     */
    private void showClearDialog() {
        // The cache is cleared only from the positive button; the negative button just dismisses,
        // and cancelable(false) blocks closing by back press or an outside tap.
        new MaterialDialog.Builder(this)
                .title(R.string.settings_chear_pic_cache)
                .content(R.string.settings_clear_content)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The success toast follows as soon as cleanImageCache returns; no result
                        // from the cleaning is checked.
                        DataCleanManager.cleanImageCache(SettingsActivity.this);
                        Toast.makeText(SettingsActivity.this,
                                        getResources().getString(R.string.settings_clear_success), Toast.LENGTH_LONG)
                                .show();
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.action_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * 显示注销窗口
     */
    private void showLogoutDialog() {
        // Same dialog layout as the cache dialog, but the confirm action ends the session instead
        // of clearing files.
        new MaterialDialog.Builder(this)
                .title(R.string.activity_login_logout)
                .content(R.string.activity_login_logout_msg)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Once the stored login info is cleared the settings screen is finished,
                        // so the user goes back to the previous screen rather than staying here.
                        LoginModel.Instance(SettingsActivity.this).clearLoginInfo();
                        finish();
                    }
                })
                .negativeText(R.string.action_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Cancel leaves the login untouched and the screen open.
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }
}
