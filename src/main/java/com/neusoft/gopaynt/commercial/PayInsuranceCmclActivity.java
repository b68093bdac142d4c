/*
 * Shows the amount due on a commercial insurance order, collects the payer's password by one of
 * two routes, submits the payment and opens the result screen. onCreate binds the views, then
 * reads the intent extras and fills the views, then wires the pay button. The pay button picks a
 * route. One route opens a six-digit in-app password grid and calls payment with the RSA-encrypted
 * digits. The other fetches a verification page, opens it in EpayWebviewActivity under request
 * code 14, and calls paymentEpay with the string the page returns. Both payment calls share
 * loadingDialog and the order, person and preData fields, and both end in showPaySuccess.
 */
package com.neusoft.gopaynt.commercial;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.ui.gridpwdview.GridPasswordView;
import com.neusoft.gopaynt.base.ui.gridpwdview.PasswordType;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.commercial.data.CommercialOrder;
import com.neusoft.gopaynt.commercial.data.NtSaveFeeDTO;
import com.neusoft.gopaynt.commercial.data.PayResultNtResponse;
import com.neusoft.gopaynt.commercial.net.CommercialNetOperate;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.epay.EpayApplyActivity;
import com.neusoft.gopaynt.epay.EpayWebviewActivity;
import com.neusoft.gopaynt.epay.net.EpayNetOperate;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.data.PersonRelation;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;

import java.math.BigDecimal;
import java.util.List;

import retrofit.client.Header;

/***************************************************

 * Description :  商保支付页面
 *
 ***************************************************/
public class PayInsuranceCmclActivity extends SiActivity {
    /**
     * Caller class read from the "activity" extra and passed on unchanged to the result screen
     * under the same key.
     */
    private Class fromActivity = null;

    private TextView textViewTn;
    private TextView textViewTnHint;
    private TextView textViewName;

    private RelativeLayout layoutTcPay;
    private RelativeLayout layoutInsuPay;
    private TextView textViewInsuPay;
    private TextView textViewInsuMoney;

    private TextView textViewTotal;
    private TextView textViewPay;

    private PersonInfoEntity personInfoEntity;
    private CommercialOrder commercialOrder;
    /**
     * Payment pre-calculation read from the "payResultNtResponse" extra. Its pay cost is the
     * amount shown and forwarded to the result screen; its in-use account cost is the balance
     * line.
     */
    private PayResultNtResponse preData;

    /**
     * Shared by all three network calls. Each call shows it only if it is not already showing, and
     * hides it in both success and failure.
     */
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must bind every view before initData writes to them, and
        // initEvent hooks the pay button last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_insu);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewTn = (TextView) findViewById(R.id.textViewTn);
        textViewTnHint = (TextView) findViewById(R.id.textViewTnHint);
        textViewName = (TextView) findViewById(R.id.textViewName);
        layoutTcPay = (RelativeLayout) findViewById(R.id.layoutTcPay);
        layoutInsuPay = (RelativeLayout) findViewById(R.id.layoutInsuPay);
        textViewInsuPay = (TextView) findViewById(R.id.textViewInsuPay);
        textViewInsuMoney = (TextView) findViewById(R.id.textViewInsuMoney);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        textViewPay = (TextView) findViewById(R.id.textViewPay);

        // Built once here and replaced in onActivityResult before the electronic-voucher payment
        // runs.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();
        // getIntentData finishes the activity when the order or pre-calculation extra is missing.
        // Returning here stops the code below from reading a null preData.
        if (isFinishing()) {
            return;
        }

        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getResources().getString(R.string.activity_payinsu_title));

        textViewTnHint.setText("保单编号");
        if (commercialOrder != null) {
            textViewTn.setText(commercialOrder.getInsBillNo());
            textViewName.setText(commercialOrder.getProdName());
        }

        // Appends the in-use account cost after a full-width colon to the string resource label.
        textViewInsuMoney.setText(getString(R.string.activity_payonline_insu_money) + "：" + preData.getInUseAccountCost());

        //设置社保支付金额
        layoutTcPay.setVisibility(View.GONE);
        // Only the insurance-account row is shown; the pooled-fund row stays hidden. The same pay
        // cost fills both this row and the total.
        layoutInsuPay.setVisibility(View.VISIBLE);
        textViewInsuPay.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(preData.getPayCost())));
        textViewTotal.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(preData.getPayCost())));
    }

    @Override
    protected void initEvent() {
        textViewPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no person record, a tap does nothing.
                if(personInfoEntity != null) {
                    // Route choice. Auth channel "1", or any other channel with a gateway id that
                    // starts with "LOCAL", uses the in-app password grid. Every other case fetches
                    // the web verification page.
                    if ("1".equals(personInfoEntity.getAuthChannel()) ||
                            personInfoEntity.getMgwId().startsWith("LOCAL")) {
                        showRegGridPwd();
                    } else {
                        getPwdVerifyUrl();
                    }
                }
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if(intent == null) {
            return;
        }

        // Keys must match what the launching screen puts in: "activity", "personInfoEntity",
        // "commercialOrder", "payResultNtResponse".
        fromActivity = (Class)intent.getSerializableExtra("activity");
        personInfoEntity = (PersonInfoEntity)intent.getSerializableExtra("personInfoEntity");
        commercialOrder = (CommercialOrder) intent.getSerializableExtra("commercialOrder");
        preData = (PayResultNtResponse) intent.getSerializableExtra("payResultNtResponse");

        // The order and pre-calculation are required, and the person record is not checked here.
        // RESULT_CANCELED tells the caller nothing was paid.
        if(commercialOrder == null || preData == null) {
            //参数错误返回上个页面
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelled is set before super finishes the activity, so the caller sees the result.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }


    /**
     * Built on first use and then reused. The listeners keep the grid view from that first build,
     * and the amount text is copied only once.
     */
    private Dialog dialogPassword;
    private void showRegGridPwd() {
        if (dialogPassword == null) {
            dialogPassword = new Dialog(this, R.style.no_title_dialog_bg);
            dialogPassword.setCanceledOnTouchOutside(false);
            DisplayMetrics dm = this.getResources().getDisplayMetrics();

            Window dialogWindow = dialogPassword.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            // The dialog is 80% of the screen width, so a 1080 px wide screen gives an 864 px
            // dialog.
            lp.width = (int) (dm.widthPixels * 0.8); // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            lp.alpha = 1.0f; // 透明度
            lp.gravity = Gravity.CENTER;

            dialogWindow.setAttributes(lp);

            dialogPassword.setContentView(R.layout.view_dialog_insu_gridpwd);

            final GridPasswordView gridPwdView = (GridPasswordView) dialogPassword.findViewById(R.id.gridPwdView);
            gridPwdView.setPasswordType(PasswordType.NUMBER);
            gridPwdView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onTextChanged(String psw) {
                    // Payment starts as soon as the sixth digit arrives, with no confirm step. The
                    // dialog closes first, and payment gets the plain digits and encrypts them
                    // itself.
                    if (psw.length() == 6) {
                        dialogPassword.dismiss();
                        payment(psw);
                    }
                }

                @Override
                public void onInputFinish(String psw) {

                }
            });


            // The dialog heading reuses the page title string.
            TextView textViewContent = (TextView) dialogPassword.findViewById(R.id.textViewContent);
            textViewContent.setText(getString(R.string.activity_payinsu_title));
            final TextView textViewAmount = (TextView) dialogPassword.findViewById(R.id.textViewAmount);
            textViewAmount.setText(textViewTotal.getText());

            ImageView imageViewClose = (ImageView) dialogPassword.findViewById(R.id.imageViewClose);
            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPassword.dismiss();
                }
            });

            dialogPassword.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the grid makes the next show start empty. The keyboard is hidden
                    // now and again 200 ms later, to catch it if it reappears while the dialog
                    // closes.
                    hideInputMethod();
                    gridPwdView.clearPassword();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideInputMethod();
                        }
                    }, 200);
                }
            });
        }

        // Asks for the soft keyboard on every show, including reuse of the cached dialog.
        dialogPassword.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogPassword.show();
    }

    private void payment(String pwd) {
        // A new adapter with the persistent cookie store is built per call. If create returns
        // null, the method returns before any loading indicator appears.
        PersistentCookieStore cookie = new PersistentCookieStore(this);
        CommercialNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                CommercialNetOperate.class).setCookie(cookie).create();

        if (operate == null)
            return;

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Sends bill number, insurance code, person id and the RSA-encrypted six-digit password.
        operate.payment(commercialOrder.getInsBillNo(),
                commercialOrder.getInsCode(),
                personInfoEntity.getId(),
                PasswordUtil.encryptByRSA(pwd),
                new NCallback<PayResultNtResponse>(this, PayResultNtResponse.class) {

                    @Override
                    public void onSuccess(int statusCode, List<Header> headerList, PayResultNtResponse payResultNtResponse) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }

                        // A null body hides the loader and leaves the user on this page with no
                        // message.
                        if (payResultNtResponse != null) {
                            showPaySuccess();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int responseCode, String msg, Throwable throwable) {
                        // The server message is shown only when the response code is between -9
                        // and 9 and the message is non-empty. For example, code 3 with text shows
                        // that text, while code 500 shows the generic failure toast.
                        if (responseCode > -10 && responseCode < 10 && StrUtil.isNotEmpty(msg)) {
                            Toast.makeText(PayInsuranceCmclActivity.this, msg, Toast.LENGTH_LONG).show();
                        } else {
                            showToast("对不起，支付失败，请重试");
                        }
                        // Only the message text is logged; the throwable is not.
                        LogUtil.e(PayInsuranceCmclActivity.class, msg);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });
    }

    private void showPaySuccess() {
        Intent intent = new Intent();
        // Bill number and product name come back out of the views that initData filled from
        // commercialOrder.
        intent.putExtra("tn", textViewTn.getText().toString().trim());
        intent.putExtra("orderName", textViewName.getText().toString().trim());
        // Recomputes the formatted amount from preData rather than reading the view, so it matches
        // the total shown.
        intent.putExtra("orderAmt", StrUtil.getBigDecimalStringPrice(new BigDecimal(preData.getPayCost())));
        intent.putExtra("activity", fromActivity);
        intent.setClass(this, PayResultCmclActivity.class);
        startActivity(intent);
        // Finishing here means Back from the result screen does not return to this payment page.
        finish();
    }

    //获取医保电子凭证验证密码的动态网页
    private void getPwdVerifyUrl(){
        PersistentCookieStore cookie = new PersistentCookieStore(this);
        final EpayNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                EpayNetOperate.class).setCookie(cookie).create();

        if (operate == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // The response string is either the code the branch below handles as not activated, or the
        // page content for the web view.
        operate.getVerifyPwdURL(personInfoEntity.getId(), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headerList, String s) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                if (s != null) {
                    if ("500040".equals(s)) {
                        //未激活
                        personInfoEntity.setAuth(false);
                        if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfoEntity.getRelation())) {
                            LoginModel.Instance(PayInsuranceCmclActivity.this).saveUserLevel("l1");
                            InsuranceUtils.saveSelf(PayInsuranceCmclActivity.this, personInfoEntity);
                        }

                        // The stored insurance person is overwritten only when it has the same id
                        // as this person.
                        PersonInfoEntity insutance = InsuranceUtils.getInsurance(PayInsuranceCmclActivity.this);
                        if(insutance != null && personInfoEntity.getId().equals(insutance.getId())) {
                            InsuranceUtils.saveInsurance(PayInsuranceCmclActivity.this, personInfoEntity);
                        }

                        Toast.makeText(PayInsuranceCmclActivity.this, getString(R.string.epay_need_reactive), Toast.LENGTH_LONG).show();

                        // The reactivation screen is posted 100 ms after this callback, so the
                        // home intent below starts first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent reactiveListIntent = new Intent();
                                reactiveListIntent.setClass(PayInsuranceCmclActivity.this, EpayApplyActivity.class);
                                reactiveListIntent.putExtra("PersonInfoEntity", PayInsuranceCmclActivity.this.personInfoEntity);
                                PayInsuranceCmclActivity.this.startActivity(reactiveListIntent);
                            }
                        }, 100);

                        Intent homeIntent = new Intent();
                        homeIntent.setClass(PayInsuranceCmclActivity.this, HomeActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                        // HomeActivity in the task.
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent);
                    } else {
                        // The page content goes in as HOME_PAGE_HTML with title flag 2. Request
                        // code 14 is what onActivityResult matches to continue the payment.
                        Intent intent = new Intent();
                        intent.setClass(PayInsuranceCmclActivity.this, EpayWebviewActivity.class);
                        intent.putExtra("HOME_PAGE_HTML", s);
                        intent.putExtra("HOME_PAGE_TITLE", 2);
                        intent.putExtra("HOME_PAGE_PERSON", personInfoEntity);
                        startActivityForResult(intent, 14);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headerList, int responseCode, String describe, Throwable throwable) {
                // Unlike the payment calls, this failure path shows no generic toast. Codes
                // outside -9 to 9, or an empty description, fail silently except for the log.
                if (responseCode > -10 && responseCode < 10 && StrUtil.isNotEmpty(describe)) {
                    Toast.makeText(PayInsuranceCmclActivity.this, describe, Toast.LENGTH_SHORT).show();
                }
                LogUtil.e("PayInsuranceCmclActivity", describe);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Second payment route, fed by the web verification result. The value is placed in the DTO's
     * payPassword as received, without the RSA step used by payment.
     */
    private void paymentEpay(String pwd) {
        PersistentCookieStore cookie = new PersistentCookieStore(this);
        CommercialNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                CommercialNetOperate.class).setCookie(cookie).create();

        if (operate == null)
            return;

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // The DTO carries the same bill number, insurance code and person id as payment, but as
        // one request object.
        NtSaveFeeDTO dto = new NtSaveFeeDTO();
        dto.setInsBillNo(commercialOrder.getInsBillNo());
        dto.setInsCode(commercialOrder.getInsCode());
        dto.setPersonId(personInfoEntity.getId());
        dto.setPayPassword(pwd);

        operate.paymentEpay(dto,
                new NCallback<PayResultNtResponse>(this, PayResultNtResponse.class) {

                    @Override
                    public void onSuccess(int statusCode, List<Header> headerList, PayResultNtResponse payResultNtResponse) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }

                        if (payResultNtResponse != null) {
                            showPaySuccess();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int responseCode, String msg, Throwable throwable) {
                        if (responseCode > -10 && responseCode < 10 && StrUtil.isNotEmpty(msg)) {
                            Toast.makeText(PayInsuranceCmclActivity.this, msg, Toast.LENGTH_LONG).show();
                        } else {
                            // The generic message here names electronic-voucher payment, so it can
                            // be told apart from the grid-password failure.
                            showToast("对不起，医保电子凭证支付失败，请重试");
                        }
                        LogUtil.e(PayInsuranceCmclActivity.class, msg);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful return from the verification web view started under code 14 continues
        // to payment.
        if (requestCode == 14
                && resultCode == RESULT_OK) {
            // A fresh loading dialog is created before paymentEpay shows it.
            loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
            String result = intent.getStringExtra("verifyUrl");
            // An empty or missing "verifyUrl" extra ends the flow with no payment and no message.
            if (StrUtil.isNotEmpty(result)) {
                paymentEpay(result);
            }
        }

        // The superclass is called after local handling, and for every request code.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
