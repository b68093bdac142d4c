/*
 * Runs the commercial-insurance payment pre-settlement screen. It reads the order, the person id
 * and the origin screen from the intent. It then chains getSiResult → putInsuranceData →
 * getMedicareMsg → updateView, which loads the insured person's info, pre-settles the bill and
 * shows the amounts. The pay button passes the collected state (personInfoEntity, commercialOrder,
 * preData) to PayInsuranceCmclActivity. Its OK result opens PayResultCmclActivity. A failure in
 * either network request shows the message and closes this screen.
 */
package com.neusoft.gopaynt.commercial;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.commercial.data.CommercialOrder;
import com.neusoft.gopaynt.commercial.data.PayResultNtResponse;
import com.neusoft.gopaynt.commercial.net.CommercialNetOperate;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.siquery.data.FetchSiResult;

import java.math.BigDecimal;
import java.util.List;

import retrofit.client.Header;

/**
 * 商保支付
 */
public class PayOnlineCmclActivity extends SiActivity {

    // 订单数据
    private String orderId;
    // 单据编号
    private TextView textViewTn;
    // 项目名称
    private TextView textViewName;
    // 医保机构
    private TextView textViewOrg;
    // 账户余额
    private TextView textViewOrgAccount;
    // 订单金额
    private TextView textViewOrderTotcost;
    // 医保支付
    private TextView textViewOrderSicost;
    // 自费
    private TextView textViewOrderOwncost;
    // 支付按钮
    private Button buttonOkay;

    // 加载提示框
    private DrugLoadingDialog loadingDialog;
    // 当前医保信息实体
    private PersonInfoEntity personInfoEntity = null;
    // 订单类型
    private OrderType orderType;
    // 订单
    private CommercialOrder commercialOrder;
    /**
     * Person id from the "PersonInfoId" extra; it is the key for the insurance-info query, and an
     * empty value makes getIntentData close the screen.
     */
    private String currentAid;

    /**
     * 传递的参数
     **/
    private Class fromActivity = null;
    // 预结算结果
    private PayResultNtResponse preData;

    // 金额
    private BigDecimal siPayAmt = new BigDecimal(0);
    /**
     * Both amounts start at zero and are replaced only when the pre-settlement response carries a
     * non-empty value; siPayAmt feeds the button label, totalPayAmt the result screen's amount.
     */
    private BigDecimal totalPayAmt = new BigDecimal(0);

    // 请求码
    public static final int REQUEST_CODE_PAY_INSURANCE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData because initData writes into the text views; initEvent
        // runs last to wire the button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_cmcl);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        // 控件
        textViewOrg = (TextView) findViewById(R.id.textViewOrg);
        textViewTn = (TextView) findViewById(R.id.textViewTn);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewOrgAccount = (TextView) findViewById(R.id.textViewOrgAccount);
        textViewOrderTotcost = (TextView) findViewById(R.id.textViewOrderTotcost);
        textViewOrderSicost = (TextView) findViewById(R.id.textViewOrderSicost);
        textViewOrderOwncost = (TextView) findViewById(R.id.textViewOrderOwncost);
        buttonOkay = (Button) findViewById(R.id.buttonOkay);
        // 初始化弹出框
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // 取传到Activity中的值
        getIntentData();

        // 标题栏设置
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }, getResources().getString(R.string.activity_payonline_presettle)
        );
        // 参数错误时页面已关闭
        if (commercialOrder == null) {
            // finish() in getIntentData does not stop this method, so this check keeps the null
            // order from being read.
            return;
        }
        // 单据编号
        textViewTn.setText(commercialOrder.getInsBillNo());
        // 项目名称
        textViewName.setText(commercialOrder.getProdName());

        // 查询医保信息
        if(StrUtil.isNotEmpty(currentAid)){
            // Starts the request chain; when the id is empty, finish() has already been requested
            // and no query is sent.
            getSiResult();
        }
    }

    @Override
    protected void initEvent() {
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定按钮 医保
                buttonOkay.setClickable(false);
                Intent intent = new Intent();
                // The payment screen receives the origin screen, the person info, the order and
                // the pre-settlement result; they are read back under these keys.
                intent.putExtra("activity", fromActivity);
                intent.putExtra("personInfoEntity", personInfoEntity);
                intent.putExtra("commercialOrder", commercialOrder);
                intent.putExtra("payResultNtResponse", preData);

                intent.setClass(PayOnlineCmclActivity.this, PayInsuranceCmclActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PAY_INSURANCE);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 支付完成后的返回
        if (requestCode == REQUEST_CODE_PAY_INSURANCE) {
            // 直接完成
            if (resultCode == RESULT_OK) {
                showPaySuccess();
                buttonOkay.setClickable(false);
            } else if (resultCode == RESULT_CANCELED) {
                // 未完成
                buttonOkay.setClickable(true);
            }
        }
    }

    /**
     * 显示医保卡信息
     * @param personInfoEntity
     */
    public void putInsuranceData(PersonInfoEntity personInfoEntity) {
        // A non-null entity shows its name and triggers pre-settlement; the field is not assigned
        // here because getSiResult stores it first. A null entity clears the label and the stored
        // field.
        if (personInfoEntity != null) {
            // 机构名称
            if (textViewOrg != null) {
                textViewOrg.setText(personInfoEntity.getName());
            }
            // 预结算
            getMedicareMsg();
        } else {
            if (textViewOrg != null) {
                textViewOrg.setText("");
            }
            this.personInfoEntity = null;
        }
    }

    /**
     * 预结算
     */
    private void getMedicareMsg() {
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        // Builds the REST client against the base URL with persisted cookies; if creation yields
        // null, the method returns before any loading dialog is shown.
        CommercialNetOperate commercialNetOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), CommercialNetOperate.class)
                .setCookie(persistentCookieStore).create();
        if (commercialNetOperate == null) {
            return;
        }
        // 进度提示
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Pre-settles by insurance bill number and insurance code; the loader is hidden on both
        // outcomes before the result is handled.
        commercialNetOperate.preSettle(commercialOrder.getInsBillNo(),commercialOrder.getInsCode(), new NCallback<PayResultNtResponse>(
                this, PayResultNtResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PayResultNtResponse data) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // preData must be assigned before updateView, which reads every amount from it.
                preData = data;
                updateView();
            }

            @Override
            public void onFailure(int errorType, List<Header> headers, int statusCode, String message, Throwable error) {
                LogUtil.e("PayOnlineCmclActivity", message);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                showToast(message);
                // A failed pre-settlement leaves nothing to pay, so the screen closes after the
                // message.
                finish();
            }
        });
    }

    /**
     * 更新视图
     */
    private void updateView(){
        // 订单总金额
        textViewOrderTotcost.setText(StrUtil.isNotEmpty(preData.getTotCost())?StrUtil.getBigDecimalStringPrice(new BigDecimal(preData.getTotCost())):"未知");
        // 医保支付
        textViewOrderSicost.setText(StrUtil.isNotEmpty(preData.getPayCost())?StrUtil.getBigDecimalStringPrice(new BigDecimal(preData.getPayCost())):"未知");
        // 自费
        textViewOrderOwncost.setText(StrUtil.isNotEmpty(preData.getOwnCost())?StrUtil.getBigDecimalStringPrice(new BigDecimal(preData.getOwnCost())):"未知");
        // 账户余额
        textViewOrgAccount.setText(StrUtil.isNotEmpty(preData.getInUseAccountCost())?preData.getInUseAccountCost():"未知");
        // 保存支付金额
        if (StrUtil.isNotEmpty(preData.getPayCost())) {
            // Example: PayCost "12.50" gives siPayAmt 12.50, and the button reads the pay label
            // plus the StrUtil-formatted 12.50 and "元". An empty PayCost keeps the earlier value,
            // which starts at zero, while the label shows "未知".
            siPayAmt = new BigDecimal(preData.getPayCost());
        }
        if(StrUtil.isNotEmpty(preData.getTotCost())){
            totalPayAmt = new BigDecimal(preData.getTotCost());
        }
        buttonOkay.setText(getString(R.string.activity_payonline_paybutton_si) + StrUtil.getBigDecimalString(siPayAmt) + "元");
        // The button is enabled and recoloured only once amounts are known.
        buttonOkay.setEnabled(true);
        buttonOkay.setTextColor(Color.WHITE);
    }

    /**
     * 从上一个界面获取必要数据
     */
    private void getIntentData() {
        // 取传到Activity中的值
        Intent intent = getIntent();
        // With no intent, every field stays null and initData stops at its commercialOrder check.
        if (intent == null) {
            return;
        }
        fromActivity = (Class) intent.getSerializableExtra("activity");
        orderId = intent.getStringExtra("orderId");
        orderType = (OrderType) intent.getSerializableExtra("orderType");
        currentAid = intent.getStringExtra("PersonInfoId");
        commercialOrder = (CommercialOrder) intent.getSerializableExtra("commercialOrder");
        // finish() only schedules closing, so initData re-checks both values before using them.
        if (commercialOrder == null || StrUtil.isEmpty(currentAid)) {
            LogUtil.e("PayOnlineCmclActivity", "参数传递错误！");
            finish();
        }
    }

    /**
     * 查询医保信息
     */
    private void getSiResult() {
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        // Same client setup as getMedicareMsg, against the insurance-info interface.
        FetchSiResult fetchSiResult = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FetchSiResult.class).setCookie(persistentCookieStore).create();
        if (fetchSiResult == null) {
            return;
        }
        // 进度提示
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        fetchSiResult.getSiInfoNoBalance(currentAid, new NCallback<PersonInfoEntity>(this,
                new TypeReference<PersonInfoEntity>() {}
        ) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity data) {
                // 取消提示
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // The entity is marked authenticated and stored before display, because the pay
                // button forwards this field.
                data.setAuth(true);
                personInfoEntity = data;
                putInsuranceData(data);
            }

            @Override
            public void onFailure(int errorType, List<Header> headers, int statusCode, String message, Throwable error) {
                // 取消提示
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // 弹出错误信息提示框
                showToast(message);
                // Without insurance info, pre-settlement cannot start, so the screen closes.
                finish();
            }
        });
    }

    /**
     * 重写系统返回事件
     */
    @Override
    public void onBackPressed() {
        // super is not called; processCompletion both navigates away and finishes.
        processCompletion();
    }

    /**
     * 支付完成后处理
     */
    private void processCompletion() {
        // 默认返回首页
        if (fromActivity == null) {
            // No origin passed in means the user is returned to the home screen.
            fromActivity = HomeActivity.class;
        }
        Intent intent = new Intent();
        intent.setClass(this, fromActivity);
        // 返回上次打开的某个页面，避免重复打开相同页面
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 支付成功显示
     */
    private void showPaySuccess() {
        Intent intent = new Intent();
        intent.putExtra("tn", textViewTn.getText().toString().trim());
        intent.putExtra("orderName", textViewName.getText().toString().trim());
        // The amount shown on the result screen is the pre-settled total, not the insurance-paid
        // part.
        intent.putExtra("orderAmt", StrUtil.getBigDecimalStringPrice(totalPayAmt));
        intent.putExtra("activity", fromActivity);
        intent.setClass(this, PayResultCmclActivity.class);
        startActivity(intent);
        // Finishing here keeps back from the result screen from returning to this paid order.
        finish();
    }
}
