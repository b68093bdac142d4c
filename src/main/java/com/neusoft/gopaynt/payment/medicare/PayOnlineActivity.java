/*
 * Drives the pre-settlement screen for an order: it reads the order and payer from the launching
 * intent, fetches the insured person's record, and then loads either a server pre-settlement or
 * amounts taken from the order itself. It splits the bill into an insurance share and an own-pay
 * share and labels the confirm button to match. On confirm it opens an insurance or third-party
 * payment screen for a result. Most methods share the amount fields, the isHalfPaied and
 * isPreBalanced flags and preData, so each network callback must update them before the view
 * methods read them. The static helpers build the intents that open this flow, and FetchInfo
 * declares the wallet and pay-method endpoints.
 */
package com.neusoft.gopaynt.payment.medicare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.appoint.data.HisRegisterEntity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.commercial.PayOnlineCmclActivity;
import com.neusoft.gopaynt.commercial.data.CommercialOrder;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.payment.payment.data.GetBusinessOrderRequest;
import com.neusoft.gopaynt.function.payment.payment.data.GetBusinessOrderResponse;
import com.neusoft.gopaynt.function.payment.payment.data.OrderPayment;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.function.payment.payment.data.PayMethodEntity;
import com.neusoft.gopaynt.function.payment.payment.data.PaymentMethodAttributeEntity;
import com.neusoft.gopaynt.function.payment.payment.data.WalletPayReqData;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.inhospital.data.HisInPrePayEntity;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.gopaynt.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaynt.paycost.clinic.data.HisBalanceInfoEntity;
import com.neusoft.gopaynt.payment.unionpay.net.UnionPayNetOperate;
import com.neusoft.gopaynt.siquery.data.FetchSiResult;
import com.neusoft.gopaynt.third.BtSchemeActivity;

import java.math.BigDecimal;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Wherever one order entity must be picked (order number, business id, amounts), the checks run
 * register, balance, medicine store, then in-hospital prepay, so if several were passed the first
 * non-null one wins.
 */
public class PayOnlineActivity extends SiActivity {

    public static final int REQUEST_CODE_FROM = 3302;

    /**
     * onActivityResult handles only the insurance and third-party request codes; a result with any
     * other request code matches no case and has no effect.
     */
    public static final int REQUEST_CODE_PAY_INSURANCE = 3;//医保支付请求码
    public static final int REQUEST_CODE_PAY_THIRD = 4;//第三方支付请求码
    public static final int REQUEST_CODE_UPPAY = 10;//银联支付请求码
    public static final int REQUEST_CODE_UNIONPAY = 11;//统一支付模块启动码
    public static final int REQUEST_CODE_CMB_H5 = 12;//招商银行H5支付
    public static final int REQUEST_CODE_JSB_H5 = 13;//江苏银行H5支付

    private TextView textViewOrg; //机构
    private TextView textViewTn; // 订单编号
    private TextView textViewName; //订单名称
    private TextView textViewOrgAccount; // 医保账户
    private TextView textViewOrderTotcost;
    private TextView textViewOrderUnifycost;
    private TextView textViewOrderSicost;
    private TextView textViewOrderOwncost;
    private Button buttonOkay;
    /**
     * Screen to return to, read from the "activity" extra and forwarded to every following screen;
     * processCompletion replaces null with HomeActivity before using it.
     */
    private Class fromActivity = null;

    private RelativeLayout layoutMain;
    private RelativeLayout layoutOrg;
    private RelativeLayout layoutSiDone;
    private RelativeLayout layoutUnifycost;
    private TextView textViewSiDone;
    private TextView textViewUnifyDone;
    private DrugLoadingDialog loadingDialog;

    /**
     * orderId and currentAid (the "PersonInfoId" extra) are required: getIntentData finishes the
     * screen with RESULT_CANCELED when either is empty.
     */
    private String orderId;
    private String currentAid;
    private OrderType orderType;

    private PersonInfoEntity personInfoEntity = null;
    private HisBalanceInfoEntity balanceInfoEntity;
    private HisRegisterEntity registerEntity;
    private String sn;
    private String hosId;
    private MedStoreOrderEntity medStoreOrderEntity;
    private HisInPrePayEntity hisInPrePayEntity;
    /**
     * Server pre-settlement result, assigned only in getMedicareMsg; it is passed to
     * PayInsuranceActivity, and updateForThridPay reads its post-payment balance once isHalfPaied
     * is true.
     */
    private OrderPayment preData;
    /**
     * Passed through to each payment and result screen; in processCompletion a non-null value
     * together with AppSiWebViewActivity as origin sends the cancel result back to that web view.
     */
    private String exportOrder;

    /**
     * Becomes true after PayInsuranceActivity returns RESULT_OK, and from then on isToPayByThird
     * always answers true, so the next confirm goes to the third-party screen.
     */
    private boolean isHalfPaied = false;//医保部分是否已经支付
    /**
     * Checked by checkData: confirm does nothing until a pre-settlement or account lookup has set
     * this to true.
     */
    private boolean isPreBalanced = false;//是否可以进行正确的预结算

    /**
     * All three amounts start at zero, so before any lookup the "everything is own-pay" test in
     * isToPayByThird fails: total equals third but total is zero.
     */
    private BigDecimal siPayAmt = new BigDecimal(0); // 医保支付
    private BigDecimal thirdPayAmt = new BigDecimal(0); // 第三方支付
    private BigDecimal totalPayAmt = new BigDecimal(0); // 总支付

    /**
     * initView must run before initData because initData writes into the text views; initEvent
     * runs last so the button listener sees the fields loaded from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_presettle);
        // 获取UI控件
        initView();
        // 获取数据
        initData();
        // 事件处理
        initEvent();
    }

    /**
     * The loading dialog created here is shared by every network call; each call shows it only if
     * hidden and hides it only if shown, so overlapping calls never toggle it twice.
     */
    @Override
    protected void initView() {
        layoutMain = (RelativeLayout)findViewById(R.id.layoutMain);
        layoutOrg = (RelativeLayout)findViewById(R.id.layoutOrg);
        layoutSiDone = (RelativeLayout)findViewById(R.id.layoutSiDone);
        textViewOrg = (TextView) findViewById(R.id.textViewOrg);
        textViewTn = (TextView) findViewById(R.id.textViewTn);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewOrgAccount = (TextView) findViewById(R.id.textViewOrgAccount);
        textViewOrderTotcost = (TextView) findViewById(R.id.textViewOrderTotcost);
        textViewOrderUnifycost = (TextView) findViewById(R.id.textViewOrderUnifycost);
        textViewOrderSicost = (TextView) findViewById(R.id.textViewOrderSicost);
        textViewOrderOwncost = (TextView) findViewById(R.id.textViewOrderOwncost);
        layoutUnifycost = (RelativeLayout)findViewById(R.id.layoutUnifycost);
        textViewUnifyDone = (TextView) findViewById(R.id.textViewUnifyDone);
        textViewSiDone = (TextView) findViewById(R.id.textViewSiDone);
        buttonOkay = (Button) findViewById(R.id.buttonOkay);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {

        // getIntentData may call finish() on missing extras, but finish() does not return early,
        // so the rest of this method still runs; getSiResult is skipped because currentAid is then
        // empty.
        getIntentData();

        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }, getResources().getString(R.string.activity_payonline_presettle));

        // Order number shown as "tn" and forwarded to later screens: taken from the first non-null
        // order entity, otherwise from the plain "sn" extra.
        if (registerEntity != null) {
            textViewTn.setText(registerEntity.getSn());
        } else if(balanceInfoEntity != null){
            textViewTn.setText(balanceInfoEntity.getSn());
        } else if (medStoreOrderEntity != null){
            textViewTn.setText(medStoreOrderEntity.getSn());
        } else if (hisInPrePayEntity != null){
            textViewTn.setText(hisInPrePayEntity.getSn());
        } else {
            textViewTn.setText(sn);
        }

        // 订单名称
        if (orderType == OrderType.register) {
            textViewName.setText(getString(R.string.activity_home_order_title_reg));
        } else if (orderType == OrderType.recipe) {
            textViewName.setText(getString(R.string.activity_home_order_title_cli));
        } else if (orderType == OrderType.medicineScan){
            textViewName.setText(getString(R.string.activity_home_order_title_drug));
        } else if (orderType == OrderType.inPrePay) {
            textViewName.setText(getString(R.string.activity_inhos_main_title));
        }

        // 取得社保结果
        if (StrUtil.isNotEmpty(currentAid)) {
            getSiResult();
        }
    }

    @Override
    protected void initEvent() {

        // okay button event
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clicks are blocked at once so a fast double tap cannot open two payment screens;
                // the button is released on a failed check here or when the started screen returns
                // a result.
                buttonOkay.setClickable(false);

                if (!checkData()) {
                    buttonOkay.setClickable(true);
                    return;
                }

                // Decided from the current amounts and flags, so the same button goes to the
                // insurance screen first and, after a partial insurance payment, to the
                // third-party screen.
                if(isToPayByThird()){
                    Intent intent = new Intent();
                    intent.putExtra("activity", fromActivity);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("tn", textViewTn.getText().toString().trim());
                    intent.putExtra("orderType", orderType);
                    // Only three entity kinds are attached here; for an inPrePay order the
                    // in-hospital entity is not forwarded, only orderId, tn and the amounts.
                    if (orderType == OrderType.register) {
                        intent.putExtra("registerEntity", registerEntity);
                    } else if (orderType == OrderType.recipe) {
                        intent.putExtra("balanceInfoEntity", balanceInfoEntity);
                    } else if (orderType == OrderType.medicineScan){
                        intent.putExtra("medStoreOrderEntity",medStoreOrderEntity);
                    }

                    intent.putExtra("personInfoEntity", personInfoEntity);
                    intent.putExtra("hosId",hosId);
                    // Amounts travel as formatted strings, not BigDecimal, so the receiving screen
                    // gets the values StrUtil formats.
                    intent.putExtra("OwnPayAmt", StrUtil.getBigDecimalStringPrice(thirdPayAmt));
                    intent.putExtra("TotalPayAmt", StrUtil.getBigDecimalStringPrice(totalPayAmt));

                    // Flags an order that is entirely own-pay and not yet paid in any part. For
                    // example, total 50 and own-pay 50 with no entity at payment status 1 and no
                    // insurance payment yet sets insuZreoRun; total 50 with own-pay 30 does not,
                    // and neither does a zero total.
                    if (totalPayAmt.compareTo(thirdPayAmt)==0 && totalPayAmt.compareTo(new BigDecimal(0)) !=0
                            && !(registerEntity!=null &&registerEntity.getPaymentStatus()==1)
                            && !(balanceInfoEntity!=null &&balanceInfoEntity.getPaymentStatus()==1)
                            && !(medStoreOrderEntity!=null && medStoreOrderEntity.getPaymentStatus() ==1)
                            && !isHalfPaied) {
                        intent.putExtra("insuZreoRun",true);
                    }
                    intent.putExtra("exportOrder",exportOrder);
                    intent.setClass(PayOnlineActivity.this, PayThirdActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_PAY_THIRD);

                } else {

                    // Insurance path: the pre-settlement result goes along as "OrderPayment" so
                    // PayInsuranceActivity can use it, and the button is re-enabled only when that
                    // screen returns.
                    Intent intent = new Intent();
                    intent.putExtra("activity", fromActivity);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("tn", textViewTn.getText().toString().trim());
                    intent.putExtra("orderType", orderType);
                    intent.putExtra("personInfoEntity", personInfoEntity);
                    intent.putExtra("OrderPayment", preData);
                    intent.putExtra("exportOrder",exportOrder);
                    intent.setClass(PayOnlineActivity.this, PayInsuranceActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_PAY_INSURANCE);
                    return;
                }
            }
        });
    }

    /**
     * 是否走第三方支付：订单已支付、全部为自费金额或医保部分已支付时为true
     */
    private boolean isToPayByThird(){
        // True when any of three order entities has payment status 1, when the whole non-zero
        // total is own-pay, or after an insurance payment. Example: total 80, own 80 gives true;
        // total 80, own 30, nothing paid gives false; total 0, own 0 gives false. The in-hospital
        // prepay entity has no status check here.
        if((registerEntity!=null && registerEntity.getPaymentStatus()==1)
                || (balanceInfoEntity!=null && balanceInfoEntity.getPaymentStatus()==1)
                ||(medStoreOrderEntity!=null && medStoreOrderEntity.getPaymentStatus() ==1)
                ||(totalPayAmt.compareTo(thirdPayAmt)==0 && totalPayAmt.compareTo(new BigDecimal(0)) !=0)
                ||isHalfPaied )
        {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PAY_INSURANCE:
                // Recording the insurance payment first makes isToPayByThird true for
                // updateForThridPay and for the next button press.
                if (resultCode == RESULT_OK) {// 医保支付成功
                    isHalfPaied = true;

                    // The returned result must carry an "OrderPayment" extra. A positive remaining
                    // own-pay amount switches the screen to third-party mode, whose button text
                    // shows the thirdPayAmt field set earlier by updateView; zero or less goes
                    // straight to the insurance-only success screen.
                    OrderPayment  data1 = (OrderPayment )data.getSerializableExtra("OrderPayment");
                    if(data1.getOwnPayAmt()>0){
                        updateForThridPay();
                    } else {
                        showPaySuccess(true);
                    }

                    buttonOkay.setClickable(true);
                } else if(resultCode==RESULT_CANCELED){
                    buttonOkay.setClickable(true);
                }
                break;

            case REQUEST_CODE_PAY_THIRD:
                if (resultCode == RESULT_OK) { // 第三方支付成功
                    // For medicine and in-hospital prepay orders a returned intent lets
                    // regPaySuccess check the payment number with the server; without one the
                    // new-order broadcast is sent directly. Other types go through regPaySuccess
                    // with no payment number.
                    if(orderType == OrderType.medicineScan || orderType == OrderType.inPrePay) {
                        if(data != null) {
                            String paymentSn = data.getStringExtra("paymentSn");
                            regPaySuccess(paymentSn);
                        } else {
                            Intent intent2 = new Intent();
                            // Same action and flag as the broadcast in regPaySuccess after a
                            // confirmed payment, so both routes notify listeners the same way.
                            intent2.setAction("MAINACTIVITY_NEW_ORDER");
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sendBroadcast(intent2);
                            showPaySuccess();
                        }
                    } else {
                        regPaySuccess(null);
                    }

                } else if(resultCode==RESULT_CANCELED){
                    buttonOkay.setClickable(true);
                }
                break;
        }
    }

    /**
     * Callers must assign personInfoEntity before calling with a non-null value, because this
     * branch only shows the name and never stores the argument; getSiResult does that. At the
     * first call the amounts are zero and isHalfPaied is false, so the third-party branch is taken
     * only when an order entity already has payment status 1.
     */
    public void putInsuranceData(PersonInfoEntity personInfoEntity) {
        if (personInfoEntity != null) {
                if (textViewOrg != null) {
                    textViewOrg.setText(personInfoEntity.getName());
                }
                if(isToPayByThird()){
                    // Set before the account lookup finishes, so confirm is accepted even while
                    // getAccountInfo is still running; a failed lookup finishes the screen anyway.
                    isPreBalanced = true;
                    getAccountInfo();
                } else {
                    getMedicareMsg();
                }

        } else {
            if (textViewOrg != null) {
                textViewOrg.setText("");
            }
            // Clearing the payer and the flag makes checkData fail, so confirm stays inert until a
            // later call supplies a person.
            this.personInfoEntity = null;
            isPreBalanced = false;
        }
    }

    /**
     * Posts the pre-settlement request for this order type and id. On success it stores the
     * result, marks the order pre-balanced and lets updateView derive the amounts; on failure it
     * shows the server message and finishes with RESULT_CANCELED. If the adapter cannot be built
     * it returns quietly, leaving isPreBalanced unchanged.
     */
    private void getMedicareMsg(){
        if (personInfoEntity == null) return;
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        NRestAdapter nRestAdapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), FetchInfo.class);
        FetchInfo fetchInfo = (FetchInfo) nRestAdapter.setCookie(persistentCookieStore).create();
        if (fetchInfo == null) return;

        if(loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        fetchInfo.getPrePaymentMsg(orderType, orderId, new NCallback<OrderPayment>(this, new TypeReference<OrderPayment>(){}){
            @Override
            public void onSuccess(int statusCode, List<Header> headers, OrderPayment response) {
                preData=response;
                isPreBalanced = true;
                // The phone from the pre-settlement is copied into the person entity, which is
                // later forwarded to both payment screens.
                personInfoEntity.setPhone(preData.getPhone());
                if(orderType == OrderType.medicineScan) {
                    // For medicine-store orders the server's order number is written into the
                    // entity that the third-party intent carries later.
                    medStoreOrderEntity.setMgwUploadOrderNo(preData.getOrderNo());
                }

                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                updateView();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                isPreBalanced = false;
                LogUtil.e("PayOnlineActivity", msg);
                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                showToast(msg);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * 调用医保本地接口，取得账户余额
     */
    private void getAccountInfo(){

        // Takes only the account balance from the server; the fee split comes from the order
        // entity already in memory. If the service cannot be created the screen shows the
        // empty-list text and stays open without loading.
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        NRestAdapter nRestAdapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), FetchSiResult.class);
        FetchSiResult fetchSiResult = (FetchSiResult) nRestAdapter.setCookie(persistentCookieStore).create();
        if (fetchSiResult == null) {
            showToast(getResources().getString(R.string.list_empty));
            return;
        }

        if(loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        fetchSiResult.getSiInfo(currentAid, new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>(){}){
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity response) {
                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // Insurance share is pubCost plus payCost, own-pay is ownCost, total is the fee.
                // Example: regFee 10, pubCost 2, payCost 3, ownCost 5 give siPayAmt 5, thirdPayAmt
                // 5, totalPayAmt 10.
                if(registerEntity!=null){
                    textViewOrgAccount.setText(StrUtil.getBigDecimalString(new BigDecimal(response.getAccount())));
                    textViewOrderTotcost.setText(StrUtil.getBigDecimalStringPrice(registerEntity.getRegFee()));
                    textViewOrderUnifycost.setText(StrUtil.getBigDecimalStringPrice(registerEntity.getPubCost()));
                    textViewOrderSicost.setText(StrUtil.getBigDecimalStringPrice(registerEntity.getPayCost()));
                    textViewOrderOwncost.setText(StrUtil.getBigDecimalStringPrice(registerEntity.getOwnCost()));
                    siPayAmt = registerEntity.getPubCost().add(registerEntity.getPayCost());
                    thirdPayAmt = registerEntity.getOwnCost();
                    totalPayAmt = registerEntity.getRegFee();
                }else if(balanceInfoEntity!=null){
                    textViewOrgAccount.setText(StrUtil.getBigDecimalString(new BigDecimal(response.getAccount())));
                    textViewOrderTotcost.setText(StrUtil.getBigDecimalStringPrice(balanceInfoEntity.getTotCost()));
                    textViewOrderUnifycost.setText(StrUtil.getBigDecimalStringPrice(balanceInfoEntity.getPubCost()));
                    textViewOrderSicost.setText(StrUtil.getBigDecimalStringPrice(balanceInfoEntity.getPayCost()));
                    textViewOrderOwncost.setText(StrUtil.getBigDecimalStringPrice(balanceInfoEntity.getOwnCost()));
                    siPayAmt = balanceInfoEntity.getPubCost().add(balanceInfoEntity.getPayCost());
                    thirdPayAmt = balanceInfoEntity.getOwnCost();
                    totalPayAmt = balanceInfoEntity.getTotCost();
                }else if(medStoreOrderEntity!=null){
                    textViewOrgAccount.setText(StrUtil.getBigDecimalString(new BigDecimal(response.getAccount())));
                    textViewOrderTotcost.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(medStoreOrderEntity.getTotalFee().floatValue())));
                    textViewOrderUnifycost.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(medStoreOrderEntity.getPubCost().floatValue())));
                    textViewOrderSicost.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(medStoreOrderEntity.getPayCost().floatValue())));
                    textViewOrderOwncost.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(medStoreOrderEntity.getOwnCost().floatValue())));

                    siPayAmt = new BigDecimal(medStoreOrderEntity.getPubCost().floatValue()).add(new BigDecimal(medStoreOrderEntity.getPayCost().floatValue()));
                    thirdPayAmt = new BigDecimal(medStoreOrderEntity.getOwnCost().floatValue());
                    totalPayAmt = new BigDecimal(medStoreOrderEntity.getTotalFee().floatValue());
                }
                // When none of the three entities is present, as for an in-hospital prepay order,
                // the amounts keep their previous values and only the layout and button are
                // refreshed.
                updateForThridPay();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                showToast(getResources().getString(R.string.list_empty));
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Shown texts are built from Float.toString, so 0.1f displays as 0.1, while the amount fields
     * below use new BigDecimal(float) with its full binary expansion. Each value is updated only
     * when the server returned it; a missing one keeps its previous field value, which starts at
     * zero.
     */
    private void updateView(){
        if(preData.getPrePayBalance()!= null)
            textViewOrgAccount.setText(StrUtil.getBigDecimalString(new BigDecimal(Float.toString(preData.getPrePayBalance().floatValue())))); // 账户余额

        if(preData.getTotalAmt()!=null)
            textViewOrderTotcost.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(Float.toString(preData.getTotalAmt().floatValue()))));  // 总费用

        if(preData.getPubPayAmt()!=null)
            textViewOrderUnifycost.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(Float.toString(preData.getPubPayAmt().floatValue()))));

        if(preData.getSiPayAmt()!=null)
            textViewOrderSicost.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(Float.toString(preData.getSiPayAmt().floatValue()))));

        if(preData.getOwnPayAmt()!=null) {
            BigDecimal ownPayAmt = new BigDecimal(Float.toString(preData.getOwnPayAmt().floatValue()));
            textViewOrderOwncost.setText(StrUtil.getBigDecimalStringPrice(ownPayAmt));
        }

        // Insurance share needs both parts; if either is null siPayAmt keeps its old value and the
        // insurance button label shows that value.
        if(preData.getPubPayAmt()!=null && preData.getSiPayAmt()!=null)
            siPayAmt = new BigDecimal(preData.getPubPayAmt().floatValue()).add(new BigDecimal(preData.getSiPayAmt().floatValue()));

        if(preData.getOwnPayAmt()!=null)
            thirdPayAmt =  new BigDecimal(preData.getOwnPayAmt().floatValue());

        if(preData.getTotalAmt()!=null)
            totalPayAmt =  new BigDecimal(preData.getTotalAmt().floatValue());

        // After a pre-settlement, a fully own-pay or already-paid order goes straight to
        // third-party mode; otherwise the button offers the insurance share first.
        if(isToPayByThird()){
            updateForThridPay();
        } else {
            // 初始化
            buttonOkay.setText(getString(R.string.activity_payonline_paybutton_si)
                    + StrUtil.getBigDecimalString(siPayAmt) + "元");
            buttonOkay.setEnabled(true);
            buttonOkay.setTextColor(Color.WHITE);
        }
    }

    /**
     * Reads every extra, including those absent for a given order type, which stay null. The
     * person entity read here is replaced by getSiResult when the lookup succeeds.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        this.fromActivity = (Class) intent.getSerializableExtra("activity");
        orderType=(OrderType) intent.getSerializableExtra("orderType");
        currentAid = intent.getStringExtra("PersonInfoId");
        orderId = intent.getStringExtra("orderId");
        registerEntity = (HisRegisterEntity) intent.getSerializableExtra("registerEntity");
        balanceInfoEntity =(HisBalanceInfoEntity) intent.getSerializableExtra("balanceInfoEntity");
        medStoreOrderEntity = (MedStoreOrderEntity)intent.getSerializableExtra("medStoreOrderEntity");
        hisInPrePayEntity = (HisInPrePayEntity)intent.getSerializableExtra("hisInPrePayEntity");
        hosId = intent.getStringExtra("hosId");
        sn = intent.getStringExtra("sn");
        personInfoEntity =(PersonInfoEntity) intent.getSerializableExtra("personInfoEntity");
        exportOrder = intent.getStringExtra("exportOrder");
        if (StrUtil.isEmpty(orderId) || StrUtil.isEmpty(currentAid)) {
            LogUtil.e("PayOnlineActivity", "参数传递错误！");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Both conditions are needed: a person from getSiResult and a finished pre-settlement or
     * account lookup.
     */
    private boolean checkData() {
        if (null == personInfoEntity) return false;
        if (!isPreBalanced) return false;
        return true;
    }

    /**
     * Fetches the person record without balance and marks it authenticated before storing it,
     * because putInsuranceData expects the field already set. A failure finishes the screen with
     * RESULT_CANCELED; a missing service returns without any message.
     */
    private void getSiResult() {
        // 访问接口
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        NRestAdapter nRestAdapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), FetchSiResult.class);
        FetchSiResult fetchSiResult = (FetchSiResult) nRestAdapter.setCookie(persistentCookieStore).create();
        if(fetchSiResult == null) return;

        if(loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        fetchSiResult.getSiInfoNoBalance(currentAid, new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>(){}){
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity response) {
                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                response.setAuth(true);
                personInfoEntity = response;
                putInsuranceData(response);
            }
            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                showToast(msg);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Back always goes through the exit dialog instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Only a positive button is set and cancelable(false) blocks back presses and outside taps, so
     * the dialog closes only through confirmation, which always leaves the screen.
     */
    private void showExitDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.prompt_alert)
                .content(R.string.activity_payonline_exit)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        processCompletion();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * Leaves the payment flow and returns to the origin. A web-view origin with an exportOrder
     * gets payResult "2" and a cancel message with the order number; a BtSchemeActivity origin
     * goes to the home screen instead; any other origin is restarted with CLEAR_TOP.
     */
    private void processCompletion() {
        if (fromActivity == null) {
            fromActivity = HomeActivity.class;
        }

        if (fromActivity.equals(AppSiWebViewActivity.class) && exportOrder!=null) {
            Intent intent = new Intent();
            intent.setClass(this, AppSiWebViewActivity.class);
            intent.putExtra("orderNum", exportOrder);
            intent.putExtra("payResult", "2");
            intent.putExtra("payMsg", "支付取消");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else if(fromActivity.equals(BtSchemeActivity.class)){
            Intent intent = new Intent();
            intent.setClass(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, fromActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Success screen after a third-party payment; unlike the overload below it includes the
     * business order id, and it reports RESULT_OK to whatever started this screen.
     */
    private void showPaySuccess() {
        Intent intent = new Intent();
        intent.putExtra("tn", textViewTn.getText().toString().trim());
        intent.putExtra("orderId", getBusiOrderId());
        intent.putExtra("orderName", textViewName.getText().toString().trim());
        intent.putExtra("orderAmt", StrUtil.getBigDecimalStringPrice(totalPayAmt));
        intent.putExtra("activity", fromActivity);
        intent.putExtra("exportOrder", exportOrder);
        intent.setClass(this, PayResultActivity.class);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();

    }

    /**
     * Business id from the first non-null order entity; returns null when none was passed, so the
     * "orderId" extra is then null.
     */
    private String getBusiOrderId() {
        if (registerEntity != null) {
            return registerEntity.getId().toString();
        } else if (balanceInfoEntity != null) {
            return balanceInfoEntity.getId();
        } else if (medStoreOrderEntity != null) {
            return medStoreOrderEntity.getId().toString();
        } else if (hisInPrePayEntity != null) {
            return hisInPrePayEntity.getId().toString();
        } else {
            return null;
        }
    }

    /**
     * Used after an insurance-only payment with no own-pay remainder: marks the result with
     * isSiPay true and sends no business order id.
     */
    private void showPaySuccess(boolean bSi) {
        Intent intent = new Intent();
        intent.putExtra("tn", textViewTn.getText().toString().trim());
        intent.putExtra("orderName", textViewName.getText().toString().trim());
        intent.putExtra("orderAmt", StrUtil.getBigDecimalStringPrice(totalPayAmt));
        intent.putExtra("activity", fromActivity);
        intent.putExtra("isSiPay", true);
        intent.putExtra("exportOrder", exportOrder);
        intent.setClass(this, PayResultActivity.class);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Register and recipe orders are shown as paid at once. Medicine and in-hospital prepay orders
     * first query the payment number on the server; every reply or failure still ends on the
     * success screen, and only an "OK" reply, compared ignoring case, also sends the new-order
     * broadcast. Any other order type does nothing here.
     */
    private void regPaySuccess(final String paymentSn) {
        if(orderType == OrderType.recipe) {
            showPaySuccess();
        } else if(orderType == OrderType.register) {
            showPaySuccess();
        } else {
            if(orderType == OrderType.medicineScan || orderType == OrderType.inPrePay) {

                PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
                NRestAdapter nRestAdapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), UnionPayNetOperate.class);
                UnionPayNetOperate unionPayNetOperate = (UnionPayNetOperate) nRestAdapter.setCookie(persistentCookieStore).create();
                // With no service the method returns after a successful payment without showing a
                // result, and the confirm button stays disabled.
                if (unionPayNetOperate == null) {
                    return;
                }

                if(loadingDialog != null && !loadingDialog.isShow()) {
                    loadingDialog.showLoading(null);
                }
                unionPayNetOperate.queryPayment(paymentSn, new NCallback<String>(this, String.class){
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, String response) {
                        if(loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        if("OK".equalsIgnoreCase(response)) {
                            Intent intent = new Intent();
                            intent.setAction("MAINACTIVITY_NEW_ORDER");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sendBroadcast(intent);
                            showPaySuccess();
                        } else {
                            LogUtil.e("PayOnlineActivity", response);
                            showPaySuccess();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                        LogUtil.e("PayOnlineActivity", msg);
                        if(loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        showPaySuccess();
                    }
                });
            }
        }
    }

    /**
     * Switches the screen to own-pay mode. A non-zero order that is entirely own-pay shows the
     * payer row and hides the settled markers; otherwise (paid status or insurance already paid)
     * the settled markers show. Example: total 100, own-pay 40 after an insurance payment shows
     * the markers and the post-payment balance.
     */
    private void updateForThridPay(){
        if(isToPayByThird()){
            if (totalPayAmt.compareTo(thirdPayAmt)==0 && totalPayAmt.compareTo(new BigDecimal(0)) != 0) {
                layoutOrg.setVisibility(View.VISIBLE);
                layoutSiDone.setVisibility(View.GONE);
                textViewUnifyDone.setVisibility(View.GONE);
                textViewSiDone.setVisibility(View.GONE);
            } else {
                layoutOrg.setVisibility(View.GONE);
                layoutSiDone.setVisibility(View.VISIBLE);
                textViewUnifyDone.setVisibility(View.VISIBLE);
                textViewSiDone.setVisibility(View.VISIBLE);
            }
            if(isHalfPaied){
                // After an insurance payment the balance shown is the post-payment value from the
                // pre-settlement; when it is null the earlier balance text stays.
                if(preData.getPostPayBalance()!= null)
                    textViewOrgAccount.setText(StrUtil.getBigDecimalString(new BigDecimal(Float.toString(preData.getPostPayBalance().floatValue())))); // 账户余额
            }
        } else {
            layoutOrg.setVisibility(View.VISIBLE);
            layoutSiDone.setVisibility(View.GONE);
            textViewUnifyDone.setVisibility(View.GONE);
            textViewSiDone.setVisibility(View.GONE);
        }

        // The button is enabled and labelled with the own-pay amount in every branch, including
        // when isToPayByThird is false.
        buttonOkay.setEnabled(true);
        buttonOkay.setTextColor(Color.WHITE);
        buttonOkay.setText(getString(R.string.activity_payonline_paybutton_own)
                + StrUtil.getBigDecimalString(thirdPayAmt) + "元");
    }

    /**
     * payType 1 opens the pre-settlement screen, or the commercial one for businessInsurance
     * orders. payType 2 skips pre-settlement and opens the third-party screen with own-pay equal
     * to the full fee, for example regFee 15 giving own-pay 15 and total 15. The entity matching
     * the order type must be non-null for payType 2, since its fee and number are read directly.
     */
    public static void  startActivityUnion(Context context, int payType, Class activity, String orderId, OrderType orderType, String personInfoId, HisRegisterEntity registerEntity,
                                           HisBalanceInfoEntity balanceInfoEntity, MedStoreOrderEntity medStoreOrderEntity, HisInPrePayEntity hisInPrePayEntity, CommercialOrder commercialOrder, String hosId, String sn, PersonInfoEntity personInfoEntity){
        Intent intent = new Intent();
        if(payType==1) {
            if (orderType == OrderType.businessInsurance) {
                intent.setClass(context, PayOnlineCmclActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderType", orderType);
                intent.putExtra("PersonInfoId", personInfoId);
                intent.putExtra("commercialOrder", commercialOrder);
                intent.putExtra("activity", activity);
            } else {
                intent.setClass(context, PayOnlineActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderType", orderType);
                intent.putExtra("PersonInfoId", personInfoId);
                intent.putExtra("hosId", hosId);
                intent.putExtra("sn", sn);
                intent.putExtra("registerEntity", registerEntity);
                intent.putExtra("balanceInfoEntity", balanceInfoEntity);
                intent.putExtra("medStoreOrderEntity", medStoreOrderEntity);
                intent.putExtra("hisInPrePayEntity", hisInPrePayEntity);
                intent.putExtra("activity", activity);
            }
        } else if(payType==2){
            intent.setClass(context, PayThirdActivity.class);
            intent.putExtra("activity", activity);
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderType", orderType);
            intent.putExtra("hosId", hosId);
            if(orderType==OrderType.register){
                intent.putExtra("registerEntity", registerEntity);
                intent.putExtra("tn",registerEntity.getSn());
                intent.putExtra("OwnPayAmt", StrUtil.getBigDecimalStringPrice(registerEntity.getRegFee()));
                intent.putExtra("TotalPayAmt", StrUtil.getBigDecimalStringPrice(registerEntity.getRegFee()));
            } else if(orderType==OrderType.recipe){
                intent.putExtra("balanceInfoEntity", balanceInfoEntity);
                intent.putExtra("tn",balanceInfoEntity.getSn());
                intent.putExtra("OwnPayAmt", StrUtil.getBigDecimalStringPrice(balanceInfoEntity.getTotCost()));
                intent.putExtra("TotalPayAmt", StrUtil.getBigDecimalStringPrice(balanceInfoEntity.getTotCost()));
            } else if (orderType == OrderType.medicineScan) {
                intent.putExtra("medStoreOrderEntity", medStoreOrderEntity);
                intent.putExtra("tn",medStoreOrderEntity.getSn());
                intent.putExtra("OwnPayAmt", StrUtil.getBigDecimalStringPrice(new BigDecimal(medStoreOrderEntity.getTotalFee().floatValue())));
                intent.putExtra("TotalPayAmt", StrUtil.getBigDecimalStringPrice(new BigDecimal(medStoreOrderEntity.getTotalFee().floatValue())));
            } else if (orderType == OrderType.inPrePay) {
                intent.putExtra("hisInPrePayEntity", hisInPrePayEntity);
                intent.putExtra("tn",hisInPrePayEntity.getSn());
                intent.putExtra("OwnPayAmt", StrUtil.getBigDecimalStringPrice(hisInPrePayEntity.getAddMoney()));
                intent.putExtra("TotalPayAmt", StrUtil.getBigDecimalStringPrice(hisInPrePayEntity.getAddMoney()));
            } else {
                intent.putExtra("tn",sn);
            }
            intent.putExtra("personInfoEntity", personInfoEntity);
            // Direct third-party launches always clear insuZreoRun and set directThird, unlike the
            // in-screen launch which sets insuZreoRun only for fully own-pay orders.
            intent.putExtra("insuZreoRun", false);
            intent.putExtra("directThird", true);
        }

        // CLEAR_TOP here makes an existing instance of the target activity in the task come
        // forward and closes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same routing as startActivityUnion except that it has no businessInsurance branch, forwards
     * exportOrder to either target, and starts the activity without CLEAR_TOP.
     */
    public static void  startActivityUnionH5(Context context, int payType, Class activity, String orderId, OrderType orderType, String personInfoId, HisRegisterEntity registerEntity,
                                           HisBalanceInfoEntity balanceInfoEntity, MedStoreOrderEntity medStoreOrderEntity, HisInPrePayEntity hisInPrePayEntity, CommercialOrder commercialOrder, String hosId, String sn, PersonInfoEntity personInfoEntity,String exportOrder){
        Intent intent = new Intent();
        if(payType==1) {
            intent.setClass(context, PayOnlineActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderType", orderType);
            intent.putExtra("PersonInfoId", personInfoId);
            intent.putExtra("hosId", hosId);
            intent.putExtra("sn", sn);
            intent.putExtra("registerEntity", registerEntity);
            intent.putExtra("balanceInfoEntity", balanceInfoEntity);
            intent.putExtra("medStoreOrderEntity", medStoreOrderEntity);
            intent.putExtra("hisInPrePayEntity", hisInPrePayEntity);
            intent.putExtra("activity", activity);
            intent.putExtra("exportOrder",exportOrder);

        } else if(payType==2){
            intent.setClass(context, PayThirdActivity.class);
            intent.putExtra("activity", activity);
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderType", orderType);
            intent.putExtra("hosId", hosId);
            if(orderType==OrderType.register){
                intent.putExtra("registerEntity", registerEntity);
                intent.putExtra("tn",registerEntity.getSn());
                intent.putExtra("OwnPayAmt", StrUtil.getBigDecimalStringPrice(registerEntity.getRegFee()));
                intent.putExtra("TotalPayAmt", StrUtil.getBigDecimalStringPrice(registerEntity.getRegFee()));
            } else if(orderType==OrderType.recipe){
                intent.putExtra("balanceInfoEntity", balanceInfoEntity);
                intent.putExtra("tn",balanceInfoEntity.getSn());
                intent.putExtra("OwnPayAmt", StrUtil.getBigDecimalStringPrice(balanceInfoEntity.getTotCost()));
                intent.putExtra("TotalPayAmt", StrUtil.getBigDecimalStringPrice(balanceInfoEntity.getTotCost()));
            } else if (orderType == OrderType.medicineScan) {
                intent.putExtra("medStoreOrderEntity", medStoreOrderEntity);
                intent.putExtra("tn",medStoreOrderEntity.getSn());
                intent.putExtra("OwnPayAmt", StrUtil.getBigDecimalStringPrice(new BigDecimal(medStoreOrderEntity.getTotalFee().floatValue())));
                intent.putExtra("TotalPayAmt", StrUtil.getBigDecimalStringPrice(new BigDecimal(medStoreOrderEntity.getTotalFee().floatValue())));
            } else if (orderType == OrderType.inPrePay) {
                intent.putExtra("hisInPrePayEntity", hisInPrePayEntity);
                intent.putExtra("tn",hisInPrePayEntity.getSn());
                intent.putExtra("OwnPayAmt", StrUtil.getBigDecimalStringPrice(hisInPrePayEntity.getAddMoney()));
                intent.putExtra("TotalPayAmt", StrUtil.getBigDecimalStringPrice(hisInPrePayEntity.getAddMoney()));
            } else {
                intent.putExtra("tn",sn);
            }
            intent.putExtra("personInfoEntity", personInfoEntity);
            intent.putExtra("insuZreoRun", false);
            intent.putExtra("directThird", true);
            intent.putExtra("exportOrder",exportOrder);
        }

        context.startActivity(intent);
    }

    /**
     * Retrofit endpoint set used with NRestAdapter and cookie storage; results arrive through the
     * NCallback argument. Enum path values such as orderType are turned into text with
     * String.valueOf. Of these methods, this class itself calls only getPrePaymentMsg.
     */
    public interface FetchInfo {
        // 预结算数据
        @POST("/wallet/v1.2/presettle/{orderType}/{orderId}.do")
        void getPrePaymentMsg(@Path("orderType") OrderType orderType,
                              @Path("orderId") String orderId,
                              NCallback<OrderPayment> callback);

        /**
         * Wallet payment call whose request body carries WalletPayReqData and whose reply is an
         * OrderPayment.
         */
        @POST("/wallet/v1.2/pay.do")
        void payment(@Body WalletPayReqData reqData,
                     NCallback<OrderPayment> callback);

        /**
         * Sends an SMS verification code to the phone number placed in the path; the reply is a
         * Boolean.
         */
        @POST("/wallet/v1.2/sendsmsvericode/{phone}.do")
        void sendSMS(@Path("phone") String phone,
                     NCallback<Boolean> callback);

        /**
         * Payment-method attributes for a city, insurance type and method id, all passed as path
         * segments.
         */
        @POST( "/paymethod/v1.0/getPayMethodAttributes/{cityid}/{sitypecode}/{paymethodid}.do")
        void getVerifyMethod(@Path("cityid") String cityId,
                             @Path("sitypecode") String siTypeCode,
                             @Path("paymethodid") String payMethodId,
                             NCallback<List<PaymentMethodAttributeEntity>> callback);

        /**
         * Pay methods for an order type at a hospital; the next two list third-party methods by
         * hospital or by store code.
         */
        @POST("/paymethod/v1.2/list/{orderType}/{hosid}.do")
        void payMethod(@Path("orderType") OrderType orderType,
                       @Path("hosid") String hosid,
                       NCallback<List<PayMethodEntity>> callback);

        @POST("/paymethod/v1.2/thirdList/{hosid}.do")
        void thirdPayMethod(@Path("hosid") String hosid,
                            NCallback<List<PayMethodEntity>> callback);

        @POST("/paymethod/v1.2/store/thirdList/{storeCode}.do")
        void thirdPayMethodStore(@Path("storeCode") String storeCode,
                            NCallback<List<PayMethodEntity>> callback);

        // 获取支付所用参数(H5、BT)
        @POST("/bridge/api/v1.0/getAllBusinessOrder.do")
        void getParamsToPayForH5(@Body GetBusinessOrderRequest req, NCallback<GetBusinessOrderResponse> callback);
        /**
         * Bridge lookup of payment parameters by a ticket in the path, while the H5 variant above
         * sends a request body instead.
         */
        @POST("/bridge/api/v1.0/getAllBusinessOrderByJump/{ticket}.do")
        void getParamsToPayForBt(@Path("ticket") String ticket, NCallback<GetBusinessOrderResponse> callback);
    }
}
