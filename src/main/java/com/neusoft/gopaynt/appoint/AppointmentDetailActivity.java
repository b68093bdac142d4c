/*
 * Shows one hospital registration record, taken either from a serialized entity in the launching
 * Intent or fetched from the server by id, and lets the user pay for it or cancel it. onCreate
 * binds the views, then getIntentData picks the source. Whichever path yields a HisRegisterEntity
 * stores it in the shared hisRegisterEntity field and calls putData, which derives the status
 * text, button visibility, bar code and cost rows from the registration and payment status fields.
 * onResume refetches the record by id whenever that field is set, so the screen is rebuilt each
 * time the activity resumes, including after the payment screen closes. The pay button checks
 * same-day payability before opening payment, and cancel goes through a confirmation dialog before
 * the network call.
 */
package com.neusoft.gopaynt.appoint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.appoint.data.HisRegisterEntity;
import com.neusoft.gopaynt.appoint.net.AppointmentNetOperate;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.payment.medicare.PayOnlineActivity;
import com.neusoft.gopaynt.reg.RegPayTodayAgent;

import java.text.MessageFormat;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit.client.Header;

public class AppointmentDetailActivity extends SiActivity {
    /**
     * Shared by getAppointment and cancelAppointment; each shows it only if it is not already
     * showing and hides it in both the success and failure callbacks.
     */
    private DrugLoadingDialog loadingDialog;

    private RelativeLayout layoutMedicalType;
    private TextView textViewAfter;
    private TextView textViewStatus;
    private TextView textViewInfoHos;
    private TextView textViewInfoDept;
    private TextView textViewInfoDoc;
    private TextView textViewInfoDate;
    private TextView textViewInfoType;
    private TextView textViewInfoSeeNoLabel;
    private TextView textViewInfoSeeNo;
    private TextView textViewPrescriptNo;
    private TextView textViewInfoPrice;
    private TextView textViewPerson;
    private TextView textViewTimes;
    private TextView textViewMedicalType;
    private TextView textViewPubCostLabel;
    private TextView textViewPubCost;
    private TextView textViewAccCostLabel;
    private TextView textViewAccCost;
    private TextView textViewOwnCostLabel;
    private TextView textViewOwnCost;

    private TextView textViewDisease;
    private TextView textViewPaytype;
    private Button buttonCancel;
    private Button buttonPay;
    private TextView textViewTipContent;
    private TextView textViewFailMsg;
    private RelativeLayout layoutHosReturn;

    /**
     * The record every other method reads. It is set from the Intent in getIntentData or replaced
     * by a fresh copy in getAppointment, and stays null if the Intent is null.
     */
    private HisRegisterEntity hisRegisterEntity;
    /**
     * Only the value "Reg" changes behaviour, in onBackPressed.
     */
    private String comeFrom;

    /**
     * Bar code views, made visible by putData only when the record has a hospital registration id,
     * registration status 0 and payment status 3.
     */
    private ImageView imageViewBarCode;
    private RelativeLayout layoutBarCode;
    private TextView textViewBarCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_detail);
        // initView must run before initData, because initData can reach putData synchronously, and
        // putData writes to the views bound here.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        layoutBarCode = (RelativeLayout) findViewById(R.id.layoutBarCode);
        imageViewBarCode = (ImageView) findViewById(R.id.imageViewBarCode);
        textViewBarCode = (TextView) findViewById(R.id.textViewBarCode);
        textViewStatus = (TextView) findViewById(R.id.textViewStatus);
        textViewAfter = (TextView) findViewById(R.id.textViewAfter);
        textViewInfoHos = (TextView) findViewById(R.id.textViewInfoHos);
        textViewInfoDept = (TextView) findViewById(R.id.textViewInfoDept);
        textViewInfoDoc = (TextView) findViewById(R.id.textViewInfoDoc);
        textViewInfoDate = (TextView) findViewById(R.id.textViewInfoDate);
        textViewInfoType = (TextView) findViewById(R.id.textViewInfoType);
        textViewInfoSeeNoLabel = (TextView) findViewById(R.id.textViewInfoSeeNoLabel);
        textViewInfoSeeNo = (TextView) findViewById(R.id.textViewInfoSeeNo);
        textViewPrescriptNo = (TextView) findViewById(R.id.textViewPrescriptNo);
        textViewPubCostLabel = (TextView) findViewById(R.id.textViewPubCostLabel);
        textViewPubCost = (TextView) findViewById(R.id.textViewPubCost);
        textViewAccCostLabel = (TextView) findViewById(R.id.textViewAccCostLabel);
        textViewAccCost = (TextView) findViewById(R.id.textViewAccCost);
        textViewOwnCostLabel = (TextView) findViewById(R.id.textViewOwnCostLabel);
        textViewOwnCost = (TextView) findViewById(R.id.textViewOwnCost);
        textViewInfoPrice = (TextView) findViewById(R.id.textViewInfoPrice);
        textViewPerson = (TextView) findViewById(R.id.textViewPerson);
        textViewTimes = (TextView) findViewById(R.id.textViewTimes);
        layoutMedicalType = (RelativeLayout) findViewById(R.id.layoutMedicalType);
        textViewMedicalType = (TextView) findViewById(R.id.textViewMedicalType);
        textViewDisease = (TextView) findViewById(R.id.textViewDisease);
        textViewPaytype = (TextView) findViewById(R.id.textViewPaytype);
        buttonCancel = (Button) findViewById(R.id.buttonCancel);
        buttonPay = (Button) findViewById(R.id.buttonPay);
        textViewTipContent = (TextView) findViewById(R.id.textViewTipContent);
        textViewFailMsg = (TextView) findViewById(R.id.textViewFailMsg);
        layoutHosReturn = (RelativeLayout) findViewById(R.id.layoutHosReturn);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // May call putData, fire a network fetch, or finish the activity before the action bar is
        // set up.
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getResources().getString(R.string.appoint_detail_title));

    }

    @Override
    protected void initEvent() {
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });

        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only payment methods "1" and "2" start the payment flow; for any other value the
                // click does nothing. The button is only made visible by putData for a non-zero
                // method with payment status 0 or 1.
                switch (hisRegisterEntity.getPaymentMethod().toString()) {
                    case "1":
                    case "2":
                        String regId = hisRegisterEntity.getId().toString();

                        // RegPayTodayAgent checks the registration id and reports back through
                        // onGetDataSuccess with a pass flag and a reason string.
                        new RegPayTodayAgent(AppointmentDetailActivity.this, regId) {
                            @Override
                            protected void onGetDataSuccess(boolean isPass, String reason) {
                                if (isPass) {
                                    // When the check passes, a non-empty reason is used as the
                                    // order id to pay. If StrUtil reports it empty, the record's
                                    // own unified order id is used instead.
                                    String orderId = !StrUtil.isNotEmpty(reason) ? hisRegisterEntity.getUnifiedOrderId() : reason;
                                    goToPayment(orderId);
                                } else {
                                    noticeTodayPay(reason);
                                }
                            }
                        }.doCheck();
                        break;
                }
            }
        });
    }

    /**
     * Shows a dialog explaining why the registration cannot be paid now. The user can only close
     * it with the confirm button, because it is not cancelable.
     */
    private void noticeTodayPay(String reason) {
        SpannableStringBuilder alertStr;

        // A null reason or "-1" gets the fixed over-time message. Any other reason is embedded and
        // highlighted in the alert template.
        if (reason == null || "-1".equals(reason)) {
            alertStr = new SpannableStringBuilder(getString(R.string.appoint_pay_today_over));
        } else {
            alertStr = getAlertStringByMsg(reason);
        }

        new MaterialDialog.Builder(this)
                .title(R.string.prompt_alert)
                .content(alertStr)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * Formats the template with msg at placeholder {0} and colours msg's characters. The span
     * assumes the placeholder sits exactly two characters into the template: for a 5-character
     * msg, characters 2 to 6 are coloured (start 2, end 7 exclusive). If the template text moves
     * the placeholder, the highlight moves with these fixed numbers, not with the text.
     */
    private SpannableStringBuilder getAlertStringByMsg(String msg) {
        String content = MessageFormat.format(getString(R.string.appoint_pay_today_alert), msg);

        int startIndex = 2;
        int endIndex = msg.length() + startIndex;

        int color = getResources().getColor(R.color.blue_orginal);

        return buildSpannableString(content, startIndex, endIndex, color);
    }

    private SpannableStringBuilder buildSpannableString(String content, int startIndex, int endIndex, int color) {
        SpannableStringBuilder style=new SpannableStringBuilder(content);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the highlighted range
        // from taking the colour. endIndex must not exceed content's length, or setSpan throws.
        style.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     * Opens the payment screen for this registration. The record's payment method number is passed
     * as the payment type, and the whole entity travels as an extra parameter. All other optional
     * arguments are null.
     */
    private void goToPayment(String orderId) {
        int paymentType = hisRegisterEntity.getPaymentMethod().intValue();

        //request params
        String orderNO = orderId;
        OrderType orderType = OrderType.register;
        String extendParams1 = hisRegisterEntity.getPatientId();
        HisRegisterEntity extendParams2 = hisRegisterEntity;
        // getHosId() is dereferenced, so a record without a hospital id would fail here before the
        // payment screen starts.
        String hosId = hisRegisterEntity.getHosId().toString();
        PayOnlineActivity.startActivityUnion(this, paymentType, null, orderNO, orderType,
                extendParams1, extendParams2, null, null, null, null,
                hosId, null, null);
    }

    /**
     * An Intent "id" extra takes precedence: when present the record is fetched from the server,
     * even if a serialized entity was also passed. Without an id, the serialized entity is shown
     * directly. If neither is present, the user gets a toast and the activity finishes.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        hisRegisterEntity = (HisRegisterEntity) intent.getSerializableExtra("HisRegisterEntity");
        comeFrom = intent.getStringExtra("comeFrom");
        String id = intent.getStringExtra("id");
        if (StrUtil.isEmpty(id)) {
            if (null != hisRegisterEntity) {
                putData();
            } else {
                Toast.makeText(this, R.string.storelist_error_nodata, Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            getAppointment(id);
        }
    }

    /**
     * Rebuilds the whole screen from hisRegisterEntity and is safe to call again after each fetch,
     * because every branch sets visibility explicitly rather than relying on the layout defaults.
     */
    private void putData() {
        boolean isOnlineOrder = false;

        final String hosRegId = hisRegisterEntity.getHosRegid();
        // The bar code appears only when all three conditions hold: a non-empty hospital
        // registration id, registration status 0 and payment status 3.
        final boolean showBarCode = StrUtil.isNotEmpty(hosRegId) && hisRegisterEntity.getRegStatus() == 0 && hisRegisterEntity.getPaymentStatus() == 3;

        if (showBarCode) {
            //  弹出条形码窗口高亮显示
            AppointmentDetailActivity.this.setLight(this, 255);
            layoutBarCode.setVisibility(View.VISIBLE);

            // 显示条形码
            textViewBarCode.setText(hosRegId);
            try {
                Bitmap barCode = CreateOneDCode(hosRegId);
                imageViewBarCode.setImageBitmap(barCode);
            } catch (WriterException e) {
                LogUtil.e("AppointmentDetailActivity", e.getMessage());
            }
        } else {
            layoutBarCode.setVisibility(View.GONE);
        }

        // Registration status 0 is the only state with pay or cancel actions. Statuses 1 and 2 and
        // every other value show a final status with all actions hidden.
        if (hisRegisterEntity.getRegStatus() == 0) {
            if (hisRegisterEntity.getPaymentMethod().longValue() != 0L) {
                // Provisionally marks the order as online for any non-zero payment method. Payment
                // status 0 and unknown statuses reset it, and the flag is further narrowed to
                // method 1 after this block.
                isOnlineOrder = true;
                switch (hisRegisterEntity.getPaymentStatus()) {
                    case 0:        //未支付
                        textViewStatus.setText(getString(R.string.appoint_status_pay));
                        buttonPay.setVisibility(View.VISIBLE);
                        textViewTipContent.setVisibility(View.GONE);
                        buttonCancel.setVisibility(View.VISIBLE);
                        isOnlineOrder = false;
                        break;
                    // Status 1 keeps the pay button but hides cancel, unlike status 0, which
                    // offers both.
                    case 1:
                        textViewStatus.setText(getString(R.string.appoint_status_pay));
                        buttonPay.setVisibility(View.VISIBLE);
                        textViewTipContent.setVisibility(View.GONE);
                        buttonCancel.setVisibility(View.GONE);
                        break;
                    case 2:
                        textViewStatus.setText(getString(R.string.appoint_status_paid));
                        buttonPay.setVisibility(View.GONE);
                        textViewTipContent.setVisibility(View.GONE);
                        buttonCancel.setVisibility(View.GONE);
                        break;
                    case 3:
                        textViewStatus.setText(getString(R.string.activity_paycost_status_paid));
                        buttonPay.setVisibility(View.GONE);
                        textViewTipContent.setVisibility(View.VISIBLE);
                        buttonCancel.setVisibility(View.GONE);
                        break;
                    case 4:
                    case 5:
                        textViewStatus.setText(getString(R.string.activity_paycost_status_backing));
                        buttonPay.setVisibility(View.GONE);
                        textViewTipContent.setVisibility(View.GONE);
                        buttonCancel.setVisibility(View.GONE);
                        break;
                    case 6:
                        textViewStatus.setText(getString(R.string.activity_paycost_status_backed));
                        buttonPay.setVisibility(View.GONE);
                        textViewTipContent.setVisibility(View.GONE);
                        buttonCancel.setVisibility(View.GONE);
                        break;
                    default:
                        isOnlineOrder = false;
                        break;
                }
            } else {
                textViewStatus.setText(getString(R.string.appoint_status_deal));
                buttonPay.setVisibility(View.GONE);
                textViewTipContent.setVisibility(View.VISIBLE);
                buttonCancel.setVisibility(View.VISIBLE);
            }

            // Only the sign and value of the day offset between the visit date and now are used. A
            // positive result is shown as a count of days to go, zero shows the today message, and
            // a negative result hides the line.
            int days = DateUtil.getOffectDay(hisRegisterEntity.getSeenDate().getTime(), new GregorianCalendar().getTime().getTime());
            if (days > 0) {
                textViewAfter.setVisibility(View.VISIBLE);
                textViewAfter.setText(String.format(getString(R.string.appoint_detail_after), String.valueOf(days)));
            } else if (days == 0) {
                textViewAfter.setVisibility(View.VISIBLE);
                textViewAfter.setText(getString(R.string.appoint_detail_today));
            } else {
                textViewAfter.setVisibility(View.GONE);
            }
        } else if (hisRegisterEntity.getRegStatus() == 1) {
            textViewStatus.setText(getString(R.string.appoint_status_complete));
            textViewAfter.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);
            buttonPay.setVisibility(View.GONE);
            textViewTipContent.setVisibility(View.GONE);
        } else if (hisRegisterEntity.getRegStatus() == 2) {        //2已取消
            textViewStatus.setText(getString(R.string.appoint_status_cancel));
            textViewAfter.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);
            buttonPay.setVisibility(View.GONE);
            textViewTipContent.setVisibility(View.GONE);
        } else {
            textViewStatus.setText(getString(R.string.appoint_status_expired));
            textViewAfter.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);
            buttonPay.setVisibility(View.GONE);
            textViewTipContent.setVisibility(View.GONE);
            isOnlineOrder = false;
        }
        // Cost rows are shown only for payment method 1. For example, regStatus 0, method 2 and
        // payment status 3 leave the flag true after the switch, but this line turns it false, so
        // all three cost rows are hidden.
        isOnlineOrder = isOnlineOrder
                && hisRegisterEntity.getPaymentMethod().longValue() == 1L;
        textViewInfoHos.setText(hisRegisterEntity.getHosName());
        textViewInfoDept.setText(hisRegisterEntity.getDeptName());
        textViewInfoDoc.setText(hisRegisterEntity.getDoctName());

        textViewTipContent.setText(hisRegisterEntity.getHosResponse());
        // Runs after the status branches, so an empty hospital response hides the tip even where a
        // status branch made it visible.
        if (StrUtil.isEmpty(hisRegisterEntity.getHosResponse())) {
            textViewTipContent.setVisibility(View.GONE);
        }
        if (StrUtil.isEmpty(hisRegisterEntity.getNotifyFailMsg())) {
            textViewFailMsg.setVisibility(View.GONE);
        } else {
            textViewFailMsg.setVisibility(View.VISIBLE);
            textViewFailMsg.setText(hisRegisterEntity.getNotifyFailMsg());
        }
        // Builds a two-line date: formatted date, week label and period-of-day label, then begin
        // and end time on the next line. Null begin or end times are concatenated as the text
        // "null".
        String dateYMDWeek = DateUtil.getStringByFormat(hisRegisterEntity.getSeenDate(), "yyyy年MM月dd日");
        dateYMDWeek += "  " + DateUtil.getWeekNumber(DateUtil.getStringByFormat(hisRegisterEntity.getSeenDate(), DateUtil.dateFormatYMD), DateUtil.dateFormatYMD);
        dateYMDWeek += "  " + getNoonStr(hisRegisterEntity.getNoon());

        String beginTime = hisRegisterEntity.getBeginTime();
        String endTime = hisRegisterEntity.getEndTime();

        dateYMDWeek += "\n" + beginTime + " - " + endTime;

        textViewInfoDate.setText(dateYMDWeek);
        // The see-number is also hidden when it holds the literal text "null" in any letter case,
        // not only when empty.
        if (StrUtil.isNotEmpty(hisRegisterEntity.getSeeNo()) && !"null".equalsIgnoreCase(hisRegisterEntity.getSeeNo())) {
            textViewInfoSeeNoLabel.setVisibility(View.VISIBLE);
            textViewInfoSeeNo.setVisibility(View.VISIBLE);
            textViewInfoSeeNo.setText(hisRegisterEntity.getSeeNo());
        } else {
            textViewInfoSeeNoLabel.setVisibility(View.GONE);
            textViewInfoSeeNo.setVisibility(View.GONE);
        }
        textViewPrescriptNo.setText(hisRegisterEntity.getSerialNo());

        textViewInfoType.setText(hisRegisterEntity.getReglevlName());
        //显示金额
        if (hisRegisterEntity.getPubCost() == null || !isOnlineOrder) {
            textViewPubCostLabel.setVisibility(View.GONE);
            textViewPubCost.setVisibility(View.GONE);
        } else {
            textViewPubCostLabel.setVisibility(View.VISIBLE);
            textViewPubCost.setVisibility(View.VISIBLE);
            textViewPubCost.setText(StrUtil.getBigDecimalStringPrice(hisRegisterEntity.getPubCost()));
        }
        if ((hisRegisterEntity.getPayCost() == null) || !isOnlineOrder) {
            textViewAccCostLabel.setVisibility(View.GONE);
            textViewAccCost.setVisibility(View.GONE);
        } else {
            textViewAccCostLabel.setVisibility(View.VISIBLE);
            textViewAccCost.setVisibility(View.VISIBLE);
            textViewAccCost.setText(StrUtil.getBigDecimalStringPrice(hisRegisterEntity.getPayCost()));
        }
        if ((hisRegisterEntity.getOwnCost() == null) || !isOnlineOrder) {
            textViewOwnCostLabel.setVisibility(View.GONE);
            textViewOwnCost.setVisibility(View.GONE);
        } else {
            textViewOwnCostLabel.setVisibility(View.VISIBLE);
            textViewOwnCost.setVisibility(View.VISIBLE);
            textViewOwnCost.setText(StrUtil.getBigDecimalStringPrice(hisRegisterEntity.getOwnCost()));
        }
        // Unlike the cost rows, the registration fee is always written, regardless of payment
        // method or status.
        textViewInfoPrice.setText(StrUtil.getBigDecimalStringPrice(hisRegisterEntity.getRegFee()));
        textViewPerson.setText(StringUtil.getMaskedName(hisRegisterEntity.getPatientName()));
        textViewTimes.setText(getString(hisRegisterEntity.isFirst() ? R.string.appoint_detail_first_yes : R.string.appoint_detail_first_not));
        // Any insurance type code other than the literal compared here shows the medical-type row.
        // A null name falls back to a fixed general-outpatient label.
        boolean isInsuPatient = !"999999999".equals(hisRegisterEntity.getSitypeCode());
        if (isInsuPatient) {
            layoutMedicalType.setVisibility(View.VISIBLE);
            textViewMedicalType.setText(hisRegisterEntity.getMdicaltypeName() != null ? hisRegisterEntity.getMdicaltypeName() : "普通门诊");
        } else {
            layoutMedicalType.setVisibility(View.GONE);
        }
        textViewDisease.setText(hisRegisterEntity.getDiagName() != null ? hisRegisterEntity.getDiagName() : getString(R.string.appoint_detail_disease_unknown));
        textViewPaytype.setText(hisRegisterEntity.getPaymentMethodMame());
    }

    /**
     * Maps "0", "1" and "2" to period-of-day labels. Null or empty input becomes "" before the
     * switch, because switching on a null String would throw NullPointerException. Any other value
     * is returned unchanged.
     */
    private String getNoonStr(String noon) {
        if (StrUtil.isEmpty(noon)) {
            noon = "";
        }
        switch (noon) {
            case "0":
                noon = "上午";
                break;
            case "1":
                noon = "下午";
                break;
            case "2":
                noon = "晚上";
                break;
        }

        return noon;
    }

    /**
     * Sends the cancel request with the persistent cookie store and a 60 timeout setting. It
     * returns silently if the adapter cannot create the service, before any loading dialog is
     * shown.
     */
    private void cancelAppointment() {
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        NRestAdapter<AppointmentNetOperate> netAdapter = new NRestAdapter<AppointmentNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), AppointmentNetOperate.class);
        AppointmentNetOperate netOperate = (AppointmentNetOperate) netAdapter.setCookie(persistentCookieStore).setTimeout(60).create();
        if (null == netOperate) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Captured before the request so the callback branches on the method the record had when
        // cancel was pressed.
        final boolean isOnlinePaymethod = hisRegisterEntity.getPaymentMethod().longValue() == 1L;

        netOperate.cancelAppoint(String.valueOf(hisRegisterEntity.getId()), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int code, List<Header> headers, String appoint) {
                // Only the exact body "OK" counts as success. Any other body just hides the
                // loading dialog and leaves the screen open.
                if ("OK".equals(appoint)) {
                    if (isOnlinePaymethod) {
                        // Method-1 orders get a non-cancelable dialog. Its confirm button
                        // broadcasts the "MAINACTIVITY_NEW_ORDER" action before finishing, whereas
                        // other methods only show a toast and finish.
                        new MaterialDialog.Builder(AppointmentDetailActivity.this).title(android.R.string.dialog_alert_title)
                                .content(getString(R.string.appoint_detail_cancel_success)).positiveText(android.R.string.yes)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();

                                        Intent intent = new Intent();
                                        intent.setAction("MAINACTIVITY_NEW_ORDER");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        sendBroadcast(intent);

                                        finish();
                                    }

                                }).cancelable(false).show();
                    } else {
                        Toast.makeText(AppointmentDetailActivity.this, getResources().getString(R.string.appoint_detail_cancel_success), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                // Runs after the success dialog or toast is shown, so the loading dialog is also
                // hidden when the activity is finishing.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String content, Throwable error) {
                // The server message is toasted only when the error code is between -9 and 9 and
                // the content is non-empty. Every failure is logged either way.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(content)) {
                    Toast.makeText(AppointmentDetailActivity.this, content, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("AppointmentDetailActivity", content);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Cancellation only starts from the confirm button. The dialog is not cancelable, so back or
     * outside taps cannot dismiss it.
     */
    private void showConfirmDialog() {
        new MaterialDialog.Builder(this).title(R.string.prompt_alert).content(getResources().getString(R.string.appoint_confirm_cancel)).positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        cancelAppointment();
                        dialog.dismiss();
                    }
                }).negativeText(R.string.action_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).cancelable(false).show();
    }

    /**
     * Fetches the record by id with the same adapter setup as cancel. A non-null result replaces
     * hisRegisterEntity and redraws the screen, while a null result leaves the current display
     * unchanged.
     */
    private void getAppointment(String id) {
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        NRestAdapter<AppointmentNetOperate> netAdapter = new NRestAdapter<AppointmentNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), AppointmentNetOperate.class);
        AppointmentNetOperate netOperate = (AppointmentNetOperate) netAdapter.setCookie(persistentCookieStore).setTimeout(60).create();
        if (null == netOperate) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.getDetail(id, new NCallback<HisRegisterEntity>(this, HisRegisterEntity.class) {
            @Override
            public void onSuccess(int code, List<Header> headers, HisRegisterEntity appoint) {
                if (null != appoint) {
                    hisRegisterEntity = appoint;
                    putData();
                }
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String content, Throwable error) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(content)) {
                    Toast.makeText(AppointmentDetailActivity.this, content, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("AppointmentDetailActivity", content);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When opened from registration ("Reg"), back goes to HomeActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, clearing the activities above it, instead of returning to the
        // registration flow.
        if (null != comeFrom && "Reg".equals(comeFrom)) {
            Intent intent = new Intent();
            intent.setClass(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume also follows onCreate, a record passed in the Intent without an id is
        // drawn by putData and then fetched again here on first start. getId() must be non-null
        // for this call.
        if (hisRegisterEntity != null) {
            getAppointment(hisRegisterEntity.getId().toString());
        }
    }

    /**
     * 生成一维码
     */
    public Bitmap CreateOneDCode(String content) throws WriterException {
        // Renders content as a CODE_128 bar code sized in density-independent units: at density
        // 2.0 it requests 204*2 = 408 by 85*2 = 170 pixels. Set modules become opaque black, and
        // the rest keep the array default 0, which is fully transparent in ARGB_8888.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

        float x_width = dm.density * 204;
        float y_width = dm.density * 85;

        BitMatrix bitMatrix = multiFormatWriter.encode(content, BarcodeFormat.CODE_128, (int) x_width, (int) y_width);

        int width = bitMatrix.getWidth();

        int height = bitMatrix.getHeight();

        // Row-major layout: module (x, y) goes to index y * width + x, matching the stride width
        // passed to setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Converts a 0–255 brightness to the window's 0.0–1.0 screenBrightness scale, for example 128
     * gives about 0.50. This only affects this window, not the system setting.
     */
    private void setLight(Activity context, int brightness) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.screenBrightness = (Float.valueOf(brightness)) * (1f / 255f);
        context.getWindow().setAttributes(lp);
    }
}
