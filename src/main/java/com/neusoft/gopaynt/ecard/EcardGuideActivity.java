/*
 * Guides the user toward the e-card. It reads the person's details from the intent, then after a
 * short delay shows a prompt that has no cancel by back press or outside tap. Confirming routes by
 * the age computed from the ID card number: 16 or older starts the EpayUtil home flow, younger
 * users go to LocalEcardEntryActivity with the same person data. Cancelling just closes the page,
 * and either choice finishes this activity.
 */
package com.neusoft.gopaynt.ecard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.IdcardUtils;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.epay.util.EpayUtil;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;

/**
 * 电子凭证引导页
 */

public class EcardGuideActivity extends SiActivity {

    // 布局背景
    private RelativeLayout layoutBg;

    // 个人信息
    private PersonInfoEntity personInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_guide);

        this.initView();
        this.initData();
        this.initEvent();

    }

    @Override
    protected void initView(){

        layoutBg = (RelativeLayout) findViewById(R.id.layoutBg);

    }

    @Override
    protected void initData(){

        this.getIntentData();

        // The no-argument Handler posts to the current thread's looper, here the main thread. The
        // dialog is therefore built on the UI thread 100 ms after initData returns.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        }, 100);

    }

    @Override
    protected void initEvent(){

        layoutBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    private void getIntentData() {

        Intent intent = getIntent();

        if (intent == null) {
            onBackPressed();
        }

        // The person data is expected as a Serializable extra under "personInfo". goToEcard later
        // reads its ID card number, and without it the activity is finished.
        personInfo = (PersonInfoEntity) intent.getSerializableExtra("personInfo");

        if(personInfo == null) {
            finish();
        }

    }


    /**
     * 显示提示框
     */
    private void showDialog() {

        // cancelable(false) means the user can leave the dialog only through one of its two
        // buttons.
        new MaterialDialog.Builder(this)
                .title(R.string.prompt_alert)
                .content(R.string.ecard_auth_alert)
                .positiveText(getString(R.string.ecard_btn_getcard))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                        goToEcard();
                    }
                })
                .negativeText(getString(R.string.ecard_btn_cancel))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                        finish();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * 进入电子凭证
     */
    private void goToEcard() {

        int age = IdcardUtils.getAgeByIdCard(personInfo.getIdCardNo());
        // For example, an ID card that gives age 16 goes to startHome, while age 15 opens the
        // local entry screen.
        if(age >= 16) {

            new EpayUtil(EcardGuideActivity.this, personInfo).startHome();
        }else{

            Intent intent = new Intent();
            intent.setClass(EcardGuideActivity.this, LocalEcardEntryActivity.class);
            intent.putExtra("personInfo", personInfo);
            startActivity(intent);
        }
        // Finishing after either branch removes this guide from the back stack, so pressing back
        // on the next screen does not return here.
        finish();
    }

}
