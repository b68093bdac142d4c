/*
 * Shortly after opening, offers the user the choice to set up a gesture lock or skip it, and then
 * goes on to the e-pay home for the user's own insurance record. Setting up opens
 * GestureSetupActivity with request code 12. An OK or canceled result from it leads to goNext, and
 * so does skipping. goNext uses the cached self record, or fetches it through an insurance agent,
 * and the screen finishes once home starts or the fetch fails.
 */
package com.neusoft.gopaynt.gesturelock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.epay.util.EpayUtil;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;

import java.util.List;

import retrofit.client.Header;

public class GestureGuideActivity extends SiActivity {
    private RelativeLayout layoutBg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_guide);
        initView();
        initData();
        initEvent();
    }
    
    @Override
    protected void initView() {
        layoutBg = (RelativeLayout) findViewById(R.id.layoutBg);
    }
    
    @Override
    protected void initData() {
        // The dialog is shown 100 ms after setup through a Handler posted on the current thread,
        // not synchronously inside onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        }, 100);
    }
    
    @Override
    protected void initEvent() {
        // An empty listener makes the background clickable, so it takes taps without acting on
        // them.
        layoutBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
    }
    
    private void showDialog() {
        // The dialog is not cancelable, so the user must press either the confirm button, which
        // opens setup for result 12, or the skip button, which calls goNext directly.
        new MaterialDialog.Builder(this).title(R.string.activity_gesture_guide_title)
                .content(R.string.activity_gesture_guide_content).positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(GestureGuideActivity.this, GestureSetupActivity.class);
                        intent.putExtra("gestureFlg", 0);
                        startActivityForResult(intent, 12);
                    }
                }).negativeText(R.string.action_skip).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                goNext();
            }
        }).cancelable(false).show();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code for request 12 leaves this screen open with nothing started.
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                goNext();
            } else if (resultCode == RESULT_CANCELED) {
                goNext();
            }
        }
    }
    
    private void goNext() {
        // When a cached self record exists it is used at once. Otherwise the record is fetched,
        // and on success it is read again through getSelf.
        if (InsuranceUtils.getSelf(this) != null) {
            PersonInfoEntity userInfoEntity = InsuranceUtils.getSelf(this);
            if (userInfoEntity != null) {
                goToAuth(userInfoEntity);
            }
        } else {
            new DefaultInsuranceAgent(this) {
                @Override
                protected void onGetDataSuccess(PersonInfoEntity userInfoEntity) {
                    // The callback argument is replaced by the value from getSelf; if that is
                    // null, nothing is started and the screen stays open.
                    userInfoEntity = InsuranceUtils.getSelf(GestureGuideActivity.this);
                    if (userInfoEntity != null) {
                        goToAuth(userInfoEntity);
                    }
                }
                
                @Override
                protected void onGetDataError(int statusCode, List<Header> headers, int errorCode,
                        String responseString, Throwable e) {
                    // If the fetch fails, the screen closes without opening home.
                    finish();
                }
            }.getData();
        }
    }
    
    private void goToAuth(PersonInfoEntity personInfosEntity) {
        // Starts the home flow for this person, then finishes so that back does not return to the
        // guide.
        new EpayUtil(this, personInfosEntity).startHome();
        finish();
    }
    
}
