/*
 * Binds appointment registration records to timeline-style list rows and wires each row's three
 * actions. getView fills each row with the date, a blue or gray dot by whether the visit is today
 * or later, the hospital, a status label, department and doctor, the fee and the time slot. The
 * status label and button visibility come from the registration status and then the payment method
 * and payment status. Tapping a row opens the appointment detail screen. The again button fetches
 * the doctor over the network and opens the doctor screen, and the pay button runs a same-day
 * payment check before opening online payment or showing an alert.
 */
package com.neusoft.gopaynt.appoint.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.appoint.AppointmentDetailActivity;
import com.neusoft.gopaynt.appoint.data.HisRegisterEntity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.doctor.DoctorDetailActivity;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.payment.medicare.PayOnlineActivity;
import com.neusoft.gopaynt.reg.RegPayTodayAgent;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.List;

import retrofit.client.Header;

public class AppointmentListAdapter extends BaseListAdapter<HisRegisterEntity> {

    /**
     * Kept alongside the base class state because every resource lookup, dialog, network call and
     * startActivity here goes through it.
     */
    private Context context;

    public AppointmentListAdapter(Context context, List<HisRegisterEntity> dataList) {
        super(context, dataList);
        this.context = context;
    }

    /**
     * The whole entity travels as a Serializable extra under the key "HisRegisterEntity", so the
     * detail screen must read that exact key.
     */
    private void jumpByIntent(HisRegisterEntity item){
        Intent intent = new Intent();
        intent.setClass(context, AppointmentDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("HisRegisterEntity", item);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Called from the network success callback in getDoctorDetailInfo; the doctor screen reads the
     * entity under the key "doctor".
     */
    private void jumpToDoc(HisDoctorEntity doctorEntity){
        Intent intent = new Intent();
        intent.setClass(context, DoctorDetailActivity.class);
        intent.putExtra("doctor", doctorEntity);
        context.startActivity(intent);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View-holder pattern: inflate and look up children only for a brand-new row, then cache
        // them in the tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_appointlist_item, null);
            holder = new ViewHolder();
            holder.textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
            holder.imageViewPoint = (ImageView) convertView.findViewById(R.id.imageViewPoint);
            holder.textViewHospital = (TextView) convertView.findViewById(R.id.textViewHospital);
            holder.textViewStatus = (TextView) convertView.findViewById(R.id.textViewStatus);
            holder.textViewDepDoc = (TextView) convertView.findViewById(R.id.textViewDepDoc);
            holder.textViewMoney = (TextView) convertView.findViewById(R.id.textViewMoney);
            holder.textViewTime = (TextView) convertView.findViewById(R.id.textViewTime);
            holder.textViewAgain = (ImageView) convertView.findViewById(R.id.textViewAgain);
            holder.textViewPay = (ImageView) convertView.findViewById(R.id.textViewPay);
            holder.imageViewBottom = (ImageView) convertView.findViewById(R.id.imageViewBottom);
            holder.layoutLine = (RelativeLayout) convertView.findViewById(R.id.layoutLine);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows the previous item's values, which is why the code below
            // sets text, colors and button visibility explicitly on each bind.
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners created below capture this row's record rather than
        // whatever the recycled view shows later.
        final HisRegisterEntity item = getList().get(position);
        // 日期
        holder.textViewDate.setText(DateUtil.getStringByFormat(item.getSeenDate(),
                "MM月\ndd日"));
        // Compares formatted date strings, not dates, so the order matches the calendar only if
        // the format is fixed-width and year-first. A visit dated today compares equal (0) and
        // still gets the blue dot.
        if (DateUtil.getCurrentDate(DateUtil.dateFormatYMD).compareTo(
                DateUtil.getStringByFormat(item.getSeenDate(), DateUtil.dateFormatYMD)) <= 0) {
            // 今天及以后，蓝色
            holder.imageViewPoint.setImageResource(R.drawable.ico_point_blue);
        } else {
            // 今天以前，灰色
            holder.imageViewPoint.setImageResource(R.drawable.ico_point_gray);
        }

        // 医院
        holder.textViewHospital.setText(item.getHosName());
        // 状态
        int resultStatus = item.getRegStatus();
        // Status 0 is refined further: with payment method 0 only the processing label shows and
        // both buttons are hidden; any other method defers to the payment status.
        switch (resultStatus){
            case 0:
                //未完成
                if (item.getPaymentMethod() == 0){
                    holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.color_main));
                    holder.textViewStatus.setText(context.getResources().getString(R.string.appoint_status_deal));
                    holder.textViewPay.setVisibility(View.GONE);
                    holder.textViewAgain.setVisibility(View.GONE);
                }else {
                    // Payment statuses 0 and 1 both mean payment is pending and are the only ones
                    // that reveal the pay button. Statuses 3 and 6 offer registering again, and 4
                    // and 5 share the refunding label.
                    switch (item.getPaymentStatus()) {
                        case 0:
                        case 1:
                            //待缴费
                            holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.color_main));
                            holder.textViewStatus.setText(context.getResources().getString(R.string.appoint_status_pay));
                            holder.textViewPay.setVisibility(View.VISIBLE);
                            holder.textViewAgain.setVisibility(View.GONE);
                            break;
                        case 2:
                            //已缴费
                            holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.main_text_color));
                            holder.textViewStatus.setText(context.getResources().getString(R.string.appoint_status_paid));
                            holder.textViewPay.setVisibility(View.GONE);
                            holder.textViewAgain.setVisibility(View.GONE);
                            break;
                        // Reuses the payment screen's paid string in the main color and, unlike
                        // status 2, offers the again button.
                        case 3:
                            holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.color_main));
                            holder.textViewStatus.setText(context.getResources()
                                    .getString(R.string.activity_paycost_status_paid));
                            holder.textViewPay.setVisibility(View.GONE);
                            holder.textViewAgain.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                        case 5:
                            //退款中
                            holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.main_text_color));
                            holder.textViewStatus.setText(context.getResources()
                                    .getString(R.string.activity_paycost_status_backing));
                            holder.textViewPay.setVisibility(View.GONE);
                            holder.textViewAgain.setVisibility(View.GONE);
                            break;
                        case 6:
                            //已退款
                            holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.main_text_color));
                            holder.textViewStatus.setText(context.getResources()
                                    .getString(R.string.activity_paycost_status_backed));
                            holder.textViewPay.setVisibility(View.GONE);
                            holder.textViewAgain.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                //已完成
                holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.color_main));
                holder.textViewStatus.setText(context.getResources().getString(R.string.appoint_status_complete));
                holder.textViewPay.setVisibility(View.GONE);
                holder.textViewAgain.setVisibility(View.VISIBLE);
                break;
            case 2:
                //取消
                holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.main_text_color));
                holder.textViewStatus.setText(context.getResources().getString(R.string.appoint_status_cancel));
                holder.textViewPay.setVisibility(View.GONE);
                holder.textViewAgain.setVisibility(View.GONE);
                break;
            // Any registration status outside 0 to 2 falls here and is shown as expired with both
            // buttons hidden.
            default:
                //过期
                holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.main_text_color));
                holder.textViewStatus.setText(context.getResources().getString(R.string.appoint_status_expired));
                holder.textViewPay.setVisibility(View.GONE);
                holder.textViewAgain.setVisibility(View.GONE);
                break;
        }
        // 科室、医生
        holder.textViewDepDoc.setText(item.getDeptName() + "  " + item.getDoctName() + "  "
                + item.getDoctTitle());
        // 医事费
        BigDecimal registrationFee = item.getRegFee();
        // The fee text is StrUtil's rendering of the BigDecimal followed by the localized currency
        // unit string.
        holder.textViewMoney.setText(StrUtil.getBigDecimalString(registrationFee)
                + context.getResources().getString(R.string.appoint_money_yuan));

        // 时间
        holder.textViewTime.setText(item.getNoon() + " " + item.getBeginTime()
                + " - " + item.getEndTime());

        // Sizes the vertical timeline line for this row: every row gets item height plus one
        // vertical padding, and the last row gets a second padding and the bottom cap image. With
        // an 80px item and 10px padding that is 90px, or 100px for the last row.
        ViewGroup.LayoutParams params = holder.layoutLine.getLayoutParams();
        if (position == getCount()-1) {
            holder.imageViewBottom.setVisibility(View.VISIBLE);
            params.height = context.getResources().getDimensionPixelSize(R.dimen.appoint_item_height)
                    + context.getResources().getDimensionPixelSize(R.dimen.appoint_padding_v) * 2;
        } else {
            holder.imageViewBottom.setVisibility(View.GONE);
            params.height = context.getResources().getDimensionPixelSize(R.dimen.appoint_item_height)
                    + context.getResources().getDimensionPixelSize(R.dimen.appoint_padding_v);
        }
        // Assigning the params back is what makes the view take the new height; changing the
        // height field alone does not trigger a relayout.
        holder.layoutLine.setLayoutParams(params);


        // 再次挂号
        holder.textViewAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registering again needs the full doctor record, so this starts a network fetch,
                // and navigation happens only in its success callback.
                getDoctorDetailInfo(item.getDoctId());
            }
        });

        // 到线上缴费
        holder.textViewPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only payment methods 1 and 2 are payable online here; any other value makes the
                // pay button a no-op.
                String payType = item.getPaymentMethod().toString();
                switch (payType) {
                    case "1":
                    case "2":
                        // 先检查当天能否缴费，再跳转到支付
                        new RegPayTodayAgent(context, item.getId().toString()) {
                            @Override
                            protected void onGetDataSuccess(boolean success, String unifiedOrderId) {
                                if (success){
                                    goToPayment(item, StrUtil.isNotEmpty(unifiedOrderId) ? unifiedOrderId : item.getUnifiedOrderId());
                                }else {
                                    noticeTodayPay(unifiedOrderId);
                                }
                            }
                        }.doCheck();
                        break;
                    default:
                        break;
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpByIntent(item);
            }
        });

        return convertView;
    }

    /**
     * A null or "-1" order number gets the generic message; any other value is embedded and
     * highlighted. The dialog is not cancelable, so only the confirm button closes it.
     */
    private void noticeTodayPay(String orderNum){
        SpannableStringBuilder ssb;
        if(orderNum!=null && !"-1".equals(orderNum)) {
            ssb = getAlertStringByMsg(orderNum);
        }else{
            ssb =  new SpannableStringBuilder(context.getString(R.string.appoint_pay_today_over));
        }
        new MaterialDialog.Builder(context)
                .title(R.string.prompt_alert)
                .content(ssb)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false).show();
    }

    /**
     * The highlight assumes the placeholder in the alert string sits right after the first two
     * characters. For msg "12345" the span covers [2, 7) of the formatted text. If the placeholder
     * is elsewhere, the color lands on the wrong characters, or setSpan throws when end passes the
     * text length.
     */
    private SpannableStringBuilder getAlertStringByMsg(final String msg) {
        String alertStr = context.getString(R.string.appoint_pay_today_alert);
        int color = context.getResources().getColor(R.color.blue_orginal);
        int start = 2;
        final int end = msg.length() + start;
        String showStr = MessageFormat.format(alertStr, msg);
        SpannableStringBuilder ssb = buildSpannableString(showStr, start, end, color);
        return ssb;
    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either edge of the range is not
     * colored.
     */
    private SpannableStringBuilder buildSpannableString(String text, int start, int end, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Opens online payment as a register order, passing the payment method as an int, the patient,
     * the record itself and the hospital id as a string; the other arguments are null.
     */
    private void goToPayment(HisRegisterEntity item, String unifiedSerialNo) {
        PayOnlineActivity.startActivityUnion(context, item.getPaymentMethod().intValue(), null, unifiedSerialNo, OrderType.register, item.getPatientId(), item, null, null, null, null, item.getHosId().toString(), null, null);
    }

    /**
     * Builds a fresh REST adapter with the persistent cookie store on each tap, so the request
     * carries stored session cookies. If create() returns null, nothing happens and the user gets
     * no feedback.
     */
    private void getDoctorDetailInfo(final Long doctID) {
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        NRestAdapter<DoctorDetailActivity.FetchDoctorUnify> adapter = new NRestAdapter<>(context, HttpHelper.loadBaseHttpUrl(context), DoctorDetailActivity.FetchDoctorUnify.class);
        DoctorDetailActivity.FetchDoctorUnify fetchDoctorUnify = (DoctorDetailActivity.FetchDoctorUnify) adapter.setCookie(myCookieStore).create();
        if (fetchDoctorUnify != null) {
            fetchDoctorUnify.getDoctorInfo(doctID, new NCallback<HisDoctorEntity>(context, HisDoctorEntity.class) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, HisDoctorEntity doctorEntity) {
                    jumpToDoc(doctorEntity);
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {
                    // Only error codes from -9 to 9 with a non-empty message are shown to the
                    // user, so a code of 500 is only logged. Every failure is logged regardless.
                    if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                    }
                    LogUtil.e("AppointmentListAdapter",errorMsg);
                }
            });
        }
    }

    /**
     * Holds the child views looked up once at inflation and reused through the row's tag.
     */
    private class ViewHolder {
        private ImageView imageViewBottom;
        private RelativeLayout layoutLine;
        private TextView textViewDate;
        private ImageView imageViewPoint;
        private TextView textViewHospital;
        private TextView textViewStatus;
        private TextView textViewDepDoc;
        private TextView textViewMoney;
        private TextView textViewTime;
        private ImageView textViewAgain;
        private ImageView textViewPay;
    }
}
