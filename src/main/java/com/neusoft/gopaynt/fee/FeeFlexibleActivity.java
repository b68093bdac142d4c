/*
 * Shows the current insured person's name and masked ID number, then, on a button press, asks the
 * server at the base http url for a flexible-employment payment page address and opens it in
 * FeeWebViewActivity. onCreate runs initView, initData and initEvent in that order. initData fills
 * the shared personInfo field, either from the cached insurance or from a DefaultInsuranceAgent
 * request. The submit handler will not call getFlexibleUrl until that field is non-null.
 * getFlexibleUrl builds a FeeAuthData from personInfo and shows the loading dialog, and both of
 * its callbacks hide the dialog before acting on the result.
 */
package com.neusoft.gopaynt.fee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.fee.data.FeeAuthData;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;

import java.util.List;

import retrofit.client.Header;

/**
 * 灵活就业缴费：为当前参保人取灵活就业缴费页面地址，在 FeeWebViewActivity 中打开。
 */
public class FeeFlexibleActivity extends SiActivity {

    private TextView textViewName;
    private TextView textViewID;
    private Button buttonSubmit;
    private DrugLoadingDialog loadingDialog;
    private PersonInfoEntity personInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_flexible);
        // initView must run first, because showPerson (reached from initData) writes to the text
        // views it looks up, and initEvent attaches a listener to the button it finds.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewID = (TextView) findViewById(R.id.textViewID);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.activity_si_fee_flexible));
        // The cached insurance is used directly when present. Otherwise the agent fetches it and
        // shows the person from its callback, so personInfo may still be null if the user taps
        // submit before the request returns.
        if (InsuranceUtils.getInsurance(this) != null) {
            showPerson(InsuranceUtils.getInsurance(this));
        } else {
            new DefaultInsuranceAgent(this) {
                @Override
                protected void onGetDataSuccess(PersonInfoEntity personInfoEntity) {
                    showPerson(personInfoEntity);
                }

                @Override
                protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                    // On error the fields are cleared and personInfo becomes null, which makes the
                    // submit button show the no-person toast instead of requesting a url.
                    showPerson(null);
                }
            }.getData();
        }
    }

    private void showPerson(PersonInfoEntity person) {
        personInfo = person;
        textViewName.setText(person != null ? person.getName() : "");
        textViewID.setText(person != null ? StringUtil.getMaskedIdNo(person.getIdCardNo()) : "");
    }

    @Override
    protected void initEvent() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personInfo == null) {
                    Toast.makeText(FeeFlexibleActivity.this, R.string.si_query_no_person, Toast.LENGTH_LONG).show();
                    return;
                }
                getFlexibleUrl();
            }
        });
    }

    private void getFlexibleUrl() {
        // If the adapter is null, the method returns before the dialog is shown, so nothing is
        // left spinning and the user sees no message.
        SiFeeActivity.NetOperate operate = new NRestAdapter<SiFeeActivity.NetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                SiFeeActivity.NetOperate.class).setCookie(new PersistentCookieStore(this)).create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        FeeAuthData request = new FeeAuthData();
        request.setPersonId(personInfo.getId());
        request.setName(personInfo.getName());
        request.setIdcard(personInfo.getIdCardNo());
        request.setPhone(personInfo.getPhone());
        request.setSitype(personInfo.getSiTypeCode());
        operate.getFeeFlexibleUrl(request, new NCallback<FeeAuthData>(this, new TypeReference<FeeAuthData>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, FeeAuthData feeAuthData) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // The page opens only when a non-empty url comes back. A null result or an empty
                // url just closes the dialog, with no feedback to the user.
                if (feeAuthData != null && StrUtil.isNotEmpty(feeAuthData.getUrl())) {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", getString(R.string.activity_si_fee_flexible));
                    // The whole FeeAuthData, url included, travels to FeeWebViewActivity as a
                    // Serializable extra under its DATA key.
                    intent.putExtra(FeeWebViewActivity.DATA, feeAuthData);
                    intent.setClass(FeeFlexibleActivity.this, FeeWebViewActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only error codes from -9 to 9 with a non-empty message reach the user. For
                // example, code 3 with a message shows a toast, while code 10 or -10 does not. The
                // message is logged in every case.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(FeeFlexibleActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("FeeFlexibleActivity", msg);
            }
        });
    }
}
