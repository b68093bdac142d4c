/*
 * Shows an insurance account's balances for the person passed in the intent extra
 * "personInfoEntity". initData reads that extra and finishes the screen when it or the intent is
 * missing; initEvent then requests the balance through FetchSiResult.getBalance with the person's
 * id, showing the loading dialog while the call runs. On success putData writes the name and
 * several amounts into the text views, turning numeric strings into BigDecimal with zero for empty
 * values and showing two rows only for certain ext8 values. On failure the screen toasts the
 * server message for small codes, logs it and closes. The personInfo field connects the intent
 * read, the request and the displayed name.
 */
package com.neusoft.gopaynt.siquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.siquery.data.FetchSiResult;
import com.neusoft.gopaynt.siquery.data.MgwCorePersonGetCommonInfo;
import com.neusoft.gopaynt.siquery.data.PersonBalance;

import java.math.BigDecimal;
import java.util.List;

import retrofit.client.Header;

public class SiBalanceActivity extends SiActivity {

    private TextView textViewName;
    private TextView textViewPersonYe;
    private TextView textViewMb;
    private TextView textViewMbXe;
    private TextView textViewMbYe;
    private RelativeLayout layoutGwymzLj;
    private TextView textViewGwymzLj;
    private RelativeLayout layoutGwymzYe;
    private TextView textViewGwymzYe;
    private TextView textViewMztcQf;
    private TextView textViewMztcLj;

    /**
     * Set only from the intent extra; while it is null no balance request is sent.
     */
    private PersonInfoEntity personInfo;

    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_balance);

        initView();
        // initData must run before initEvent, because initEvent decides whether to request
        // anything from the personInfo that getIntentData sets.
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewPersonYe = (TextView) findViewById(R.id.textViewPersonYe);
        textViewMb = (TextView) findViewById(R.id.textViewMb);
        textViewMbXe = (TextView) findViewById(R.id.textViewMbXe);
        textViewMbYe = (TextView) findViewById(R.id.textViewMbYe);
        layoutGwymzLj = (RelativeLayout) findViewById(R.id.layoutGwymzLj);
        textViewGwymzLj = (TextView) findViewById(R.id.textViewGwymzLj);
        layoutGwymzYe = (RelativeLayout) findViewById(R.id.layoutGwymzYe);
        textViewGwymzYe = (TextView) findViewById(R.id.textViewGwymzYe);
        textViewMztcQf = (TextView) findViewById(R.id.textViewMztcQf);
        textViewMztcLj = (TextView) findViewById(R.id.textViewMztcLj);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getResources().getString(R.string.activity_si_accounts_title));
    }

    @Override
    protected void initEvent() {
        // finish() only schedules the close and onCreate still reaches this point, so this check
        // is what keeps getBalanceInfo from calling personInfo.getId() on null.
        if (personInfo == null) {
            return;
        }
        getBalanceInfo();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // finish() does not return from this method, so a null intent returns explicitly
        // before getSerializableExtra is reached.
        if (null == intent) {
            finish();
            return;
        }
        personInfo = (PersonInfoEntity) intent.getSerializableExtra("personInfoEntity");
        // A missing extra finishes the screen; initEvent then skips getBalanceInfo while
        // personInfo is null.
        if (null == personInfo) {
            finish();
            return;
        }
    }

    /**
     * 获取卡余额信息
     */
    private void getBalanceInfo() {
        // A fresh REST adapter with the persistent cookie store attached is built for each
        // request; when create() returns null nothing is requested.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        FetchSiResult fetchSiResult = new NRestAdapter<FetchSiResult>(this, HttpHelper.loadBaseHttpUrl(this),
                FetchSiResult.class).setCookie(cookieStore).create();
        if (fetchSiResult == null) {
            return;
        }

        // The isShow check keeps a second showLoading call from being made while the dialog is
        // already visible.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        fetchSiResult.getBalance(personInfo.getId(),
                new NCallback<MgwCorePersonGetCommonInfo>(this,
                        new TypeReference<MgwCorePersonGetCommonInfo>() {
                        }) {
                    @Override
                    public void onSuccess(int arg0, List<Header> arg1, MgwCorePersonGetCommonInfo response) {
                        // The loader is hidden before the views are filled; a null response leaves
                        // every view at its layout default.
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }

                        if (response != null) {
                            putData(response);
                        }
                    }

                    @Override
                    public void onFailure(int arg0, List<Header> arg1, int arg2, String arg3, Throwable arg4) {
                        // Only codes strictly between -10 and 10 (that is, -9 through 9) show the
                        // message, and only when it is non-empty; for example arg2 = 5 with a
                        // message toasts it, while arg2 = 500 only logs it.
                        if (arg2 > -10 && arg2 < 10) {
                            if (StrUtil.isNotEmpty(arg3)) {
                                Toast.makeText(SiBalanceActivity.this, arg3, Toast.LENGTH_LONG).show();
                            }
                        }

                        // Logging and closing the screen happen on every failure, whatever the
                        // code.
                        LogUtil.e("SiBalanceActivity", arg3);

                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        //网络请求异常 退出本界面
                        finish();
                    }
                });

    }

    /**
     * 获取到数据
     */
    private void putData(MgwCorePersonGetCommonInfo personGetInfo) {
        // Expects the response to carry a PersonBalance whose balance amount is set, because both
        // are read without null checks.
        PersonBalance personBalance = personGetInfo.getBalance();
        //姓名
        textViewName.setText(personInfo.getName());
        //余额
        textViewPersonYe
                .setText(StrUtil.getBigDecimalString(new BigDecimal(personBalance.getBalance().floatValue())));
        //去掉末尾的分隔符
        String ext6 = personBalance.getExt6();
        // Only one trailing "|" is removed: "A|B|" becomes "A|B", "A|B||" becomes "A|B|", and
        // inner separators stay as they are.
        if (ext6 != null && ext6.endsWith("|")) {
            ext6 = ext6.substring(0, ext6.length() - 1);
        }
        //为空时显示“无”
        if (StrUtil.isNotEmpty(ext6)) {
            // Both branches set the text, so the view never keeps its layout placeholder.
            textViewMb.setText(ext6);
        } else {
            textViewMb.setText("无");
        }
        // Each amount string is parsed with new BigDecimal when non-empty and replaced by
        // BigDecimal.ZERO otherwise; a non-numeric string makes the constructor throw
        // NumberFormatException.
        textViewMbXe.setText(StrUtil.getBigDecimalString(StrUtil.isNotEmpty(personBalance.getExt7()) ? new BigDecimal(personBalance.getExt7()) : BigDecimal.ZERO));
        textViewMbYe.setText(StrUtil.getBigDecimalString(StrUtil.isNotEmpty(personBalance.getExt1()) ? new BigDecimal(personBalance.getExt1()) : BigDecimal.ZERO));
        //单位类型是否需要显示公务员门诊统筹信息
        String ext8 = personBalance.getExt8();
        // Both Gwymz rows appear only when ext8 equals one of exactly "12", "14", "22" or "24";
        // any other value, including null or empty, goes to the else branch.
        if (StrUtil.isNotEmpty(ext8) && (ext8.equals("12") || ext8.equals("14") || ext8.equals("22") || ext8.equals("24"))) {
            layoutGwymzLj.setVisibility(View.VISIBLE);
            layoutGwymzYe.setVisibility(View.VISIBLE);
            //公务员门诊统筹累计额度
            textViewGwymzLj.setText(StrUtil.getBigDecimalString(StrUtil.isNotEmpty(personBalance.getExt2()) ? new BigDecimal(personBalance.getExt2()) : BigDecimal.ZERO));
            //公务员门诊统筹余额
            textViewGwymzYe.setText(StrUtil.getBigDecimalString(StrUtil.isNotEmpty(personBalance.getExt3()) ? new BigDecimal(personBalance.getExt3()) : BigDecimal.ZERO));
        } else {
            // GONE rather than INVISIBLE, so the hidden rows also give up their space in the
            // layout.
            layoutGwymzLj.setVisibility(View.GONE);
            layoutGwymzYe.setVisibility(View.GONE);
        }
        textViewMztcQf.setText(StrUtil.getBigDecimalString(StrUtil.isNotEmpty(personBalance.getExt4()) ? new BigDecimal(personBalance.getExt4()) : BigDecimal.ZERO));
        // Gives the same result as the other amount lines: ext5 is parsed when non-empty and zero
        // is used otherwise, and both branches go through getBigDecimalString.
        textViewMztcLj.setText(StrUtil.isNotEmpty(personBalance.getExt5()) ? StrUtil.getBigDecimalString(new BigDecimal(personBalance.getExt5())) : StrUtil.getBigDecimalString(BigDecimal.ZERO));
    }


}
