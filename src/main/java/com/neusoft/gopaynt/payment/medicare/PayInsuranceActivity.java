/*
 * Runs the payment step for an order paid from insurance funds. It reads the order and person
 * extras from the launching intent, shows the two payable parts and their total, and on the pay
 * tap either opens an in-app password or SMS dialog or sends the person to a web verification
 * screen. The verification method is fetched from the server during setup and kept in
 * verifyMethod, which the pay tap reads later. The dialogs lead to payment and the web path leads
 * to paymentEpay through onActivityResult. Both results either go back to the caller or open the
 * result screen. The SMS countdown is shared by sendSMS, a Timer thread and the main-thread
 * handler.
 */
package com.neusoft.gopaynt.payment.medicare;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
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
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.epay.EpayApplyActivity;
import com.neusoft.gopaynt.epay.EpayWebviewActivity;
import com.neusoft.gopaynt.epay.net.EpayNetOperate;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.payment.payment.data.OrderPayment;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.function.payment.payment.data.PaymentMethodAttributeEntity;
import com.neusoft.gopaynt.function.payment.payment.data.WalletPayReqData;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.data.PersonRelation;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

/**
 * Meant to be started for a result. It finishes with RESULT_CANCELED on back or when the order id
 * is missing. It finishes with RESULT_OK and an OrderPayment extra when the deduction response
 * still has an own-pay amount above zero.
 */
public class PayInsuranceActivity extends SiActivity {

    /**
     * Request code for the web verification screen. onActivityResult only goes on to the deduction
     * when this code comes back together with RESULT_OK.
     */
    public static final int REQUEST_EPAY_VERIFY = 14;

    private TextView textViewTn, textViewName, textViewTcPay, textViewInsuPay, textViewInsuMoney, textViewTotal, textViewPay;
    private RelativeLayout layoutTcPay, layoutInsuPay;
    /**
     * Both dialogs are created on first show and reused afterwards, so anything attached inside a
     * creation branch stays in place when the dialog is reopened.
     */
    private Dialog dialogPassword, dialogPhoneSms;
    /**
     * Spinner shown around each network call. Every callback hides it only if it is showing, so
     * all calls share this one instance.
     */
    private DrugLoadingDialog loadingDialog;
    private PersonInfoEntity personInfoEntity;
    private OrderType orderType;
    /**
     * Pre-payment figures from the caller: the balance, the two payable amounts, the phone and the
     * order number. The screen setup, both SMS dialogs and both deduction requests read it.
     */
    private OrderPayment preData;
    private String orderId;
    private String tn;
    /**
     * Not used here except to be forwarded unchanged to the result screen.
     */
    private String exportOrder;
    /**
     * Points at the send button of whichever SMS dialog was shown last. The countdown handler
     * writes its text and clickability.
     */
    private Button buttonSend;

    /**
     * One Timer is created per successful SMS send. It is cancelled at a count of zero, on SMS
     * dialog dismiss, and in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Built on the main thread so that countdown ticks posted from the Timer thread can safely
     * change button text.
     */
    private Handler handler;
    private EditText editTextPwd, editTextSms;
    /**
     * Class of the launching screen, passed on to the result screen under the same "activity" key.
     */
    private Class fromActivity = null;
    // 1：短信验证，2：密码验证
    private int verifyMethod = 2;
    /**
     * Starting value of each countdown. With the task in sendSMS it yields 61 ticks, one second
     * apart, showing 60 down to 0.
     */
    private int allTime = 60;   // 短信功能停用时间(秒)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_insu);
        // Order matters: initData writes into the views found here, and initEvent starts
        // getPayVerifyMethod, which reads personInfoEntity filled by initData.
        initView();
        initData();
        initEvent();
        // The handler is only needed once an SMS send succeeds, so creating it last is early
        // enough.
        initHandler();
    }

    @Override
    protected void initView() {
        textViewTn = (TextView) findViewById(R.id.textViewTn);
        textViewName = (TextView) findViewById(R.id.textViewName);
        layoutTcPay = (RelativeLayout) findViewById(R.id.layoutTcPay);
        textViewTcPay = (TextView) findViewById(R.id.textViewTcPay);
        layoutInsuPay = (RelativeLayout) findViewById(R.id.layoutInsuPay);
        textViewInsuPay = (TextView) findViewById(R.id.textViewInsuPay);
        textViewInsuMoney = (TextView) findViewById(R.id.textViewInsuMoney);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        textViewPay = (TextView) findViewById(R.id.textViewPay);

        // Built once here. onActivityResult replaces it with a fresh instance before the
        // web-verified deduction.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // Must run first, because everything below reads the fields it fills from the intent
        // extras.
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayInsuranceActivity.this.onBackPressed();
            }
        }, getResources().getString(R.string.activity_payinsu_title));
        // tn is optional in the intent; without it the view keeps its layout text.
        if (tn != null) {
            textViewTn.setText(tn);
        }

        // 服务名称
        if (orderType == OrderType.register) {
            // Any other order type leaves the name view as laid out. showPaySuccess later forwards
            // whatever text this view holds.
            textViewName.setText(getString(R.string.activity_home_order_title_reg));
        } else if (orderType == OrderType.recipe) {
            textViewName.setText(getString(R.string.activity_home_order_title_cli));
        } else if (orderType == OrderType.medicineScan) {
            textViewName.setText(getString(R.string.activity_home_order_title_drug));
        } else if (orderType == OrderType.businessInsurance) {
            textViewName.setText(getString(R.string.activity_home_order_title_cmcl));
        }

        // 医保账户余额
        textViewInsuMoney.setText(getString(R.string.activity_payonline_insu_money) + "：" + StrUtil.getBigDecimalString(new BigDecimal(Float.toString(preData.getPrePayBalance()))));

        // Float.toString keeps the short decimal form, so 12.3f becomes exactly 12.3 rather than
        // the long binary expansion new BigDecimal(float) would give. A null amount counts as
        // zero.
        BigDecimal pubPayAmt = preData.getPubPayAmt() != null ? new BigDecimal(Float.toString(preData.getPubPayAmt())) : BigDecimal.ZERO;
        BigDecimal siPayAmt = preData.getSiPayAmt() != null ? new BigDecimal(Float.toString(preData.getSiPayAmt())) : BigDecimal.ZERO;
        // The total is the sum of the two parts, e.g. 30.5 and 12.3 give 42.8, formatted by
        // StrUtil. The grid password dialog later copies this text as its amount.
        String total = StrUtil.getBigDecimalStringPrice(pubPayAmt.add(siPayAmt));
        // 实际支付中的统筹账户、医保账户支付项目
        if (preData.getPubPayAmt() != null) {
            // A part is shown only when it is present and not zero. compareTo is used so that 0.0
            // and 0 both count as zero.
            if (new BigDecimal(Float.toString(preData.getPubPayAmt())).compareTo(BigDecimal.ZERO) != 0) {
                layoutTcPay.setVisibility(View.VISIBLE);
                textViewTcPay.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(Float.toString(preData.getPubPayAmt()))));
            } else {
                layoutTcPay.setVisibility(View.GONE);
            }
        } else {
            layoutTcPay.setVisibility(View.GONE);
        }

        // Same visibility rule for the second payable part.
        if (preData.getSiPayAmt() != null) {
            if (new BigDecimal(Float.toString(preData.getSiPayAmt())).compareTo(BigDecimal.ZERO) != 0) {
                layoutInsuPay.setVisibility(View.VISIBLE);
                textViewInsuPay.setText(StrUtil.getBigDecimalStringPrice(new BigDecimal(Float.toString(preData.getSiPayAmt()))));
            } else {
                layoutInsuPay.setVisibility(View.GONE);
            }
        } else {
            layoutInsuPay.setVisibility(View.GONE);
        }

        // 实际支付合计
        textViewTotal.setText(total);
    }

    @Override
    protected void initEvent() {
        // A tap does nothing until a person entity is present. Persons whose auth channel is "1",
        // or whose mgw id starts with "LOCAL", verify inside this screen; everyone else goes
        // through the web verification page.
        textViewPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personInfoEntity != null) {
                    // Because of the short-circuit, getMgwId is only read when the auth channel is
                    // not "1".
                    if ("1".equals(personInfoEntity.getAuthChannel()) || personInfoEntity.getMgwId().startsWith("LOCAL")) {
                        // 按鉴权方式进行密码或短信验证
                        if(verifyMethod == 2) {
                            // verifyMethod starts at 2 and only getPayVerifyMethod changes it, so
                            // a tap before that call returns opens the password dialog.
                            showRegGridPwd();
                        }else if(verifyMethod == 1) {
                            showRegGridSms();
                        }
                    }else{
                        // 其他参保人通过验证页面进行密码验证
                        getPwdVerifyUrl();
                    }
                }
            }
        });

        // 获取支付鉴权方式
        getPayVerifyMethod();
    }


    /**
     * 获取上级Activity数据
     */

    private void getIntentData() {
        // Reads every extra the screen relies on. The keys must match what the caller puts in,
        // including the capitalised "OrderPayment".
        Intent intent = getIntent();
        // Without an intent nothing is read and no cancel result is set here.
        if (intent == null) {
            return;
        }
        fromActivity = (Class) intent.getSerializableExtra("activity");
        orderType = (OrderType) intent.getSerializableExtra("orderType");
        orderId = intent.getStringExtra("orderId");
        tn = intent.getStringExtra("tn");
        personInfoEntity = (PersonInfoEntity) intent.getSerializableExtra("personInfoEntity");
        preData = (OrderPayment) intent.getSerializableExtra("OrderPayment");
        exportOrder = intent.getStringExtra("exportOrder");

        // An order id is required by both deduction requests. Without one the screen reports
        // RESULT_CANCELED and asks to close.
        if (StrUtil.isEmpty(orderId)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 系统实体键返回
     */
    @Override
    public void onBackPressed() {
        // The result has to be set before super, which finishes the activity and delivers whatever
        // result is set at that moment.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * 取消计时器
     */

    @Override
    protected void onDestroy() {
        // Stopping the timer and its task ends the Timer thread's ticks, so no more countdown
        // messages reach the handler after the screen is gone.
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

    /**
     * 获取密码验证页面地址
     */

    private void getPwdVerifyUrl() {
        // Each request builds its own REST client on the base URL with the persistent cookie
        // store, so stored session cookies go along with the call.
        final PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        final EpayNetOperate payInsuOnline = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), EpayNetOperate.class)
                .setCookie(cookieStore)
                .create();

        // If the client cannot be created, nothing is requested and the spinner is never shown.
        if (payInsuOnline == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // The server answers with a string. It is either the marker "500040", which starts
        // re-activation, or content handed to the web screen as HOME_PAGE_HTML.
        payInsuOnline.getVerifyPwdURL(personInfoEntity.getId(), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (response != null) {
                    // On the marker, the person is marked as not authenticated, the stored copies
                    // are updated, a toast is shown, the home screen opens, and the apply screen
                    // opens shortly after.
                    if ("500040".equals(response)) {
                        personInfoEntity.setAuth(false);
                        // The user level is reset and the person saved as self only when the
                        // relation string equals the ordinal of PersonRelation.self.
                        if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfoEntity.getRelation())) {
                            LoginModel.Instance(PayInsuranceActivity.this).saveUserLevel("l1");
                            InsuranceUtils.saveSelf(PayInsuranceActivity.this, personInfoEntity);
                        }
                        PersonInfoEntity insuranceData = InsuranceUtils.getInsurance(PayInsuranceActivity.this);
                        // The stored insurance record is overwritten only when it belongs to this
                        // same person id.
                        if (insuranceData != null && personInfoEntity.getId().equals(insuranceData.getId())) {
                            InsuranceUtils.saveInsurance(PayInsuranceActivity.this, personInfoEntity);
                        }
                        Toast.makeText(PayInsuranceActivity.this, PayInsuranceActivity.this.getString(R.string.epay_need_reactive), Toast.LENGTH_LONG).show();
                        // Runs 100 ms later, after the home start below has been issued, so the
                        // apply screen opens above home.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //完善信息
                                Intent intent = new Intent();
                                intent.setClass(PayInsuranceActivity.this, EpayApplyActivity.class);
                                intent.putExtra("PersonInfoEntity", personInfoEntity);
                                PayInsuranceActivity.this.startActivity(intent);
                            }
                        }, 100);
                        Intent intent = new Intent();
                        intent.setClass(PayInsuranceActivity.this, HomeActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes the screens above an existing home
                        // instance in the back stack, this one included.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PayInsuranceActivity.this.startActivity(intent);

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(PayInsuranceActivity.this, EpayWebviewActivity.class);
                        intent.putExtra("HOME_PAGE_HTML", response);
                        // The web screen receives title code 2 and the person. Its RESULT_OK comes
                        // back through onActivityResult under REQUEST_EPAY_VERIFY.
                        intent.putExtra("HOME_PAGE_TITLE", 2);
                        intent.putExtra("HOME_PAGE_PERSON", personInfoEntity);
                        PayInsuranceActivity.this.startActivityForResult(intent, REQUEST_EPAY_VERIFY);

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errCode, String errMsg, Throwable error) {
                // Only error codes from -9 to 9 that come with a non-empty message are shown to
                // the user. Every failure is logged.
                if (errCode > -10 && errCode < 10 && StrUtil.isNotEmpty(errMsg)) {
                    Toast.makeText(PayInsuranceActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }
                LogUtil.e("PayInsuranceActivity", errMsg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 调用鉴权方法类型接口
     */

    private void getPayVerifyMethod() {
        final PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        final PayOnlineActivity.FetchInfo recordData = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class)
                .setCookie(cookieStore)
                .create();
        if (recordData == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Asks for the verification methods for this city, the person's si type code and the fixed
        // argument "2". Each entry with id 1 or 2 overwrites verifyMethod, so the last matching
        // entry wins; e.g. ids [2, 1] leave 1.
        recordData.getVerifyMethod(CityUtils.getCityId(this), personInfoEntity.getSiTypeCode(), "2", new NCallback<List<PaymentMethodAttributeEntity>>(this, new TypeReference<List<PaymentMethodAttributeEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<PaymentMethodAttributeEntity> response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null list, an empty list, or one holding neither id leaves the current value
                // unchanged.
                if (response != null) {
                    for (PaymentMethodAttributeEntity entity : response) {
                        if (entity.getId().toString().equals("1")) {
                            verifyMethod = 1;
                        }
                        if (entity.getId().toString().equals("2")) {
                            verifyMethod = 2;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errCode, String errMsg, Throwable error) {
                LogUtil.e(PayInsuranceActivity.class, errMsg);

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A failed lookup falls back to password verification.
                verifyMethod = 2;
            }
        });
    }

    /**
     * 普通密码弹出框 (不使用)
     */

    private void showRegPwd() {

        // The window is set up on first creation, but the content and all listeners are set again
        // on every call, so each show works with freshly inflated views.
        if (dialogPassword == null) {
            dialogPassword = new Dialog(this, R.style.no_title_dialog_bg);
            dialogPassword.setCanceledOnTouchOutside(false);
            Window window = dialogPassword.getWindow();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.alpha = 1.0f;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        dialogPassword.setContentView(R.layout.view_dialog_reg_pwd);

        editTextPwd = (EditText) dialogPassword.findViewById(R.id.editTextPassword);
        editTextPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A keyboard action with empty input shows a toast and returns false, which lets
                // the default editor action still run.
                if (PayInsuranceActivity.this.editTextPwd.getText().length() > 0) {
                    dialogPassword.dismiss();
                    hideInputMethod();
                    // The trimmed text goes in as psw with a null sms, so payment encrypts it and
                    // sends no SMS code.
                    payment(PayInsuranceActivity.this.editTextPwd.getText().toString().trim(), null);
                    return true;
                } else {
                    Toast.makeText(PayInsuranceActivity.this, getResources().getString(R.string.insurance_data_empty_password), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        });

        //取消
        Button buttonCancel = (Button) dialogPassword.findViewById(R.id.buttonPwdCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPassword.dismiss();
                hideInputMethod();
            }
        });

        //确定
        Button buttonOkay = (Button) dialogPassword.findViewById(R.id.buttonPwdOkay);
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTextPwd.getText().length() == 0) {
                    Toast.makeText(PayInsuranceActivity.this, getResources().getString(R.string.insurance_data_empty_password), Toast.LENGTH_LONG).show();
                    return;
                }
                dialogPassword.dismiss();
                hideInputMethod();
                payment(editTextPwd.getText().toString().trim(), null);

            }
        });

        // Focus is requested 200 ms after the dialog appears rather than during show.
        dialogPassword.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editTextPwd.requestFocus();
                        editTextPwd.setFocusableInTouchMode(true);
                    }
                }, 200);
            }
        });

        dialogPassword.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field means a reopened dialog starts empty.
                editTextPwd.setText(null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideInputMethod();
                    }
                }, 200);
            }
        });

        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the dialog window gets focus.
        dialogPassword.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);  // 显示Dialog软键盘

        dialogPassword.show();
    }

    /**
     * 密码弹出框
     */

    private void showRegGridPwd() {

        // Content and listeners are set up only on first use. Later calls just show the same
        // dialog, so the name and amount captured here come from the first opening.
        if (dialogPassword == null) {
            dialogPassword = new Dialog(this, R.style.no_title_dialog_bg);
            dialogPassword.setCanceledOnTouchOutside(false);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            Window window = dialogPassword.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is 80% of the screen, e.g. 1080 px wide gives 864 px.
            lp.width = (int) (dm.widthPixels * 0.8);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.alpha = 1.0f;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            dialogPassword.setContentView(R.layout.view_dialog_insu_gridpwd);

            final GridPasswordView gridPwdView = (GridPasswordView) dialogPassword.findViewById(R.id.gridPwdView);
            gridPwdView.setPasswordType(PasswordType.NUMBER);

            gridPwdView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onTextChanged(String psw) {
                    // Payment starts as soon as the sixth digit is entered; shorter input does
                    // nothing, and onInputFinish is left empty.
                    if (psw.length() == 6) {
                        dialogPassword.dismiss();
                        // psw is this callback's own argument, so clearing the grid in the dismiss
                        // listener does not change what payment receives.
                        payment(psw, null);
                    }
                }

                @Override
                public void onInputFinish(String psw) {
                }
            });

            TextView textViewContent = (TextView) dialogPassword.findViewById(R.id.textViewContent);
            // Same order-type mapping as the name view in initData.
            if (orderType == OrderType.register) {
                textViewContent.setText(getString(R.string.activity_home_order_title_reg));
            } else if (orderType == OrderType.recipe) {
                textViewContent.setText(getString(R.string.activity_home_order_title_cli));
            } else if (orderType == OrderType.medicineScan) {
                textViewContent.setText(getString(R.string.activity_home_order_title_drug));
            } else if (orderType == OrderType.businessInsurance) {
                textViewContent.setText(getString(R.string.activity_home_order_title_cmcl));
            }
            TextView textViewAmount = (TextView) dialogPassword.findViewById(R.id.textViewAmount);
            // Copies the total text that initData already formatted.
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
                    // The keyboard is hidden right away and again 200 ms later. The grid is
                    // cleared so the next show starts blank.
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

        dialogPassword.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);  // 显示Dialog软键盘

        dialogPassword.show();
    }


    /**
     * Plain-text SMS code dialog. It shares dialogPhoneSms with the grid version, sizes the window
     * once, and sets the content and listeners again on every call.
     */
    private void showRegSms() {
        if (dialogPhoneSms == null) {
            dialogPhoneSms = new Dialog(this, R.style.no_title_dialog_bg);
            dialogPhoneSms.setCanceledOnTouchOutside(false);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            Window window = dialogPhoneSms.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.alpha = 1.0f;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        dialogPhoneSms.setContentView(R.layout.view_dialog_reg_sms);

        //显示预留电话号码
        TextView textViewPhone = (TextView) dialogPhoneSms.findViewById(R.id.textViewPhone);
        // The masked number comes from preData, the same number that sendSMS and payment send.
        textViewPhone.setText(getString(R.string.accinfo_accinfo_phone) + StrUtil.getMaskedMobileNo(preData.getPhone()));

        // 倒计时
        buttonSend = (Button) dialogPhoneSms.findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is re-enabled by sendSMS's early returns and its failure callback, by
                // the countdown reaching zero, or when the dialog is dismissed.
                PayInsuranceActivity.this.buttonSend.setClickable(false);
                buttonSend.setText("短信发送中");
                sendSMS();
            }
        });

        // 输入短信验证码
        editTextSms = (EditText) dialogPhoneSms.findViewById(R.id.editTextSms);
        editTextSms.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (PayInsuranceActivity.this.editTextSms.getText().length() > 0) {
                    dialogPhoneSms.dismiss();
                    hideInputMethod();
                    // Here psw is null and the trimmed code goes as sms, so no password is sent.
                    payment(null, PayInsuranceActivity.this.editTextSms.getText().toString().trim());
                    return true;
                } else {
                    Toast.makeText(PayInsuranceActivity.this, getResources().getString(R.string.insurance_data_empty_sms), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        });

        //取消
        Button buttonCancel = (Button) dialogPhoneSms.findViewById(R.id.buttonSmsCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPhoneSms.dismiss();
                hideInputMethod();
            }
        });

        //确定
        Button buttonOkay = (Button) dialogPhoneSms.findViewById(R.id.buttonSmsOkay);
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTextSms.getText().length() == 0) {
                    Toast.makeText(PayInsuranceActivity.this, getResources().getString(R.string.insurance_data_empty_sms), Toast.LENGTH_LONG).show();
                    return;
                }
                dialogPhoneSms.dismiss();
                hideInputMethod();
                payment(null, editTextSms.getText().toString().trim());
            }
        });

        dialogPhoneSms.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editTextSms.requestFocus();
                        editTextSms.setFocusableInTouchMode(true);
                    }
                }, 200);
            }
        });

        dialogPhoneSms.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal clears the code, stops a running countdown and makes the send button
                // clickable again.
                editTextSms.setText(null);
                if (timer != null) {
                    timer.cancel();
                }
                buttonSend.setClickable(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideInputMethod();
                    }
                }, 200);
            }
        });

        dialogPhoneSms.show();
    }

    /**
     * Grid SMS dialog opened by the pay tap when verifyMethod is 1. The window is sized once, but
     * the content and listeners are replaced on each call, so buttonSend and the grid always refer
     * to the current views.
     */
    private void showRegGridSms() {
        if (dialogPhoneSms == null) {
            dialogPhoneSms = new Dialog(this, R.style.no_title_dialog_bg);
            dialogPhoneSms.setCanceledOnTouchOutside(false);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            Window window = dialogPhoneSms.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.alpha = 1.0f;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        dialogPhoneSms.setContentView(R.layout.view_dialog_insu_gridsms);

        //显示预留电话号码
        TextView textViewPhone = (TextView) dialogPhoneSms.findViewById(R.id.textViewPhone);
        textViewPhone.setText(getString(R.string.insurance_phone_hint) + StrUtil.getMaskedMobileNo(preData.getPhone()));

        // 倒计时
        buttonSend = (Button) dialogPhoneSms.findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayInsuranceActivity.this.buttonSend.setClickable(false);
                buttonSend.setText("短信发送中");
                sendSMS();
            }
        });

        // 输入短信验证码
        final GridPasswordView gridSmsView = (GridPasswordView) dialogPhoneSms.findViewById(R.id.gridSmsView);
        // Code digits are shown in clear, unlike the password grid, and only numbers are accepted.
        gridSmsView.setPasswordVisibility(true);
        gridSmsView.setPasswordType(PasswordType.NUMBER);
        gridSmsView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Six digits submit at once, e.g. typing 123456 calls payment(null, "123456").
                if (psw.length() == 6) {
                    hideInputMethod();
                    dialogPhoneSms.dismiss();
                    payment(null, psw);
                }
            }

            @Override
            public void onInputFinish(String psw) {
            }
        });

        ImageView imageViewClose = (ImageView) dialogPhoneSms.findViewById(R.id.imageViewClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                dialogPhoneSms.dismiss();
            }
        });

        dialogPhoneSms.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the grid, stops the countdown and re-enables sending; the keyboard is
                // hidden again after 200 ms.
                gridSmsView.clearPassword();
                if (timer != null) {
                    timer.cancel();
                }
                buttonSend.setClickable(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideInputMethod();
                    }
                }, 200);
            }
        });

        dialogPhoneSms.show();
    }

    /**
     * 消息处理类初始化
     */
    public void initHandler() {
        // Created on the main thread from onCreate, so Timer messages are handled there. msg.what
        // carries the seconds left.
        handler = new Handler() {

            String countMsg = getResources().getString(R.string.insurance_addmod_sms_btn_resend);

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The resend text is a MessageFormat pattern filled with msg.what as its first
                // argument.
                buttonSend.setText(MessageFormat.format(countMsg, msg.what));
                // At zero the timer is stopped, and the button returns to its send label and
                // becomes clickable again.
                if (msg.what == 0) {
                    timer.cancel();
                    buttonSend.setText(getResources().getString(R.string.insurance_addmod_sms_btn_send));
                    buttonSend.setClickable(true);
                }
            }
        };
    }

    /**
     * 调用发送短信接口
     */
    private void sendSMS() {
        // With no preData or no phone number, no request is made and the button is put back in its
        // send state.
        if (preData == null) {
            buttonSend.setClickable(true);
            buttonSend.setText(R.string.activity_payonline_sendsms);
            return;
        }
        final String phone = preData.getPhone();
        if (StrUtil.isEmpty(phone)) {
            buttonSend.setClickable(true);
            buttonSend.setText(R.string.activity_payonline_sendsms);
            Toast.makeText(this, R.string.activity_payonline_phone_none, Toast.LENGTH_LONG).show();
            return;
        }

        final PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        // Unlike the other clients in this screen, this one sets a timeout of 60 before adding the
        // cookie store.
        final PayOnlineActivity.FetchInfo fetchInfo = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class)
                .setTimeout(60)
                .setCookie(cookieStore)
                .create();
        if (fetchInfo == null) {
            return;
        }

        // The unmasked phone is sent; the toast shows it masked.
        fetchInfo.sendSMS(phone, new NCallback<Boolean>(this, Boolean.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean response) {
                // The countdown runs whether the server answered true or false; only the toast
                // text differs.
                timer = new Timer();
                timerTask = new TimerTask() {
                    // Each new task counts down on its own copy, starting from allTime.
                    int showTime = allTime;

                    @Override
                    public void run() {
                        Message message = new Message();
                        // Post-decrement sends the current value, so the first tick is 60 and the
                        // last is 0. After that showTime is -1 and the task cancels itself.
                        message.what = showTime--;
                        handler.sendMessage(message);
                        if (showTime < 0) {
                            cancel();
                        }
                    }
                };
                if (response) {
                    Toast.makeText(PayInsuranceActivity.this, MessageFormat.format(getResources().getString(R.string.insurance_addmod_sms_success), StrUtil.getMaskedMobileNo(phone)), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PayInsuranceActivity.this, getResources().getString(R.string.insurance_addmod_sms_failure), Toast.LENGTH_LONG).show();
                }
                // The first tick runs immediately and the rest every 1000 ms, on the Timer's own
                // thread.
                timer.schedule(timerTask, 0, 1000);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errCode, String errMsg, Throwable error) {
                // A failed send restores the button so the user can try again.
                buttonSend.setClickable(true);
                buttonSend.setText(R.string.activity_payonline_sendsms);
                if (errCode > -10 && errCode < 10 && StrUtil.isNotEmpty(errMsg)) {
                    Toast.makeText(PayInsuranceActivity.this, errMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("PayInsuranceActivity", errMsg);
            }

        });
    }


    /**
     * 验证页面返回成功后调用扣款接口
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the web verification continues. Its "verifyUrl" string is passed
        // to paymentEpay, and an empty value stops here.
        if (requestCode == REQUEST_EPAY_VERIFY && resultCode == RESULT_OK) {
            // A new loading dialog is created before the web-verified deduction starts.
            loadingDialog = DrugLoadingDialog.createProgrssDialog(PayInsuranceActivity.this);
            String pwdVerifyUrl = data.getStringExtra("verifyUrl");
            if (StrUtil.isNotEmpty(pwdVerifyUrl)) {
                paymentEpay(pwdVerifyUrl);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 调用扣款接口
     */

    private void payment(String psw, String sms) {
        // Blocks the calling thread for 500 ms before the request is built. An interrupt just ends
        // the wait early.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {

        }
        final PersistentCookieStore cookieStore = new PersistentCookieStore(PayInsuranceActivity.this);
        final PayOnlineActivity.FetchInfo payInfo = new NRestAdapter<>(PayInsuranceActivity.this, HttpHelper.loadBaseHttpUrl(PayInsuranceActivity.this), PayOnlineActivity.FetchInfo.class)
                .setCookie(cookieStore)
                .create();
        if (payInfo == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // The request carries the order type, order id and phone, plus the encrypted password when
        // psw is set and the SMS code when sms is set.
        WalletPayReqData reqData = new WalletPayReqData();
        reqData.setOrderType(orderType);

        reqData.setOrderId(orderId);
        // Only medicineScan orders also carry the order number from preData.
        if (orderType == OrderType.medicineScan) {
            reqData.setMgwUploadOrderNo(preData.getOrderNo());
        }

        reqData.setPhone(preData.getPhone());
        if (sms != null) {
            reqData.setSmsCode(sms);
        }
        if (psw != null) {
            // The password goes through PasswordUtil.encryptByRSA, while paymentEpay sends its
            // value unchanged.
            reqData.setPassword(PasswordUtil.encryptByRSA(psw));
        }

        payInfo.payment(reqData, new NCallback<OrderPayment>(PayInsuranceActivity.this, new TypeReference<OrderPayment>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, OrderPayment response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null response only hides the spinner and leaves the screen open.
                if (response != null) {
                    // When getOwnPayAmt is above zero, e.g. 5.0, the response goes back to the
                    // caller under "OrderPayment" and the screen closes. Zero or less opens the
                    // result screen instead.
                    if (response.getOwnPayAmt() > 0) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("OrderPayment", response);
                        intent.putExtras(bundle);
                        PayInsuranceActivity.this.setResult(RESULT_OK, intent);
                        PayInsuranceActivity.this.finish();
                    } else {
                        showPaySuccess();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errCode, String errMsg, Throwable error) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Codes from -9 to 9 with a non-empty message show that message, except "1", which
                // shows nothing. Every other case, including an empty message, shows the fixed
                // retry text.
                if (errCode > -10 && errCode < 10 && StrUtil.isNotEmpty(errMsg)) {
                    if (!"1".equals(errMsg)) {
                        Toast.makeText(PayInsuranceActivity.this, errMsg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    showToast("对不起，支付失败，请重试");
                }
                LogUtil.e(PayInsuranceActivity.class, errMsg);
            }
        });
    }

    /**
     * Deduction after web verification. It builds the same request as payment without an SMS code,
     * places the verify string from onActivityResult unencrypted in the password field, sends it
     * through EpayNetOperate.paymentIns, and handles the result exactly as payment does.
     */
    private void paymentEpay(String psw) {

        final PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        final EpayNetOperate payInsuOnline = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), EpayNetOperate.class)
                .setCookie(cookieStore)
                .create();

        if (payInsuOnline == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        WalletPayReqData reqData = new WalletPayReqData();
        reqData.setOrderType(orderType);
        reqData.setOrderId(orderId);
        // As in payment, only medicineScan orders add the order number from preData.
        if (orderType == OrderType.medicineScan) {
            reqData.setMgwUploadOrderNo(preData.getOrderNo());
        }

        reqData.setPhone(preData.getPhone());
        if (psw != null) {
            reqData.setPassword(psw);
        }

        // 调用epay扣款接口
        payInsuOnline.paymentIns(reqData, new NCallback<OrderPayment>(this, new TypeReference<OrderPayment>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, OrderPayment response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (response != null) {
                    // Same outcome rule as payment: an own-pay amount above zero returns the
                    // response to the caller, anything else opens the result screen.
                    if (response.getOwnPayAmt() > 0) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("OrderPayment", response);
                        intent.putExtras(bundle);
                        PayInsuranceActivity.this.setResult(RESULT_OK, intent);
                        PayInsuranceActivity.this.finish();
                    } else {
                        showPaySuccess();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errCode, String errMsg, Throwable error) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // Same error display rule as payment: the server message for codes -9 to 9 unless
                // it is "1", otherwise the fixed retry text.
                if (errCode > -10 && errCode < 10 && StrUtil.isNotEmpty(errMsg)) {
                    if (!"1".equals(errMsg)) {
                        Toast.makeText(PayInsuranceActivity.this, errMsg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    showToast("对不起，支付失败，请重试");
                }
                LogUtil.e(PayInsuranceActivity.class, errMsg);
            }
        });
    }

    /**
     * 显示支付成功页面
     */

    private void showPaySuccess() {
        // Passes the displayed order number and name, the formatted amount, the caller class and
        // exportOrder to PayResultActivity, then closes this screen so that back from the result
        // skips it.
        Intent intent = new Intent();
        intent.putExtra("tn", textViewTn.getText().toString().trim());
        intent.putExtra("orderName", textViewName.getText().toString().trim());
        // The amount here is getTotalAmt from preData, not the on-screen sum of the two payable
        // parts.
        intent.putExtra("orderAmt", StrUtil.getBigDecimalStringPrice(new BigDecimal(preData.getTotalAmt())));
        intent.putExtra("activity", fromActivity);
        // The result screen is always told this was an insurance payment.
        intent.putExtra("isSiPay", true);
        intent.putExtra("exportOrder", exportOrder);
        intent.setClass(PayInsuranceActivity.this, PayResultActivity.class);
        PayInsuranceActivity.this.startActivity(intent);
        PayInsuranceActivity.this.finish();
    }
}
