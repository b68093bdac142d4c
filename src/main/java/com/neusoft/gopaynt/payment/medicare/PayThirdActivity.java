/*
 * Runs the checkout screen that lets the user pick one online payment channel for an order and
 * start it. getIntentData fills the order fields first. The screen then asks the server which
 * channels the hospital or store offers, and updateViews shows them. A tap on the pay button sends
 * control through startThirdPay to a channel agent, a server call, or a child activity. Every
 * successful route ends in finishPayment, which may confirm the payment with the server and then
 * opens PayResultActivity. The bank-card token route keeps extra state in fields shared by two
 * popups, a countdown timer and a main-thread handler: upTokenList, curUpToken, unionSmsSended,
 * fastPay and lp.
 */
package com.neusoft.gopaynt.payment.medicare;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cmbapi.CMBApiFactory;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.appoint.data.HisRegisterEntity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.ui.gridpwdview.GridPasswordView;
import com.neusoft.gopaynt.base.ui.gridpwdview.PasswordType;
import com.neusoft.gopaynt.base.utils.IpAddressUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.NetworkUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.doctor.data.BitmapCache;
import com.neusoft.gopaynt.function.payment.payment.data.OrderPayment;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.function.payment.payment.data.PayMethodEntity;
import com.neusoft.gopaynt.function.payment.payment.data.WalletPayReqData;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.inhospital.data.HisInPrePayEntity;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.gopaynt.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaynt.paycost.clinic.data.HisBalanceInfoEntity;
import com.neusoft.gopaynt.payment.alipay.AlipayAgent;
import com.neusoft.gopaynt.payment.cmb.CmbH5PayActivity;
import com.neusoft.gopaynt.payment.cmb.CmbSdkPayActivity;
import com.neusoft.gopaynt.payment.cmb.CmbWxPayAgent;
import com.neusoft.gopaynt.payment.cmb.data.CMBPayRequest;
import com.neusoft.gopaynt.payment.cmb.data.CMBResponseSDK;
import com.neusoft.gopaynt.payment.cmb.data.UnifiedOrderStatusDTO;
import com.neusoft.gopaynt.payment.cmb.net.CmbPayNetOperate;
import com.neusoft.gopaynt.payment.icbc.IcbcPayAgent;
import com.neusoft.gopaynt.payment.jrcb.JnAlipayAgent;
import com.neusoft.gopaynt.payment.jrcb.JnWxPayAgent;
import com.neusoft.gopaynt.payment.jsb.JsbH5PayActivity;
import com.neusoft.gopaynt.payment.jsb.JsbInfoActivity;
import com.neusoft.gopaynt.payment.jsb.data.JsBankPayRequest;
import com.neusoft.gopaynt.payment.jsb.data.JsBankResponse;
import com.neusoft.gopaynt.payment.jsb.net.JsbPayNetOperate;
import com.neusoft.gopaynt.payment.unionpay.UnionPayBankActivity;
import com.neusoft.gopaynt.payment.unionpay.adapter.UnionPayCardsAdapter;
import com.neusoft.gopaynt.payment.unionpay.data.BankCardData;
import com.neusoft.gopaynt.payment.unionpay.data.BankCardPayResult;
import com.neusoft.gopaynt.payment.unionpay.data.CupTokenData;
import com.neusoft.gopaynt.payment.unionpay.net.UnionPayNetOperate;
import com.neusoft.gopaynt.payment.uppay.UppayAgent;
import com.neusoft.gopaynt.payment.utils.PayManager;
import com.neusoft.gopaynt.payment.wechat.WechatPayAgent;
import com.neusoft.gopaynt.siquery.data.FetchSiResult;
import com.neusoft.gopaynt.third.BtSchemeActivity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

/**
 * Activity state lives in plain fields, so every network callback and popup listener reads and
 * writes the same values, such as thirdPayMethod, curUpToken and fastPay. These callbacks all run
 * on the main thread.
 */
public class PayThirdActivity extends SiActivity {
    private static final String TAG = "PayThirdActivity";
    /**
     * Base addresses that end in an id parameter. startJsbPay appends the login account to
     * JSB_PAY_FRONT_URL and sends the result to the server as the return URL for that channel.
     */
    public static final String CMB_PAY_FRONT_URL = "http://pay.example/info?id=";
    public static final String JSB_PAY_FRONT_URL = "http://pay.example/info?id=";
    public static final String UNION_PAY_FRONT_URL = "http://pay.example/info?id=";

    private RelativeLayout layoutRoot;
    private TextView textViewTn, textViewName, textViewOwnPay, textViewTotal;
    private Button textViewPay;
    private RelativeLayout layoutAlipay, layoutUppay, layoutWechat, layoutUnionPay, layoutIcbc, layoutWxJN, layoutAliJN;
    private RelativeLayout layoutCmbH5, layoutCmbApp, layoutJsBank, layoutCmbWx;
    private ImageView imageViewAlipay, imageViewUppay, imageViewWechat, imageViewUnionPay, imageViewIcbc;
    private ImageView imageViewWxJN, imageViewAliJN, imageViewCmbH5, imageViewCmbApp, imageViewJsBank, imageViewCmbWx;
    /**
     * Code of the chosen channel, or -1 when none is chosen. Values 3 to 13 match the ids that
     * updateViews reads from the server list, and startThirdPay branches on them.
     */
    private int thirdPayMethod = -1;

    /**
     * Activity class to go back to when the user leaves without paying. It is also passed on to
     * PayResultActivity. processCompletion treats null as HomeActivity.
     */
    private Class fromActivity = null;

    /**
     * Each agent is stored in a field when it is created in startThirdPay, so it stays referenced
     * while its payment runs. A new agent replaces the old one each time the pay button is used.
     */
    private IcbcPayAgent icbcPayAgent;
    private UppayAgent uppayAgent;
    private WechatPayAgent wechatPayAgent;
    private JnWxPayAgent jnWxPayAgent;
    private JnAlipayAgent jnAlipayAgent;
    private AlipayAgent alipayAgent;
    private CmbWxPayAgent cmbWxPayAgent;

    private String orderId;
    private OrderType orderType;
    private HisRegisterEntity registerEntity;
    private HisBalanceInfoEntity balanceInfoEntity;
    private MedStoreOrderEntity medStoreOrderEntity;
    private HisInPrePayEntity hisInPrePayEntity;
    private PersonInfoEntity personInfoEntity;
    /**
     * Hospital id from the intent. When it is null, getHosId falls back to the register or balance
     * entity.
     */
    private String hosId;
    private String amount;
    private String totalAmount;
    private String tn;
    /**
     * When true, initEvent first submits a wallet payment request through doInsuZreoRun, and loads
     * the channel list only after that succeeds.
     */
    private boolean insuZreoRun = false;
    /**
     * When true, back press shows a confirm-only exit dialog instead of closing the screen
     * directly.
     */
    private boolean directThird = false;
    /**
     * External order number. When present and the caller is AppSiWebViewActivity, cancelling
     * returns it to that web view with a payResult of "2".
     */
    private String exportOrder;

    private RequestQueue queue;
    private ImageLoader imageLoader;

    /**
     * One shared loading dialog. Every request shows it only if it is not already showing, and
     * hides it only if it is showing, so overlapping calls do not stack dialogs.
     */
    private DrugLoadingDialog loadingDialog;
    //--------------------------------//银联控件
    private RelativeLayout popViewUnionPay, popViewCards;
    /**
     * Phone row, send button, code grid and one-tap pay button inside the card popup. showUnionPay
     * reassigns them each time it runs, and the handler toggles them between SMS mode and one-tap
     * mode.
     */
    private RelativeLayout layoutPhone;
    private Button buttonSend, buttonPay;
    private GridPasswordView gridpwd;
    /**
     * Both popups are created once and reused. lp holds the window attributes whose alpha is
     * dimmed to 0.3 while a popup shows and restored to 1.0 when it is dismissed.
     */
    private PopupWindow popupWindowUnionPay, popupWindowCards;
    private WindowManager.LayoutParams lp;
    private InputMethodManager imm;
    /**
     * Bound cards from the last card-list request. curUpToken is the card used for the SMS request
     * and the token payment, and it starts as the first card in the list.
     */
    private List<CupTokenData> upTokenList;
    private CupTokenData curUpToken;
    /**
     * Countdown timer for the resend button. It is cancelled when the popup is dismissed and when
     * the countdown reaches zero. A cancelled Timer cannot schedule again, so sendSMS builds a new
     * one.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Main-thread handler that receives the countdown ticks and the switch-to-SMS-mode signal
     * described in initUnionPay.
     */
    private Handler handler;
    /**
     * Length of the resend countdown in one-second ticks.
     */
    private int allTime = 60;
    /**
     * Set only after the server accepts an SMS request. The code grid refuses a six-digit entry
     * while it is false and clears it again after each payment attempt, so every payment needs a
     * fresh code.
     */
    private boolean unionSmsSended = false;
    /**
     * True while the card popup is in one-tap mode, where buttonPay is shown and no SMS code is
     * asked. It is set only for medicineScan orders and flips on each showing of the popup.
     */
    private boolean fastPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_third);
        // The order matters. initData writes into the views found by initView. initEvent reads
        // insuZreoRun, which initData loaded, and it may start requests at once. initUnionPay
        // creates the handler and timer that the card popup needs later.
        initView();
        initData();
        initEvent();
        initUnionPay();
    }

    @Override
    protected void initView() {
        layoutRoot = (RelativeLayout) findViewById(R.id.layoutRoot);
        textViewTn = (TextView) findViewById(R.id.textViewTn);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewOwnPay = (TextView) findViewById(R.id.textViewOwnPay);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        textViewPay = (Button) findViewById(R.id.textViewPay);
        layoutAlipay = (RelativeLayout) findViewById(R.id.layoutAlipay);
        imageViewAlipay = (ImageView) findViewById(R.id.imageViewAlipay);
        layoutWechat = (RelativeLayout) findViewById(R.id.layoutWechat);
        imageViewWechat = (ImageView) findViewById(R.id.imageViewWechat);
        layoutUppay = (RelativeLayout) findViewById(R.id.layoutUppay);
        imageViewUppay = (ImageView) findViewById(R.id.imageViewUppay);
        layoutUnionPay = (RelativeLayout) findViewById(R.id.layoutUnionPay);
        imageViewUnionPay = (ImageView) findViewById(R.id.imageViewUnionPay);
        layoutIcbc = (RelativeLayout) findViewById(R.id.layoutIcbc);
        imageViewIcbc = (ImageView) findViewById(R.id.imageViewIcbc);
        layoutWxJN = (RelativeLayout) findViewById(R.id.layoutWxJN);
        imageViewWxJN = (ImageView) findViewById(R.id.imageViewWxJN);
        layoutAliJN = (RelativeLayout) findViewById(R.id.layoutAliJN);
        imageViewAliJN = (ImageView) findViewById(R.id.imageViewAliJN);
        layoutCmbH5 = (RelativeLayout) findViewById(R.id.layoutCmbH5);
        imageViewCmbH5 = (ImageView) findViewById(R.id.imageViewCmbH5);
        layoutCmbApp = (RelativeLayout) findViewById(R.id.layoutCmbApp);
        imageViewCmbApp = (ImageView) findViewById(R.id.imageViewCmbApp);
        layoutJsBank = (RelativeLayout) findViewById(R.id.layoutJsBank);
        imageViewJsBank = (ImageView) findViewById(R.id.imageViewJsBank);
        layoutCmbWx = (RelativeLayout) findViewById(R.id.layoutCmbWx);
        imageViewCmbWx = (ImageView) findViewById(R.id.imageViewCmbWx);

        // The Volley queue and ImageLoader are used only to load the bank logo into the card
        // popup. BitmapCache serves logos that were already fetched.
        queue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(queue, new BitmapCache());

        // A single loading dialog instance is reused by every network call in the activity.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // This must run first, because the title, the amount texts and the later requests all read
        // the fields it fills from the intent.
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayThirdActivity.this.onBackPressed();
            }
        }, getResources().getString(R.string.activity_paythird_title));
        // tn is optional in the intent. Without it the view keeps its layout default, and
        // showPaySuccess later passes that text on.
        if (tn != null) {
            textViewTn.setText(tn);
        }
        // Order types other than these four leave the name view at its layout default.
        if (orderType == OrderType.register) {
            textViewName.setText(getString(R.string.activity_home_order_title_reg));
        } else if (orderType == OrderType.recipe) {
            textViewName.setText(getString(R.string.activity_home_order_title_cli));
        } else if (orderType == OrderType.medicineScan) {
            textViewName.setText(getString(R.string.activity_home_order_title_drug));
        } else if (orderType == OrderType.inPrePay) {
            textViewName.setText(getString(R.string.activity_inhos_main_title));
        }
        // Both the own-pay view and the total view show the OwnPayAmt extra. The TotalPayAmt value
        // is used only when it is handed on to PayResultActivity.
        textViewOwnPay.setText(amount);
        textViewTotal.setText(amount);
    }

    @Override
    protected void initEvent() {
        textViewPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the button stays enabled and only a toast is shown.
                if (thirdPayMethod == -1) {
                    Toast.makeText(PayThirdActivity.this,
                            getString(R.string.activity_paythird_choose_one), Toast.LENGTH_LONG).show();
                    return;
                }
                // Disabling the button blocks a second payment from a quick double tap. onResume,
                // onBackPressed and onDestroy enable it again when the user returns.
                textViewPay.setClickable(false);
                startThirdPay();
            }
        });
        layoutAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row clears every check mark and resets thirdPayMethod to -1 before it marks
                // itself. At most one channel is selected at a time.
                resetChoose();
                imageViewAlipay.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 3;
            }
        });
        layoutWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChoose();
                imageViewWechat.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 6;
            }
        });
        layoutUppay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChoose();
                imageViewUppay.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 5;
            }
        });
        layoutUnionPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChoose();
                imageViewUnionPay.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 7;
            }
        });
        layoutIcbc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChoose();
                imageViewIcbc.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 4;
            }
        });
        layoutWxJN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChoose();
                imageViewWxJN.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 8;
            }
        });
        layoutAliJN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChoose();
                imageViewAliJN.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 9;
            }
        });

        layoutCmbH5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChoose();
                imageViewCmbH5.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 10;
            }
        });

        layoutCmbApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChoose();
                imageViewCmbApp.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 11;
            }
        });

        layoutJsBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChoose();
                imageViewJsBank.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 12;
            }
        });

        layoutCmbWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChoose();
                imageViewCmbWx.setImageResource(R.drawable.checkbox_yellow_round_h);
                thirdPayMethod = 13;
            }
        });

        // Posting to the main looper runs the IP lookup after the current setup work finishes.
        // doUPTokenPay later reads the address through IpAddressUtil.getIpAddress.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                IpAddressUtil.saveIpAddress(PayThirdActivity.this);
            }
        });

        // Starts with no check mark and no selection. updateViews may then preselect a channel
        // when the server offers exactly one.
        resetChoose();

        // Either path ends in getThirdMethodEntry. In the doInsuZreoRun path that happens only
        // after its request returns a non-null payment.
        if (insuZreoRun) {
            doInsuZreoRun();
        } else {
            getThirdMethodEntry();
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // With no intent every field stays null and orderType stays null. The later requests then
        // run with those nulls.
        if (intent == null) {
            return;
        }
        // Each extra is read as a Serializable and cast. A mismatched type in the intent throws a
        // ClassCastException here.
        fromActivity = (Class) intent.getSerializableExtra("activity");
        orderType = (OrderType) intent.getSerializableExtra("orderType");
        orderId = intent.getStringExtra("orderId");
        tn = intent.getStringExtra("tn");
        registerEntity = (HisRegisterEntity) intent.getSerializableExtra("registerEntity");
        balanceInfoEntity = (HisBalanceInfoEntity) intent.getSerializableExtra("balanceInfoEntity");
        medStoreOrderEntity = (MedStoreOrderEntity) intent.getSerializableExtra("medStoreOrderEntity");
        hisInPrePayEntity = (HisInPrePayEntity) intent.getSerializableExtra("hisInPrePayEntity");
        personInfoEntity = (PersonInfoEntity) intent.getSerializableExtra("personInfoEntity");
        hosId = intent.getStringExtra("hosId");
        // amount is the text shown as the amount due, and totalAmount is only forwarded to the
        // result screen. Both are used as given, without parsing.
        amount = intent.getStringExtra("OwnPayAmt");
        totalAmount = intent.getStringExtra("TotalPayAmt");
        insuZreoRun = intent.getBooleanExtra("insuZreoRun", false);
        directThird = intent.getBooleanExtra("directThird", false);
        exportOrder = intent.getStringExtra("exportOrder");
        // An empty or null orderId cancels the screen. finish() only schedules the close, so
        // onCreate still runs initData, initEvent and initUnionPay after this.
        if (StrUtil.isEmpty(orderId)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers a call that comes before initView has assigned the button.
        if (textViewPay != null) {
            textViewPay.setClickable(true);
        }
    }

    @Override
    public void onBackPressed() {
        if (textViewPay != null) {
            textViewPay.setClickable(true);
        }
        // In directThird mode back never closes the screen directly. The dialog's confirm button
        // goes to processCompletion instead.
        if (directThird) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        // Confirm is the only button, and cancelable(false) keeps back presses and outside taps
        // from closing the dialog. Once it is shown, the user's only way out is processCompletion.
        new MaterialDialog.Builder(PayThirdActivity.this)
                .title(R.string.prompt_alert)
                .content(R.string.activity_payonline_exit)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        processCompletion();
                    }
                })
                .cancelable(false)
                .show();
    }

    private void processCompletion() {
        // Defaulting to HomeActivity keeps the branches below from calling equals on null.
        if (fromActivity == null) {
            fromActivity = HomeActivity.class;
        }
        // The web-view caller gets the order number back with payResult "2" and a cancel message,
        // but only when exportOrder was given. Without exportOrder the code falls through to the
        // generic branch.
        if (fromActivity.equals(AppSiWebViewActivity.class) && exportOrder != null) {
            Intent intent = new Intent();
            intent.setClass(PayThirdActivity.this, AppSiWebViewActivity.class);
            intent.putExtra("orderNum", exportOrder);
            intent.putExtra("payResult", "2");
            intent.putExtra("payMsg", "支付取消");
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in the task and
            // removes the activities above it, including this one. finish() also closes this
            // screen explicitly.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (fromActivity.equals(BtSchemeActivity.class)) {
            Intent intent = new Intent();
            intent.setClass(PayThirdActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(PayThirdActivity.this, fromActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (textViewPay != null) {
            textViewPay.setClickable(true);
        }
        // The timer and its task are cancelled and cleared, so a countdown cannot post to the
        // handler after the activity is gone. A null timer also makes sendSMS skip scheduling.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        super.onDestroy();
    }

    private void doInsuZreoRun() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        // create() may return null. In that case the method returns quietly, before the loading
        // dialog is shown, and the screen keeps no channel list.
        PayOnlineActivity.FetchInfo fetchInfo = new NRestAdapter<>(this,
                HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class)
                .setCookie(cookieStore).create();
        if (fetchInfo == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The request carries the order type and id. medicineScan orders also add the upload order
        // number from the store entity, which must then be non-null.
        WalletPayReqData data = new WalletPayReqData();
        data.setOrderType(orderType);
        data.setOrderId(orderId);
        if (orderType == OrderType.medicineScan) {
            data.setMgwUploadOrderNo(medStoreOrderEntity.getMgwUploadOrderNo());
        }
        fetchInfo.payment(data, new NCallback<OrderPayment>(this,
                new TypeReference<OrderPayment>() {}) {
            @Override
            public void onSuccess(int status, List<Header> headers, OrderPayment orderPayment) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only a non-null payment leads on to loading the channels. A null payment closes
                // the screen with RESULT_CANCELED.
                if (orderPayment != null) {
                    getThirdMethodEntry();
                } else {
                    showToast("对不起，数据出错，请重试");
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }

            @Override
            public void onFailure(int status, List<Header> headers, int errorType, String errorTip,
                                  Throwable error) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // An errorType strictly between -10 and 10 with a non-empty tip counts as a server
                // message: it is shown, unless it is "1", and the screen stays open. For example,
                // errorType 3 with tip "x" shows "x", while errorType 10 shows the generic toast
                // and closes with RESULT_CANCELED.
                if ((errorType > -10 && errorType < 10 && StrUtil.isNotEmpty(errorTip))) {
                    if (!"1".equals(errorTip)) {
                        Toast.makeText(PayThirdActivity.this, errorTip, Toast.LENGTH_LONG).show();
                    }
                } else {
                    showToast("对不起，数据出错，请重试");
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                LogUtil.e(TAG, errorTip);
            }
        });
    } 
    
    //获取第三方支付渠道
    private void getThirdMethodEntry() {
        // Store orders ask for channels by store code. All other order types ask by hospital id.
        if (orderType == OrderType.medicineScan) {
            getStoreMethod();
        } else {
            getThirdMethod();
        }
    } 
    
    private void getThirdMethod() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        PayOnlineActivity.FetchInfo fetchInfo = new NRestAdapter<>(this,
                HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class)
                .setCookie(cookieStore).create();
        if (fetchInfo == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The local hosId shadows the field. getHosId chooses between the field and the order
        // entities.
        String hosId = getHosId();
        fetchInfo.thirdPayMethod(hosId,
                new NCallback<List<PayMethodEntity>>(this,
                        new TypeReference<List<PayMethodEntity>>() {}) {
                    @Override
                    public void onSuccess(int status, List<Header> headers, List<PayMethodEntity> list) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // A null list leaves every channel row as it is. An empty list reaches
                        // updateViews, which then does nothing.
                        if (list != null) {
                            updateViews(list);
                        }
                    }

                    @Override
                    public void onFailure(int status, List<Header> headers, int errorType,
                                          String errorTip, Throwable error) {
                        // The same errorType filter as elsewhere decides whether the server tip is
                        // shown. Either way the tip is logged, the dialog is hidden, and no
                        // channels are added.
                        if ((errorType > -10 && errorType < 10 && StrUtil.isNotEmpty(errorTip))) {
                            Toast.makeText(PayThirdActivity.this, errorTip, Toast.LENGTH_LONG)
                                    .show();
                        }
                        LogUtil.e(TAG, errorTip);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }

                });
    }

    private String getHosId() {
        String hosId = null;
        // The priority is the intent's hosId, then registerEntity, then balanceInfoEntity. When
        // both entities are null, the last branch dereferences null.
        if (this.hosId == null) {
            if (registerEntity != null) {
                hosId = registerEntity.getHosId().toString();
            } else {
                hosId = balanceInfoEntity.getHosId().toString();
            }
        } else {
            hosId = this.hosId;
        }
        // An empty id is only logged. It is still returned and sent to the server as is.
        if (StrUtil.isEmpty(hosId)) {
            LogUtil.e(TAG, "获取医院id出错");
        }
        return hosId;
    }

    private void getStoreMethod() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        PayOnlineActivity.FetchInfo fetchInfo = new NRestAdapter<>(this,
                HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class)
                .setCookie(cookieStore).create();
        if (fetchInfo == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // medStoreOrderEntity must be present for medicineScan orders, because its store code
        // picks the channel list.
        String storeCode = medStoreOrderEntity.getStoreCode();
        fetchInfo.thirdPayMethodStore(storeCode,
                new NCallback<List<PayMethodEntity>>(this,
                        new TypeReference<List<PayMethodEntity>>() {}) {
                    @Override
                    public void onSuccess(int status, List<Header> headers, List<PayMethodEntity> list) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        if (list != null) {
                            updateViews(list);
                        }
                    }

                    @Override
                    public void onFailure(int status, List<Header> headers, int errorType,
                                          String errorTip, Throwable error) {
                        if ((errorType > -10 && errorType < 10 && StrUtil.isNotEmpty(errorTip))) {
                            Toast.makeText(PayThirdActivity.this, errorTip, Toast.LENGTH_LONG)
                                    .show();
                        }
                        LogUtil.e(TAG, errorTip);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });
    }

    private void updateViews(List<PayMethodEntity> lists) {
        // A null or empty list changes nothing, so every channel row keeps its current visibility.
        if (lists != null && lists.size() > 0) {
            // Exactly one offered channel is preselected. For example, the list [6] shows the
            // layoutWechat row, checks it and sets thirdPayMethod to 6. With two or more entries,
            // nothing is checked.
            boolean selectSingle = (lists.size() == 1 ? true : false);
            for (PayMethodEntity entity : lists) {
                // Each known id from 3 to 13 makes its row visible. Unknown ids are skipped. The
                // loop only ever sets rows to VISIBLE and never hides one.
                switch (entity.getId().intValue()) {
                    case 3:
                        layoutAlipay.setVisibility(View.VISIBLE);
                        if (selectSingle) {
                            imageViewAlipay.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 3;
                        }
                        break;
                    case 4:
                        layoutIcbc.setVisibility(View.VISIBLE);
                        if (selectSingle) {
                            imageViewIcbc.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 4;
                        }
                        break;
                    case 5:
                        layoutUppay.setVisibility(View.VISIBLE);
                        if (selectSingle) {
                            imageViewUppay.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 5;
                        }
                        break;
                    case 6:
                        layoutWechat.setVisibility(View.VISIBLE);
                        if (selectSingle) {
                            imageViewWechat.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 6;
                        }
                        break;
                    case 7:
                        layoutUnionPay.setVisibility(View.VISIBLE);
                        if (selectSingle) {
                            imageViewUnionPay.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 7;
                        }
                        break;
                    case 8:
                        layoutWxJN.setVisibility(View.VISIBLE);
                        if (selectSingle) {
                            imageViewWxJN.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 8;
                        }
                        break;
                    case 9:
                        layoutAliJN.setVisibility(View.VISIBLE);
                        if (selectSingle) {
                            imageViewAliJN.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 9;
                        }
                        break;
                    case 10:
                        layoutCmbH5.setVisibility(View.VISIBLE);
                        if (selectSingle) {
                            imageViewCmbH5.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 10;
                        }
                        break;
                    case 11:
                        layoutCmbApp.setVisibility(View.VISIBLE);
                        if (selectSingle) {
                            imageViewCmbApp.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 11;
                        }
                        break;
                    case 12:
                        layoutJsBank.setVisibility(View.VISIBLE);
                        if (selectSingle) {
                            imageViewJsBank.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 12;
                        }
                        break;
                    case 13:
                        layoutCmbWx.setVisibility(View.VISIBLE);
                        if (selectSingle) {
                            imageViewCmbWx.setImageResource(R.drawable.checkbox_yellow_round_h);
                            thirdPayMethod = 13;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Clears all eleven check marks and the selection. Each row listener and initEvent rely on
     * this before marking a row.
     */
    private void resetChoose() {
        imageViewAlipay.setImageResource(R.drawable.checkbox_round_n);
        imageViewWechat.setImageResource(R.drawable.checkbox_round_n);
        imageViewUppay.setImageResource(R.drawable.checkbox_round_n);
        imageViewUnionPay.setImageResource(R.drawable.checkbox_round_n);
        imageViewIcbc.setImageResource(R.drawable.checkbox_round_n);
        imageViewWxJN.setImageResource(R.drawable.checkbox_round_n);
        imageViewAliJN.setImageResource(R.drawable.checkbox_round_n);
        imageViewCmbH5.setImageResource(R.drawable.checkbox_round_n);
        imageViewCmbApp.setImageResource(R.drawable.checkbox_round_n);
        imageViewJsBank.setImageResource(R.drawable.checkbox_round_n);
        imageViewCmbWx.setImageResource(R.drawable.checkbox_round_n);
        thirdPayMethod = -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 11 returns from card binding in doUPAddAndPay, 12 from the pages that
        // startCmbSdkPay opens, and 13 from the pages that startJsbPay and getSiResult open.
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String result = data.getExtras().getString("pay_result");
                        // The pay_result extra is compared without regard to case. success goes to
                        // finishPayment, fail and cancel only show a toast, and any other value
                        // does nothing.
                        if (result.equalsIgnoreCase("success")) {
                            // 支付成功.
                            finishPayment();

                        } else if (result.equalsIgnoreCase("fail")) {
                            // 支付失败.
                            Toast.makeText(PayThirdActivity.this, "支付失败",
                                    Toast.LENGTH_LONG).show();

                        } else if (result.equalsIgnoreCase("cancel")) {
                            // 支付被取消
                            Toast.makeText(PayThirdActivity.this, "支付被取消",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            // After binding a card, startUnionPay(false) fetches the cards again. If the list is
            // still empty, it shows a toast instead of opening binding a second time.
            case 11://绑定银行卡后继续银联支付
                if (resultCode == Activity.RESULT_OK) {
                    startUnionPay(false);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(PayThirdActivity.this, "开通被取消",
                            Toast.LENGTH_LONG).show();
                }
                break;
            // Codes 12 and 13 work the same way: RESULT_OK goes to paySuccessUnified with the
            // order's uid, and RESULT_CANCELED shows a toast.
            case 12://招行SDK或H5支付
                if (resultCode == Activity.RESULT_OK) {
                    String uid = getUidFromItem();
                    paySuccessUnified(uid);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(PayThirdActivity.this, "支付被取消",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 13://JSB支付
                if (resultCode == Activity.RESULT_OK) {
                    String uid = getUidFromItem();
                    paySuccessUnified(uid);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(PayThirdActivity.this, "支付被取消",
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    private void startThirdPay() {
        // Each branch starts one channel. Success and pending both count as done and lead to
        // finishPayment, directly or through paySuccessUnified. Failure and cancel only show a
        // toast, and onResume enables the pay button again.
        if (thirdPayMethod == 3) {
            //--------------------//支付宝
            alipayAgent = new AlipayAgent(PayThirdActivity.this) {
                @Override
                protected void onPaySuccess(String result) {
                    // 支付成功.
                    finishPayment();
                }

                @Override
                protected void onPayError(String result) {
                    // 支付失败.
                    Toast.makeText(PayThirdActivity.this, "支付失败",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                protected void onPayToConfirm(String result) {
                    // 支付待确认
                    finishPayment();
                }

                @Override
                protected void onPayCancel(String result) {
                    // 支付被取消
                    Toast.makeText(PayThirdActivity.this, "支付被取消",
                            Toast.LENGTH_LONG).show();
                }

            };
            // This agent fetches its own parameters from orderId and orderType. The agents for
            // codes 4, 6, 8 and 13 are started through PayManager.startPay instead.
            alipayAgent.getParamsAndPay(orderId, orderType);
        } else if (thirdPayMethod == 4) {
            //--------------------//工行
            icbcPayAgent = new IcbcPayAgent(PayThirdActivity.this) {

                @Override
                public void onPaySuccess(String result) {
                    // 支付成功.
                    finishPayment();
                }

                @Override
                public void onPayError(String result) {
                    // 支付失败.
                    Toast.makeText(PayThirdActivity.this, "支付失败:" + result,
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void onPayToConfirm(String result) {
                    // 支付待确认.
                    finishPayment();
                }

                @Override
                public void onPayCancel(String result) {
                    // 支付被取消
                    Toast.makeText(PayThirdActivity.this, "支付被取消",
                            Toast.LENGTH_LONG).show();
                }

            };
            // PayManager.startPay is given the order and the agent. The result comes back through
            // the overridden callbacks above.
            PayManager.startPay(orderId, orderType, icbcPayAgent);
        } else if (thirdPayMethod == 5) {
            //--------------------//银联
            getParamsAndPay(orderId, orderType);
        } else if (thirdPayMethod == 6) {
            //--------------------//微信
            wechatPayAgent = new WechatPayAgent(PayThirdActivity.this) {

                @Override
                public void onPaySuccess(String result) {
                    // 支付成功.
                    finishPayment();
                }

                @Override
                public void onPayError(String result) {
                    // 支付失败.
                    Toast.makeText(PayThirdActivity.this, "支付失败:" + result,
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void onPayToConfirm(String result) {
                    // 支付待确认.
                    finishPayment();
                }

                @Override
                public void onPayCancel(String result) {
                    // 支付被取消
                    Toast.makeText(PayThirdActivity.this, "支付被取消",
                            Toast.LENGTH_LONG).show();
                }

            };
            // A failure toast for this agent adds the agent's result text to the message.
            PayManager.startPay(orderId, orderType, wechatPayAgent);
        } else if (thirdPayMethod == 7) {
            //--------------------//银联控件
            startUnionPay(true);
        } else if (thirdPayMethod == 8) {
            //--------------------//JN微信
            final String uid = getUidFromItem();
            // uid is captured as final, so the anonymous callbacks can pass it to
            // paySuccessUnified.
            jnWxPayAgent = new JnWxPayAgent(PayThirdActivity.this) {

                @Override
                public void onPaySuccess(String result) {
                    // 支付成功.
                    paySuccessUnified(uid);
                }

                @Override
                public void onPayError(String result) {
                    // 支付失败.
                    Toast.makeText(PayThirdActivity.this, "支付失败:" + result,
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void onPayToConfirm(String result) {
                    // 支付待确认.
                    paySuccessUnified(uid);
                }

                @Override
                public void onPayCancel(String result) {
                    // 支付被取消
                    Toast.makeText(PayThirdActivity.this, "支付被取消",
                            Toast.LENGTH_LONG).show();
                }

            };
            PayManager.startPay(orderId, orderType, jnWxPayAgent);
        } else if (thirdPayMethod == 9) {
            //--------------------//JN支付宝
            String uid = getUidFromItem();
            // This agent takes the uid in its constructor, but its success and pending callbacks
            // call finishPayment directly.
            jnAlipayAgent = new JnAlipayAgent(PayThirdActivity.this, uid) {

                @Override
                protected void onPaySuccess(String result) {
                    // 支付成功.
                    finishPayment();
                }

                @Override
                protected void onPayError(String result) {
                    // 支付失败.
                    Toast.makeText(PayThirdActivity.this, "支付失败",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                protected void onPayToConfirm(String result) {
                    // 支付待确认
                    finishPayment();
                }

                @Override
                protected void onPayCancel(String result) {
                    // 支付被取消
                    Toast.makeText(PayThirdActivity.this, "支付被取消",
                            Toast.LENGTH_LONG).show();
                }

            };
            jnAlipayAgent.getParamsAndPay(orderId, orderType);
        } else if (thirdPayMethod == 10) {
            //--------------------//招行App或H5
            startCmbSdkPay();
        } else if (thirdPayMethod == 11) {
        } else if (thirdPayMethod == 12) {
            //--------------------//JSB
            startJsbPay();
        } else if (thirdPayMethod == 13) {
            // Works like code 8: the order uid is captured for the callbacks, and success or
            // pending goes through paySuccessUnified.
            final String uid = getUidFromItem();
            cmbWxPayAgent = new CmbWxPayAgent(PayThirdActivity.this) {

                @Override
                public void onPaySuccess(String result) {
                    // 支付成功.
                    paySuccessUnified(uid);
                }

                @Override
                public void onPayError(String result) {
                    // 支付失败.
                    Toast.makeText(PayThirdActivity.this, "支付失败:" + result,
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void onPayToConfirm(String result) {
                    // 支付待确认.
                    paySuccessUnified(uid);
                }

                @Override
                public void onPayCancel(String result) {
                    // 支付被取消
                    Toast.makeText(PayThirdActivity.this, "支付被取消",
                            Toast.LENGTH_LONG).show();
                }

            };
            PayManager.startPay(orderId, orderType, cmbWxPayAgent);
        }
    }

    private void getParamsAndPay(String id, OrderType type) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        // Asks the server for parameters by order type and id. On success the response only hides
        // the loading dialog.
        UppayAgent.FetchUppay fetchUppay = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                UppayAgent.FetchUppay.class)
                .setCookie(cookieStore).create();
        if (fetchUppay == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The result is a plain String, decoded through a Jackson TypeReference.
        fetchUppay.getParams(type, id, new NCallback<String>(this,new TypeReference<String>() {}){
            @Override
            public void onSuccess(int status, List<Header> headers, String result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int status, List<Header> headers, int errorType, String errorTip,
                                  Throwable error) {
                if ((errorType > -10 && errorType < 10 && StrUtil.isNotEmpty(errorTip))) {
                    Toast.makeText(PayThirdActivity.this, errorTip, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(TAG, "支付失败:" + errorTip);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Reads the id from the entity that matches orderType. Another type returns null, and a
     * matching but null entity throws. Register, medicineScan and inPrePay ids are converted with
     * toString, while the recipe id is used as is.
     */
    private String getUidFromItem() {
        String uid = null;
        if (orderType == OrderType.register) {
            uid = registerEntity.getId().toString();
        } else if (orderType == OrderType.recipe) {
            uid = balanceInfoEntity.getId();
        } else if (orderType == OrderType.medicineScan) {
            uid = medStoreOrderEntity.getId().toString();
        } else if (orderType == OrderType.inPrePay) {
            uid = hisInPrePayEntity.getId().toString();
        }        
        return uid;
    }

    /**
     * Every call goes to finishPayment with no intent, so the broadcast is sent and the success
     * screen opens without asking the server. The uid is not read.
     */
    private void paySuccessUnified(String uid) {
        finishPayment();
    }

    /**
     * Asks the server for the status of one payment, using a 60-second timeout.
     */
    private void getUnifiedOrderStatus(final String PaymentSn) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        CmbPayNetOperate cmbPayNetOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(
                this), CmbPayNetOperate.class).setTimeout(60).setCookie(cookieStore).create();
        if (cmbPayNetOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        cmbPayNetOperate.unifiedOrderStatus(PaymentSn, new NCallback<UnifiedOrderStatusDTO>(this, UnifiedOrderStatusDTO.class) {
            @Override
            public void onSuccess(int i, List<Header> list, UnifiedOrderStatusDTO unifiedOrderStatusDTO) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Any status of 2 or higher counts as finished. A lower status or a null DTO only
                // hides the dialog and leaves the screen as it is.
                if (unifiedOrderStatusDTO != null && unifiedOrderStatusDTO.getPaymentStatus() >= 2) {
                    finishPayment();
                }
            }

            @Override
            public void onFailure(int i, List<Header> list, int i2, String msg, Throwable throwable) {
                LogUtil.e("CmbH5PayActivity", msg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A failed status request is logged and still leads to the success screen.
                finishPayment();
            }
        });
    }

    private void finishPayment() {
        finishPayment(null);
    }

    /**
     * Only doUPTokenPay passes an intent, which carries paymentSn. Every other route calls
     * finishPayment with no argument, which sends the new-order broadcast and opens the result
     * screen at once.
     */
    private void finishPayment(Intent data) {
        if (data != null) {
            // Only medicineScan and inPrePay orders check paymentSn with the server. In
            // regPaySuccess the register and recipe types open the result screen without sending
            // the broadcast.
            if (orderType == OrderType.medicineScan || orderType == OrderType.inPrePay) {
                String paymentSn = data.getStringExtra("paymentSn");
                regPaySuccess(paymentSn);
            } else {
                regPaySuccess(null);
            }
        } else {
            // The MAINACTIVITY_NEW_ORDER broadcast tells any registered receiver that an order was
            // paid. FLAG_ACTIVITY_NEW_TASK is set on it as well.
            Intent intent = new Intent();
            intent.setAction("MAINACTIVITY_NEW_ORDER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendBroadcast(intent);
            showPaySuccess();
        }
    }

    /**
     * Types other than the four handled here do nothing, and the screen stays open with the pay
     * button disabled until it resumes.
     */
    private void regPaySuccess(String paymentSn) {
        if (orderType == OrderType.recipe) {
            showPaySuccess();
        } else if (orderType == OrderType.register) {
            showPaySuccess();
        } else if (orderType == OrderType.medicineScan || orderType == OrderType.inPrePay) {
            PersistentCookieStore cookieStore = new PersistentCookieStore(this);
            UnionPayNetOperate unionPayNetOperate = new NRestAdapter<>(this,
                    HttpHelper.loadBaseHttpUrl(this), UnionPayNetOperate.class)
                    .setCookie(cookieStore).create();
            if (loadingDialog != null && !loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
            // Looks up the payment by its serial number. The null check used by the other request
            // helpers is not made here.
            unionPayNetOperate.queryPayment(paymentSn, new NCallback<String>(this, String.class) {

                @Override
                public void onSuccess(int status, List<Header> headers, String result) {
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    // Only the answer "OK", in any case, sends the broadcast and opens the result
                    // screen. Any other answer hides the dialog and leaves the user on this
                    // screen.
                    if ("OK".equalsIgnoreCase(result)) {
                        Intent intent1 = new Intent();
                        intent1.setAction("MAINACTIVITY_NEW_ORDER");
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendBroadcast(intent1);
                        showPaySuccess();
                    }
                }

                @Override
                public void onFailure(int status, List<Header> headers, int errorType,
                                      String errorTip, Throwable error) {
                    LogUtil.e(TAG, errorTip);
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    // A failed lookup still opens the result screen, but without the new-order
                    // broadcast.
                    showPaySuccess();
                }
            });
        }
    }    
    
    private void showPaySuccess() {
        Intent intent = new Intent();
        // Reads the order number and name back from the views, which show the intent values or the
        // layout defaults. It forwards totalAmount, the caller class and exportOrder so
        // PayResultActivity can return to the right place.
        intent.putExtra("tn", textViewTn.getText().toString().trim());
        intent.putExtra("orderName", textViewName.getText().toString().trim());
        intent.putExtra("orderAmt", totalAmount);
        intent.putExtra("activity", fromActivity);
        intent.putExtra("exportOrder", exportOrder);
        intent.setClass(this, PayResultActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 招行SDK支付，未安装招行App时使用H5支付
     */
    private void startCmbSdkPay() {
        // The SDK parameters use a 60-second timeout. If create() returns null, nothing happens
        // and the pay button stays disabled until the screen resumes.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        CmbPayNetOperate cmbPayNetOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                CmbPayNetOperate.class).setTimeout(60).setCookie(cookieStore).create();
        if (cmbPayNetOperate == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        CMBPayRequest cmbPayRequest = new CMBPayRequest();
        cmbPayRequest.setOrderId(orderId);
        cmbPayRequest.setOrderType(orderType);
        // The request holds only the order id and type. The server answers with the app id and the
        // page data.
        cmbPayNetOperate.getSdkParams(cmbPayRequest,
                new NCallback<CMBResponseSDK>(this, CMBResponseSDK.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, CMBResponseSDK result) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        if (result != null) {
                            // CMBApiFactory checks, by the returned app id, whether the bank app
                            // is installed. If it is, the whole response goes to
                            // CmbSdkPayActivity. If not, the repData HTML goes to
                            // CmbH5PayActivity. Both start with request code 12.
                            if (CMBApiFactory.createCMBAPI(PayThirdActivity.this,
                                    result.getAppId()).isCMBAppInstalled()) {
                                Intent intent = new Intent();
                                intent.setClass(PayThirdActivity.this, CmbSdkPayActivity.class);
                                intent.putExtra("CMBResponseSDK", result);
                                PayThirdActivity.this.startActivityForResult(intent, 12);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(PayThirdActivity.this, CmbH5PayActivity.class);
                                intent.putExtra("HOME_PAGE_HTML", result.getRepData());
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("orderType", orderType);
                                PayThirdActivity.this.startActivityForResult(intent, 12);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorType,
                                          String errorTip, Throwable error) {
                        if ((errorType > -10 && errorType < 10 && StrUtil.isNotEmpty(errorTip))) {
                            Toast.makeText(PayThirdActivity.this, errorTip, Toast.LENGTH_LONG)
                                    .show();
                        }
                        LogUtil.e(TAG, errorTip);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });
    }

    /**
     * The same pattern as the other request helpers. The bank returns either needBind or success,
     * and every path that goes on uses request code 13.
     */
    private void startJsbPay() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        JsbPayNetOperate jsbPayNetOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                JsbPayNetOperate.class).setTimeout(60).setCookie(cookieStore).create();
        if (jsbPayNetOperate == null) {
            return;
        }
        
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        JsBankPayRequest jsBankPayRequest = new JsBankPayRequest();
        jsBankPayRequest.setOrderId(orderId);
        jsBankPayRequest.setOrderType(orderType);
        // The return address sent to the server is the base address followed by the logged-in
        // account.
        jsBankPayRequest.setReturnUrl(JSB_PAY_FRONT_URL + LoginModel.getLoginAccount());
        jsbPayNetOperate.getInfo(jsBankPayRequest, 
            new NCallback<JsBankResponse>(this, JsBankResponse.class) {
            @Override
            public void onSuccess(int status, List<Header> headers, JsBankResponse result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (result != null) {
                    // needBind opens JsbInfoActivity with the patient's name and id number. Where
                    // those come from depends on orderType: the register entity, the balance
                    // entity, the pre-pay entity, or, for medicineScan, a server lookup.
                    if ("needBind".equals(result.getRepCode())) {
                        String name = "", idNo = "";
                        if (orderType == OrderType.register) {
                            name = registerEntity.getPatientName();
                            idNo = registerEntity.getIdenNo();                            
                        } else if (orderType == OrderType.recipe) {
                            name = balanceInfoEntity.getPatientName();
                            idNo = balanceInfoEntity.getIdenNo();
                        } else if (orderType == OrderType.medicineScan) {//药品订单
                            // Store orders carry no name or id number, so getSiResult fetches them
                            // by personId and opens the info page itself. The return skips the
                            // intent built below.
                            getSiResult(medStoreOrderEntity.getPersonId());
                            return;
                        } else if (orderType == OrderType.inPrePay) {//住院充值
                            name = hisInPrePayEntity.getName();
                            idNo = hisInPrePayEntity.getIdcardNo();
                        }
                        Intent intent = new Intent();
                        intent.setClass(PayThirdActivity.this, JsbInfoActivity.class);
                        intent.putExtra("name", name);
                        intent.putExtra("idNo", idNo);                        
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("orderType", orderType);
                        PayThirdActivity.this.startActivityForResult(intent, 13);
                    } else if ("success".equals(result.getRepCode())) {
                        Intent intent = new Intent();
                        intent.setClass(PayThirdActivity.this, JsbH5PayActivity.class);
                        intent.putExtra("HOME_PAGE_HTML", result.getRepData());
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("orderType", orderType);
                        PayThirdActivity.this.startActivityForResult(intent, 13);
                    }
                }
            }

            @Override
            public void onFailure(int status, List<Header> headers, int errorType,
                                  String errorTip, Throwable error) {
                if ((errorType > -10 && errorType < 10 && StrUtil.isNotEmpty(errorTip))) {
                    Toast.makeText(PayThirdActivity.this, errorTip, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(TAG, errorTip);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Fetches the insured person's name and id card number, without balance data, and then opens
     * JsbInfoActivity with request code 13. A null result opens nothing.
     */
    private void getSiResult(String personId) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        FetchSiResult fetchSiResult = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),
                FetchSiResult.class).setCookie(cookieStore).create();
        if (fetchSiResult == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        fetchSiResult.getSiInfoNoBalance(personId,
                new NCallback<PersonInfoEntity>(this,
                    new TypeReference<PersonInfoEntity>() {}) {
                    @Override
                    public void onSuccess(int status, List<Header> headers, PersonInfoEntity result) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        if (result != null) {
                            Intent intent = new Intent();
                            intent.setClass(PayThirdActivity.this, JsbInfoActivity.class);
                            intent.putExtra("name", result.getName());
                            intent.putExtra("idNo", result.getIdCardNo());
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("orderType", orderType);
                            PayThirdActivity.this.startActivityForResult(intent, 13);
                        }
                    }

                    @Override
                    public void onFailure(int status, List<Header> headers, int errorType,
                                          String errorTip, Throwable error) {
                        if ((errorType > -10 && errorType < 10 && StrUtil.isNotEmpty(errorTip))) {
                            Toast.makeText(PayThirdActivity.this, errorTip, Toast.LENGTH_LONG)
                                    .show();
                        }
                        LogUtil.e(TAG, errorTip);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }

                });
    }

    public void initUnionPay() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getSystemService(infService);
        // Both popup layouts are inflated once, with no parent, and reused by showUnionPay and
        // showUPCards for the life of the activity.
        popViewUnionPay = (RelativeLayout) li.inflate(R.layout.view_unionpay_popup, null);
        popViewCards = (RelativeLayout) li.inflate(R.layout.view_unionpay_popup_cards, null);

        imm = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The card list starts empty, so a showing of the card list before any fetch has no rows.
        // The first Timer created here is replaced by sendSMS on each countdown.
        upTokenList = new ArrayList<CupTokenData>();
        timer = new Timer();

        // The no-argument Handler binds to the main looper, because onCreate runs on the main
        // thread. Countdown ticks sent from the timer thread are therefore handled on the main
        // thread, where the button can be changed.
        handler = new Handler() {
            String countMsg = getResources().getString(R.string.insurance_addmod_sms_btn_resend);
            
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what is the number of seconds left. For example, with allTime 60 the values
                // come in as 60, 59 and so on down to 1, each formatted into the resend text.
                if (msg.what > 0) {
                    buttonSend.setText(MessageFormat.format(countMsg, msg.what));
                } else if (msg.what == 0) {
                    // At zero the timer is cancelled and the send button goes back to its send
                    // text and colour, so it can be tapped again.
                    timer.cancel();
                    buttonSend.setText(getResources().
                            getString(R.string.insurance_addmod_sms_btn_send));
                    buttonSend.setClickable(true);
                    buttonSend.setTextColor(getResources().getColor(R.color.gray_orginal));
                } else if (msg.what == -1) {
                    buttonPay.setVisibility(View.GONE);
                    layoutPhone.setVisibility(View.VISIBLE);
                    gridpwd.setVisibility(View.VISIBLE);
                    Toast.makeText(PayThirdActivity.this, getString(R.string.
                            activity_payonline_error_nofast), Toast.LENGTH_LONG).show();
                }
            }
        };
    }
    
    /**
     * isAutoOpen is true from the pay button and false after a binding result. The false value
     * stops an empty list from sending the user back to binding again and again.
     */
    private void startUnionPay(final boolean isAutoOpen) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        UnionPayNetOperate unionPayNetOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(
                this), UnionPayNetOperate.class).setTimeout(60).setCookie(cookieStore).create();
        if (unionPayNetOperate == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Lists the cards bound to the account. A null result only hides the dialog.
        unionPayNetOperate.getCardList(
                new NCallback<List<CupTokenData>>(this,
                        new TypeReference<List<CupTokenData>>() {}) {
                    @Override
                    public void onSuccess(int status, List<Header> headers, List<CupTokenData> result) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        if (result != null) {
                            // An empty list either starts card binding through doUPAddAndPay or,
                            // after a binding attempt, shows a toast asking the user to bind a
                            // card.
                            if (result.isEmpty()) {
                                if (isAutoOpen) {
                                    doUPAddAndPay();
                                } else {
                                    Toast.makeText(PayThirdActivity.this, "您尚未绑定银行卡，请先绑定银行卡",
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                upTokenList.clear();
                                upTokenList.addAll(result);
                                // The first card in the new list becomes the selected card each
                                // time the list is fetched, replacing any earlier choice.
                                curUpToken = upTokenList.get(0);
                                showUnionPay();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int status, List<Header> headers, int errorType,
                                          String errorTip, Throwable error) {
                        if ((errorType > -10 && errorType < 10 && StrUtil.isNotEmpty(errorTip))) {
                            Toast.makeText(PayThirdActivity.this, errorTip, Toast.LENGTH_LONG)
                                    .show();
                        }
                        LogUtil.e(TAG, errorTip);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });
    }

    private void showUnionPay() {
        // The popup is built once, at four fifths of the visible width. The listeners and texts
        // below are set again on every showing, so they always use the current curUpToken and
        // orderType.
        if (popupWindowUnionPay == null) {
            popupWindowUnionPay = new PopupWindow(popViewUnionPay);
            popupWindowUnionPay.setWidth(caculateScreenWidth() * 4 / 5);
            popupWindowUnionPay.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowUnionPay.update();
            popupWindowUnionPay.setBackgroundDrawable(new ColorDrawable(0));
            popupWindowUnionPay.setOutsideTouchable(true);
            popupWindowUnionPay.setAnimationStyle(R.style.PopupAnimation);
            popupWindowUnionPay.setFocusable(true);
            popupWindowUnionPay.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Consuming ACTION_OUTSIDE stops the popup's own outside-touch handling, so taps outside
        // do not dismiss it. The close icon and the payment steps dismiss it instead.
        popupWindowUnionPay.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        // Dismissing resets the SMS step: it hides the keyboard, clears the code, stops the
        // countdown, enables the send button and restores the window alpha. unionSmsSended is not
        // cleared here.
        popupWindowUnionPay.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideInputMethod(gridpwd);
                hideInputMethod();
                gridpwd.clearPassword();
                // Once cancelled, this timer cannot be used again. sendSMS creates a fresh Timer
                // before it schedules the next countdown.
                if (timer != null) {
                    timer.cancel();
                }
                buttonSend.setClickable(true);
                buttonSend.setTextColor(getResources().getColor(R.color.gray_orginal));
                // lp is the same attributes object that was dimmed when the popup opened, so
                // setting alpha back to 1.0 undims the window.
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                // A second keyboard hide is posted 100 ms later, in case the keyboard shows again
                // while the popup closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideInputMethod();
                    }
                }, 100);
            }
        });

        ImageView imageViewClose = (ImageView) popViewUnionPay.findViewById(R.id.imageViewClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindowUnionPay.dismiss();
            }
        });

        TextView textViewContent = (TextView) popViewUnionPay.findViewById(R.id.textViewContent);
        if (orderType == OrderType.register) {
            textViewContent.setText(getString(R.string.activity_home_order_title_reg));
        } else if (orderType == OrderType.recipe) {
            textViewContent.setText(getString(R.string.activity_home_order_title_cli));
        } else if (orderType == OrderType.medicineScan) {
            textViewContent.setText(getString(R.string.activity_home_order_title_drug));
        } else if (orderType == OrderType.inPrePay) {
            textViewContent.setText(getString(R.string.activity_inhos_main_title));
        }
        TextView textViewAmount = (TextView) popViewUnionPay.findViewById(R.id.textViewAmount);
        textViewAmount.setText(amount);
        ImageView imageViewCard = (ImageView) popViewUnionPay.findViewById(R.id.imageViewCard);
        // The bank logo is loaded only when the URL is not empty. logo_unionpay is used both while
        // loading and on error. Without a URL the image view keeps whatever it showed before.
        if (StrUtil.isNotEmpty(curUpToken.getBankLogoUrl())) {
            imageLoader.get(curUpToken.getBankLogoUrl(), ImageLoader.getImageListener(imageViewCard,
                    R.drawable.logo_unionpay, R.drawable.logo_unionpay));
        }
        TextView textViewCard = (TextView) popViewUnionPay.findViewById(R.id.textViewCard);
        // The card label is the issuer name, then the card type, then the account number in
        // brackets.
        if (curUpToken != null) {
            textViewCard.setText(curUpToken.getIssInsName() + curUpToken.getPayCardType() + "("
                    + curUpToken.getAccNo() + ")");
        }

        RelativeLayout layoutCard = (RelativeLayout) popViewUnionPay.findViewById(R.id.layoutCard);
        // Tapping the card row closes this popup and opens the card list 200 ms later, after the
        // dismissal has been handled.
        layoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowUnionPay.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showUPCards();
                    }
                }, 200);
            }
        });

        layoutPhone = (RelativeLayout) popViewUnionPay.findViewById(R.id.layoutPhone);
        TextView textViewPhone = (TextView) popViewUnionPay.findViewById(R.id.textViewPhone);
        // The customer info is masked. Its first three characters are kept, "****" follows, and
        // then everything from index 7 on. For example, "13912345678" becomes "139****5678". The
        // value must be at least seven characters long, or substring throws.
        textViewPhone.setText(curUpToken.getCustomerInfo().substring(0, curUpToken.
                getCustomerInfo().length() - (curUpToken.getCustomerInfo().substring(3)).length()) + 
                "****" + curUpToken.getCustomerInfo().substring(7));

        buttonSend = (Button) popViewUnionPay.findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSMS();
            }
        });

        gridpwd = (GridPasswordView) popViewUnionPay.findViewById(R.id.gridpwd);
        gridpwd.setPasswordVisibility(true);
        gridpwd.setPasswordType(PasswordType.NUMBER);
        // Only a full six-digit entry does anything. Shorter input is ignored, and onInputFinish
        // is left empty.
        gridpwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onTextChanged(String psw) {
                if (psw.length() == 6) {
                    // A code counts only after the server accepted the SMS request. The flag is
                    // cleared before paying, so the next attempt needs a new SMS.
                    if (unionSmsSended) {
                        popupWindowUnionPay.dismiss();
                        unionSmsSended = false;
                        doUPTokenPay(psw);
                    } else {
                        gridpwd.clearPassword();
                        Toast.makeText(PayThirdActivity.this, "请先获取验证码", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onInputFinish(String psw) {
            }
        });

        // One-tap mode pays with an empty SMS code. The server may then answer "sms", which
        // switches to SMS mode through the handler.
        buttonPay = (Button) popViewUnionPay.findViewById(R.id.buttonPay);
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUPTokenPay("");
            }
        });
        // fastPay flips on each showing for medicineScan orders. The first showing opens one-tap
        // mode and sets it to true. If the popup is then reopened, for example after switching
        // cards, it opens in SMS mode and is reset to false. Other order types always use SMS
        // mode.
        if (orderType == OrderType.medicineScan && !fastPay) {
            buttonPay.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(View.GONE);
            gridpwd.setVisibility(View.GONE);
            fastPay = true;
        } else {
            buttonPay.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.VISIBLE);
            gridpwd.setVisibility(View.VISIBLE);
            fastPay = false;
        }

        // The window is dimmed only when the popup is actually being opened. The keyboard is
        // raised after 100 ms, and only in SMS mode, where the code grid is visible.
        if (popupWindowUnionPay != null && !popupWindowUnionPay.isShowing()) {
            // Stores the live attributes in lp, so the dismiss listeners can restore the alpha on
            // the same object.
            lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
            popupWindowUnionPay.showAtLocation(layoutRoot, Gravity.CENTER, 0, 0);
            if (!fastPay) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 100);
            }
        }
        
    }
    
    /**
     * Asks the server to send an SMS code for the current order and card. The button is locked
     * during the request and while the countdown runs.
     */
    private void sendSMS() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        UnionPayNetOperate unionPayNetOperate = new NRestAdapter<>(this,
                HttpHelper.loadBaseHttpUrl(this), UnionPayNetOperate.class)
                .setCookie(cookieStore).create();
        if (unionPayNetOperate == null) {
            return;
        }
        // Locking the button and showing a sending text prevents a second SMS request during the
        // first. onFailure unlocks it again.
        buttonSend.setClickable(false);
        buttonSend.setTextColor(getResources().getColor(R.color.gray_hint));
        buttonSend.setText("短信发送中");
        // Cleared first, so a code typed while this request is still running is refused.
        unionSmsSended = false;
        // Sends the order type as a string, the order id, the selected card's id and its customer
        // info. curUpToken must be set, which startUnionPay makes sure of.
        unionPayNetOperate.sendSms(orderType.toString(), orderId, curUpToken.getId().toString(),
                curUpToken.getCustomerInfo(), new NCallback<String>(this, String.class) {
                    @Override
                    public void onSuccess(int status, List<Header> headers, String result) {
                        // Only "OK", in any case, allows a code to be entered. Any other text
                        // closes the popup and is shown as a toast. The countdown below starts in
                        // both cases.
                        if ("OK".equalsIgnoreCase(result)) {
                            unionSmsSended = true;
                        } else {
                            popupWindowUnionPay.dismiss();
                            Toast.makeText(PayThirdActivity.this, result, Toast.LENGTH_LONG).show();
                        }
                        //短信倒计时与后台无关
                        timerTask = new TimerTask() {

                            // Each task has its own counter, starting at allTime, so a new
                            // countdown always starts from the full length.
                            int i = allTime;

                            @Override
                            public void run() {
                                Message msg = new Message();
                                // The value is sent before it is decremented, so the ticks run
                                // from 60 down to 0, one per second. After 0 is sent, i becomes -1
                                // and the task cancels itself. The countdown never sends -1.
                                msg.what = i--;

                                handler.sendMessage(msg);
                                if (i < 0) {
                                    cancel();

                                }

                            }

                        };
                        if (timer != null) {
                            timer.cancel(); // closing the pop-up or the end of a countdown has cancelled it for good
                            timer = new Timer();
                            timer.schedule(timerTask, 0, 1000);
                        }
                    }

                    @Override
                    public void onFailure(int status, List<Header> headers, int errorType,
                                          String errorTip, Throwable error) {
                        if ((errorType > -10 && errorType < 10 && StrUtil.isNotEmpty(errorTip))) {
                            Toast.makeText(PayThirdActivity.this, errorTip, Toast.LENGTH_LONG)
                                    .show();
                        }
                        LogUtil.e(TAG, errorTip);
                        buttonSend.setClickable(true);
                        buttonSend.setTextColor(getResources().getColor(R.color.gray_orginal));
                        buttonSend.setText(R.string.activity_payonline_sendsms);
                    }
                });
        
    }

    /**
     * Shows the list of bound cards in a second popup, which is sized to the number of cards.
     */
    private void showUPCards() {
        float density = getResources().getDisplayMetrics().density;
        if (popupWindowCards == null) {
            popupWindowCards = new PopupWindow(popViewCards);
            popupWindowCards.setWidth(caculateScreenWidth() * 4 / 5);
        }
        // The height grows by 60 dp per card, on top of a 110 dp base, converted to pixels by the
        // screen density. For example, three cards at density 3.0 give (110 + 180) × 3 = 870 px.
        popupWindowCards.setHeight((int) ((110 + upTokenList.size() * 60) * density));
        popupWindowCards.update();
        popupWindowCards.setBackgroundDrawable(new ColorDrawable(0));
        // Not focusable and not touchable outside, and outside touches are consumed as well. The
        // user leaves only through the back icon, the add-card row or picking a card.
        popupWindowCards.setOutsideTouchable(false);
        popupWindowCards.setFocusable(false);
        popupWindowCards.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        // This popup only restores the window alpha on dismissal. It does not touch the keyboard
        // or the timer.
        popupWindowCards.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        ImageView imageViewBack = (ImageView) popViewCards.findViewById(R.id.imageViewBack);
        // The back icon returns to the payment popup 100 ms after this popup is dismissed.
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindowCards.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showUnionPay();
                    }
                }, 100);
            }
        });

        TextView textViewAdd = (TextView) popViewCards.findViewById(R.id.textViewAdd);
        // Adding a card closes the list and starts binding with request code 11. Its result then
        // fetches the cards again through startUnionPay(false).
        textViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowCards.dismiss();
                doUPAddAndPay();
            }
        });

        ListView listView = (ListView) popViewCards.findViewById(R.id.listView);
        // A new adapter is created on every showing, over the same shared upTokenList.
        UnionPayCardsAdapter cardsAdapter = new UnionPayCardsAdapter(this, upTokenList);
        listView.setAdapter(cardsAdapter);

        // The same dimming as the payment popup. lp is taken again here, so both popups restore
        // the alpha through the attributes taken most recently.
        if (popupWindowCards != null && !popupWindowCards.isShowing()) {
            lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
            popupWindowCards.showAtLocation(layoutRoot, Gravity.CENTER, 0, 0);
        }
        
    }
    
    private void doUPAddAndPay() {
        Intent intent = new Intent();
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", orderType);
        intent.putExtra("personInfoEntity", personInfoEntity);
        intent.setClass(PayThirdActivity.this, UnionPayBankActivity.class);
        // Sends the order and the person info to UnionPayBankActivity. onActivityResult handles
        // its result under request code 11.
        startActivityForResult(intent, 11);
    }
 
    /**
     * Pays with the selected card token. code is the six-digit SMS code, or an empty string in
     * one-tap mode.
     */
    private void doUPTokenPay(String code) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        UnionPayNetOperate unionPayNetOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(
                this), UnionPayNetOperate.class).setTimeout(60).setCookie(cookieStore).create();
        if (unionPayNetOperate == null) {
            // If create() fails while the one-tap popup is open, the popup is closed and fastPay
            // is reset, so the user is not left at a dead button.
            if (fastPay && popupWindowUnionPay != null && popupWindowUnionPay.isShowing()) {
                fastPay = false;
                popupWindowUnionPay.dismiss();
            }
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        
        // The card id comes from curUpToken, so the card the user picked in the list is the one
        // that is charged.
        BankCardData data = new BankCardData();
        data.setOrderId(orderId);
        data.setOrderType(orderType);
        data.setSms(code);
        data.setBankCardId(curUpToken.getId());
        // Without READ_PHONE_STATE the payment is not sent. The user gets a toast, the dialog is
        // hidden, and the popup state is left as it is.
        if (ActivityCompat.checkSelfPermission(PayThirdActivity.this, 
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(PayThirdActivity.this, "您需要先授予读取手机设备信息的的权限", Toast.LENGTH_LONG).show();
            if (loadingDialog != null && loadingDialog.isShow()) {
                loadingDialog.hideLoading();
            }
            return ;
        }
        // The device id, and the IP saved during initEvent, go with the payment request.
        String deviceId = NetworkUtil.getIMEIOrUuid(PayThirdActivity.this);
        data.setDeviceId(deviceId);
        String ip = IpAddressUtil.getIpAddress(PayThirdActivity.this);
        data.setIp(ip);
        unionPayNetOperate.tokenPay(data, new NCallback<BankCardPayResult>(this, BankCardPayResult.class) {

            @Override
            public void onSuccess(int status, List<Header> headers, BankCardPayResult result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // In one-tap mode the popup is still open at this point, so success closes it and
                // resets fastPay. In SMS mode it was already closed when the code was entered.
                if (fastPay) {
                    if (popupWindowUnionPay != null && popupWindowUnionPay.isShowing()) {
                        fastPay = false;
                        popupWindowUnionPay.dismiss();
                    }
                }
                // A non-null result passes its serial number to finishPayment through an intent,
                // which lets medicineScan and inPrePay orders confirm the payment with the server.
                if (result != null) {
                    Intent intent = new Intent();
                    intent.putExtra("paymentSn", result.getSn());
                    finishPayment(intent);
                }
            }

            @Override
            public void onFailure(int status, List<Header> headers, int errorType, String errorTip, Throwable error) {
                // "sms" means the server wants an SMS code. The handler's -1 message turns the
                // still-open popup into SMS mode instead of closing it.
                if ("sms".equals(errorTip)) {
                    //需要重新获取验证码,出现隐藏布局
                    fastPay = false;
                    Message msg = new Message();
                    msg.what = -1;
                    handler.sendMessage(msg);
                } else {
                    if ((errorType > -10 && errorType < 10 && StrUtil.isNotEmpty(errorTip))) {
                        Toast.makeText(PayThirdActivity.this, errorTip, Toast.LENGTH_LONG).show();
                    }
                    LogUtil.e(TAG, errorTip);
                    // Any other failure closes the one-tap popup and resets fastPay, so the next
                    // showing starts in one-tap mode again.
                    if (fastPay) {
                        if (popupWindowUnionPay != null && popupWindowUnionPay.isShowing()) {
                            fastPay = false;
                            popupWindowUnionPay.dismiss();
                        }
                    }
                }
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 计算屏幕宽度
     */
    private int caculateScreenWidth() {
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // Returns the right edge of the visible display frame, which equals the width when the
        // frame starts at x = 0. For example, a 1080 px frame gives the popups a width of 1080 × 4
        // / 5 = 864 px.
        return outRect.right;
    }
    
    public CupTokenData getCurUpToken() {
        return curUpToken;
    }

    public void setCurUpToken(CupTokenData curUpToken) {
        this.curUpToken = curUpToken;
        // Changing the card while the card list is open closes it and reopens the payment popup
        // 100 ms later. showUnionPay then shows the new card's logo, label and masked phone. The
        // card is not changed on the server until the next SMS or payment request.
        if (popupWindowCards != null && popupWindowCards.isShowing()) {
            popupWindowCards.dismiss();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUnionPay();
                }
            }, 100);
        }
    }
}
