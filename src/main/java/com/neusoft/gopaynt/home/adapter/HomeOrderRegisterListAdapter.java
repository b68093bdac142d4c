/*
 * Binds each registration record in the supplied list to a card in a RecyclerView. The record's
 * registration status, its payment method and, for a non-zero method, its payment status choose
 * the status label, its colour and which of the pay, again and cancel buttons show. Tapping a card
 * opens the appointment detail screen by record id. Pay runs a same-day check through
 * RegPayTodayAgent, then opens the payment screen or shows a dialog. Again fetches the doctor over
 * REST before opening the doctor screen. Cancel asks for confirmation, sends the cancel request
 * and, on an "OK" reply, asks the hosting OrderManagementActivity to reload its list.
 */
package com.neusoft.gopaynt.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.appoint.AppointmentDetailActivity;
import com.neusoft.gopaynt.appoint.data.HisRegisterEntity;
import com.neusoft.gopaynt.appoint.net.AppointmentNetOperate;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.doctor.DoctorDetailActivity;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.home.OrderManagementActivity;
import com.neusoft.gopaynt.payment.medicare.PayOnlineActivity;
import com.neusoft.gopaynt.reg.RegPayTodayAgent;

import java.text.MessageFormat;
import java.util.List;

import retrofit.client.Header;

/**
 * @说明
 *  订单管理  挂号列表项
 */
public class HomeOrderRegisterListAdapter extends RecyclerView.Adapter<HomeOrderRegisterListAdapter.ViewHolder>{

    /**
     * Read on every bind and every count. The adapter keeps the caller's reference rather than a
     * copy, so the owner must call the RecyclerView notify methods after changing it. A null list
     * shows no rows.
     */
    private List<HisRegisterEntity> list;

    /**
     * Used for resources, dialogs, toasts and starting activities. cancelAppointment also casts it
     * to OrderManagementActivity to refresh the list, so that refresh only takes effect when the
     * adapter is created from that activity.
     */
    private Context context;
    private final LayoutInflater mLayoutInflater;

    public HomeOrderRegisterListAdapter(Context context, List<HisRegisterEntity> list) {
        this.context = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Inflates with the parent's context and attachToRoot false, because RecyclerView attaches the
     * row view itself.
     */
    @Override
    public HomeOrderRegisterListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_order_reg_item, parent, false);
        return new HomeOrderRegisterListAdapter.ViewHolder(view);
    }

    /**
     * The status branches set the label, colour and visibility of the status text, done image and
     * all three buttons together. Holders are recycled, so a view left untouched would keep the
     * state of the record it showed before.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // Final so the click listeners created below can capture it. Each bind installs new
        // listeners, replacing the ones bound to the holder's previous record.
        final HisRegisterEntity item = list.get(i);

        // Registration status 0 defers to the payment method and payment status. Status 1 shows
        // the done image with the again button. Status 2 shows the cancel label with no buttons,
        // and any other value shows the expired label with no buttons.
        int regStatus = item.getRegStatus();
        switch (regStatus) {
            case 0:
                // A non-zero payment method selects the payment-status table below. A zero method
                // goes to the else branch, which shows the deal label and offers only cancel.
                if(0 != item.getPaymentMethod()){
                    // Payment status 0 shows the pay label with both pay and cancel. Status 1
                    // shows the same label with pay only. Status 2 shows the paid label with no
                    // buttons, and statuses 3 to 6 offer only the again button, each with its own
                    // label.
                    switch (item.getPaymentStatus()) {
                        case 0:
                            viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.blue_orginal));
                            viewHolder.textViewStatus.setText(context.getResources().getString(R.string.appoint_status_pay));
                            viewHolder.textViewStatus.setVisibility(View.VISIBLE);
                            viewHolder.imageViewDone.setVisibility(View.GONE);
                            viewHolder.buttonPay.setVisibility(View.VISIBLE);
                            viewHolder.buttonAgain.setVisibility(View.GONE);
                            viewHolder.buttonCancel.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.blue_orginal));
                            viewHolder.textViewStatus.setText(context.getResources().getString(R.string.appoint_status_pay));
                            viewHolder.textViewStatus.setVisibility(View.VISIBLE);
                            viewHolder.imageViewDone.setVisibility(View.GONE);
                            viewHolder.buttonPay.setVisibility(View.VISIBLE);
                            viewHolder.buttonAgain.setVisibility(View.GONE);
                            viewHolder.buttonCancel.setVisibility(View.GONE);
                            break;
                        case 2:
                            viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_black));
                            viewHolder.textViewStatus.setText(context.getResources().getString(R.string.appoint_status_paid));
                            viewHolder.textViewStatus.setVisibility(View.VISIBLE);
                            viewHolder.imageViewDone.setVisibility(View.GONE);
                            viewHolder.buttonPay.setVisibility(View.GONE);
                            viewHolder.buttonAgain.setVisibility(View.GONE);
                            viewHolder.buttonCancel.setVisibility(View.GONE);
                            break;
                        case 3:
                            viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.blue_orginal));
                            viewHolder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_paid));
                            viewHolder.textViewStatus.setVisibility(View.VISIBLE);
                            viewHolder.imageViewDone.setVisibility(View.GONE);
                            viewHolder.buttonPay.setVisibility(View.GONE);
                            viewHolder.buttonAgain.setVisibility(View.VISIBLE);
                            viewHolder.buttonCancel.setVisibility(View.GONE);
                            break;
                        case 4:
                        case 5:
                            viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_black));
                            viewHolder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_backing));
                            viewHolder.textViewStatus.setVisibility(View.VISIBLE);
                            viewHolder.imageViewDone.setVisibility(View.GONE);
                            viewHolder.buttonPay.setVisibility(View.GONE);
                            viewHolder.buttonAgain.setVisibility(View.VISIBLE);
                            viewHolder.buttonCancel.setVisibility(View.GONE);
                            break;
                        case 6:
                            viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_black));
                            viewHolder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_backed));
                            viewHolder.textViewStatus.setVisibility(View.VISIBLE);
                            viewHolder.imageViewDone.setVisibility(View.GONE);
                            viewHolder.buttonPay.setVisibility(View.GONE);
                            viewHolder.buttonAgain.setVisibility(View.VISIBLE);
                            viewHolder.buttonCancel.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }else{
                    // Zero payment method: a pay button is never offered, only cancellation.
                    viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.blue_orginal));
                    viewHolder.textViewStatus.setText(context.getResources().getString(R.string.appoint_status_deal));
                    viewHolder.textViewStatus.setVisibility(View.VISIBLE);
                    viewHolder.imageViewDone.setVisibility(View.GONE);
                    viewHolder.buttonPay.setVisibility(View.GONE);
                    viewHolder.buttonAgain.setVisibility(View.GONE);
                    viewHolder.buttonCancel.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // The label text is filled in but hidden; the done image stands in for it, and
                // again is the only button.
                viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.blue_orginal));
                viewHolder.textViewStatus.setText(context.getResources().getString(R.string.appoint_status_complete));
                viewHolder.textViewStatus.setVisibility(View.GONE);
                viewHolder.imageViewDone.setVisibility(View.VISIBLE);
                viewHolder.buttonPay.setVisibility(View.GONE);
                viewHolder.buttonAgain.setVisibility(View.VISIBLE);
                viewHolder.buttonCancel.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_black));
                viewHolder.textViewStatus.setText(context.getResources().getString(R.string.appoint_status_cancel));
                viewHolder.textViewStatus.setVisibility(View.VISIBLE);
                viewHolder.imageViewDone.setVisibility(View.GONE);
                viewHolder.buttonPay.setVisibility(View.GONE);
                viewHolder.buttonAgain.setVisibility(View.GONE);
                viewHolder.buttonCancel.setVisibility(View.GONE);
                break;
            default:
                //其他状态,显示已过期
                viewHolder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_black));
                viewHolder.textViewStatus.setText(context.getResources().getString(R.string.appoint_status_expired));
                viewHolder.textViewStatus.setVisibility(View.VISIBLE);
                viewHolder.imageViewDone.setVisibility(View.GONE);
                viewHolder.buttonPay.setVisibility(View.GONE);
                viewHolder.buttonAgain.setVisibility(View.GONE);
                viewHolder.buttonCancel.setVisibility(View.GONE);
                break;
        }

        viewHolder.textViewTitle.setText(item.getHosName());
        // Formats the registration date with DateUtil's shared year-month-day hour-minute-second
        // pattern.
        viewHolder.textViewTime.setText(DateUtil.getStringByFormat(item.getRegDate(), DateUtil.dateFormatYMDHMS));
        // Shown as doctor name followed by the department in full-width parentheses.
        viewHolder.textViewDoctor.setText(item.getDoctName() + "（"+item.getDeptName()+"）");
        // The patient name is passed through StringUtil.getMaskedName before display instead of
        // being shown as stored.
        viewHolder.textViewPerson.setText(StringUtil.getMaskedName(item.getPatientName()));
        // The registration fee goes through StrUtil's price formatter.
        viewHolder.textViewTotal.setText(StrUtil.getBigDecimalStringPrice(item.getRegFee()));

        viewHolder.buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches on the payment method's string form. Methods "1" and "2" both run the
                // same-day check; any other method makes the pay button do nothing.
                switch (item.getPaymentMethod().toString()){
                    case "2":
                    case "1"://线上支付
                        //判断是否是当日支付
                        new RegPayTodayAgent(context,item.getId().toString()){
                            @Override
                            protected void onGetDataSuccess(boolean success, String regResNo) {
                                if(success){
                                    //当日支付,可以继续支付
                                    String resNo = regResNo;
                                    // When the check passes but returns an empty order number, the
                                    // record's unified order id is used for the payment instead.
                                    if(!StrUtil.isNotEmpty(regResNo)){
                                        resNo = item.getUnifiedOrderId();
                                    }
                                    // The boolean result decides the path: true proceeds to
                                    // payment with the chosen number, false passes the returned
                                    // string to noticeTodayPay, which decides how to word the
                                    // refusal.
                                    goToPayment(item,resNo);
                                }else{
                                    //当日支付 超时 提示 不可支付
                                    noticeTodayPay(regResNo);
                                }
                            }
                        }.doCheck();
                        break;
                    default:
                        break;
                }
            }
        });

        //跳转到详情页
        viewHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for this record.
                jumpByIntent(item);
            }
        });
        //再次预约
        viewHolder.buttonAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The doctor is fetched first because jumpToDoc needs the full doctor entity, not
                // just the id held on the record.
                getDoctorDetailInfo(item.getDoctId());
            }
        });
        //取消预约
        viewHolder.buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling goes through a confirmation dialog; no request is sent until the user
                // confirms.
                showConfirmDialog(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return list == null?0:list.size();
    }

    /**
     * Looks the card's views up once when the holder is created, so each rebind only sets values
     * on the cached references.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private CardView layoutRoot;
        private TextView textViewTitle;
        private TextView textViewTime;
        private TextView textViewStatus;
        private TextView textViewDoctor;
        private TextView textViewPerson;
        private TextView textViewTotal;
        private Button buttonCancel;
        private Button buttonPay;
        private Button buttonAgain;
        private ImageView imageViewDone;

        public ViewHolder(View view) {
            super(view);
            layoutRoot = (CardView)view.findViewById(R.id.layoutRoot);
            textViewTitle = (TextView)view.findViewById(R.id.textViewTitle);
            textViewTime = (TextView)view.findViewById(R.id.textViewTime);
            textViewStatus = (TextView)view.findViewById(R.id.textViewStatus);
            textViewDoctor = (TextView)view.findViewById(R.id.textViewDoctor);
            textViewPerson = (TextView)view.findViewById(R.id.textViewPerson);
            textViewTotal = (TextView)view.findViewById(R.id.textViewTotal);
            buttonCancel = (Button)view.findViewById(R.id.buttonCancel);
            buttonPay = (Button)view.findViewById(R.id.buttonPay);
            buttonAgain = (Button)view.findViewById(R.id.buttonAgain);
            imageViewDone = (ImageView)view.findViewById(R.id.imageViewDone);
        }
    }

    /**
     * 根据挂号id显示预约挂号详情
     * @param hisRegisterEntity
     */
    private void jumpByIntent(HisRegisterEntity hisRegisterEntity){
        // The id goes in as a String extra under "id", so the detail screen has to read it back as
        // a String rather than a number.
        Intent intent = new Intent();
        intent.setClass(context,AppointmentDetailActivity.class);
        intent.putExtra("id", String.valueOf(hisRegisterEntity.getId()));
        context.startActivity(intent);
    }

    /**
     * 跳转到医生详情界面
     * @param doctItem
     */
    private void jumpToDoc(HisDoctorEntity doctItem){
        // Passes the fetched entity as the "doctor" extra; an object extra has to be Serializable
        // or Parcelable to be put into an Intent.
        Intent intent = new Intent();
        intent.setClass(context,DoctorDetailActivity.class);
        intent.putExtra("doctor",doctItem);
        context.startActivity(intent);
    }

    /**
     * A null or "-1" result shows the fixed same-day-over message. Any other value is treated as
     * an order number and inserted, highlighted, into the alert template. With cancelable(false),
     * back press and outside taps don't close the dialog; only the confirm button does.
     */
    private void noticeTodayPay(String regResNo){
        SpannableStringBuilder builder ;
        if(regResNo == null || "-1".equals(regResNo)){
            builder = new SpannableStringBuilder(context.getString(R.string.appoint_pay_today_over));
        }else{
            builder = getAlertStringByMsg(regResNo);
        }
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context)
                .title(R.string.prompt_alert)
                .content(builder)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false);
        mBuilder.show();
    }

    private SpannableStringBuilder getAlertStringByMsg(String regResNo){
        // MessageFormat fills the template's {0} with the number. The coloured span then covers
        // indexes 2 to 2 plus the number's length, which matches the number only when the template
        // places the placeholder at index 2. For example, a five-character number colours indexes
        // 2 to 7.
        String content = MessageFormat.format(context.getString(R.string.appoint_pay_today_alert),regResNo);
        //单号范围高亮显示
        return buildSpannableString(content,2,2+regResNo.length(),context.getResources().getColor(R.color.blue_orginal));
    }

    /**
     * Applies one foreground colour span over [beginIndex, endIndex). EXCLUSIVE_EXCLUSIVE keeps
     * text inserted later at either edge uncoloured. setSpan throws if the range falls outside the
     * text.
     */
    private SpannableStringBuilder buildSpannableString(String content,int beginIndex,int endIndex,int color){
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        //设置前景色
        builder.setSpan(foregroundColorSpan, beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Hands off to PayOnlineActivity with the numeric payment method, OrderManagementActivity's
     * class, the order number, the register order type, the patient id, the entity itself and the
     * hospital id. The remaining arguments are passed as null.
     */
    private void goToPayment(HisRegisterEntity hisRegisterEntity,String orderNo){
        //1:线上支付
        PayOnlineActivity.startActivityUnion(context,
                hisRegisterEntity.getPaymentMethod().intValue(),
                OrderManagementActivity.class,
                orderNo,
                OrderType.register,hisRegisterEntity.getPatientId(),hisRegisterEntity,null,
                null,null,null,hisRegisterEntity.getHosId().toString(),null,null);
    }
    /**
     * 根据医生Id获取医生详情
     * @param doctId
     */
    private void getDoctorDetailInfo(Long doctId){
        // Each call builds its own cookie store and REST adapter on the base URL loaded by
        // HttpHelper, so the request carries the cookies held in the persistent store.
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        NRestAdapter adapter = new NRestAdapter(context, HttpHelper.loadBaseHttpUrl(context),
                DoctorDetailActivity.FetchDoctorUnify.class);
        adapter.setCookie(cookieStore);
        DoctorDetailActivity.FetchDoctorUnify fetchDoctor = (DoctorDetailActivity.FetchDoctorUnify) adapter.create();
        // If create returns null, the method returns quietly: no request, no message.
        if (fetchDoctor == null) {
            return;
        }
        // The request is asynchronous, so the doctor screen opens from onSuccess and not when the
        // button is tapped.
        fetchDoctor.getDoctorInfo(doctId, new NCallback<HisDoctorEntity>(context,
                HisDoctorEntity.class) {
            @Override
            public void onSuccess(int i, List<Header> list, HisDoctorEntity item) {
                jumpToDoc(item);
            }

            @Override
            public void onFailure(int i, List<Header> list, int errorCode,
                                  String errorMessage, Throwable throwable) {
                // Only error codes strictly between -10 and 10 that come with a non-empty message
                // are toasted. For example, code 3 shows its message while code 500 is only logged
                // by the next line.
                if(errorCode < 10 && errorCode > -10 && StrUtil.isNotEmpty(errorMessage)){
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("AppointmentListAdapter", errorMessage);
            }
        });

    }
    /**
     * 取消预约事件
     * @param hisRegisterEntity
     */
    private void cancelAppointment(final HisRegisterEntity hisRegisterEntity){
        // Same adapter setup as getDoctorDetailInfo, plus setTimeout(60) on this request.
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        NRestAdapter adapter = new NRestAdapter(context, HttpHelper.loadBaseHttpUrl(context), AppointmentNetOperate.class);
        adapter.setCookie(cookieStore).setTimeout(60);
        AppointmentNetOperate appointmentNetOperate = (AppointmentNetOperate) adapter.create();
        if (appointmentNetOperate == null){
            return;
        }
        //是否是线上支付的挂号单
        final boolean isOnlinePaymethod = hisRegisterEntity.getPaymentMethod() == 1;
        // The record id is sent as a string. The callback below runs after the server replies, not
        // when the dialog closes.
        appointmentNetOperate.cancelAppoint(String.valueOf(hisRegisterEntity.getId()), new NCallback<String>(context, String.class) {
            @Override
            public void onSuccess(int i, List<Header> list, String responseMsg) {
                // Only the exact reply "OK" reloads the list and shows the success toast; any
                // other success body does nothing. The reload calls loadOrderRegList(false, 1) on
                // the context cast to OrderManagementActivity, and the catch keeps a failed cast
                // or load from stopping the toast.
                if("OK".equals(responseMsg)){
                    //刷新挂号列表
                    try{
                        ((OrderManagementActivity) context).loadOrderRegList(false,1);
                    }catch (Exception e){

                    }
                    if(isOnlinePaymethod){
                        Toast.makeText(context,context.getResources().getString(R.string.appoint_detail_cancel_success),Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(context,context.getResources().getString(R.string.appoint_detail_cancel_success),Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int i, List<Header> list, int errorCode, String errorMessage, Throwable throwable) {
                // Same error filter as the doctor fetch: codes strictly between -10 and 10 with a
                // message are toasted; other failures pass silently here.
                if(errorCode < 10 && errorCode > -10 && StrUtil.isNotEmpty(errorMessage)){
                    Toast.makeText(context, errorMessage,Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * 提示 取消预约
     */
    private void showConfirmDialog(final HisRegisterEntity hisRegisterEntity){

        // Confirm starts the cancel request and then dismisses; the negative button only
        // dismisses. cancelable(false) means back press or an outside tap cannot close it without
        // a choice.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.prompt_alert)
                .content(context.getResources().getString(R.string.appoint_confirm_cancel))
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog confirmDialog, @NonNull DialogAction which) {
                        // The request starts before the dismiss; its result is shown later by the
                        // callbacks in cancelAppointment.
                        cancelAppointment(hisRegisterEntity);
                        confirmDialog.dismiss();
                    }
                })
                .negativeText(R.string.action_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false);
        builder.show();

    }
}
