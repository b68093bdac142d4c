/*
 * Binds a list of HisBalanceInfoEntity clinic orders to card rows in a RecyclerView.
 * onCreateViewHolder inflates view_home_order_clinic_item, and the ViewHolder caches its child
 * views. onBindViewHolder maps each order's balance status and payment status to a status label,
 * its colour, a done image and the visibility of a pay button. It also fills in the hospital, seen
 * time, masked patient name, item summary and total cost. Tapping the card opens
 * ClinicPaymentDetailActivity with the order id, and the pay button hands the order to
 * PayOnlineActivity when the payment method is 1 or 2.
 */
package com.neusoft.gopaynt.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.home.OrderManagementActivity;
import com.neusoft.gopaynt.paycost.clinic.ClinicPaymentDetailActivity;
import com.neusoft.gopaynt.paycost.clinic.data.HisBalanceInfoEntity;
import com.neusoft.gopaynt.paycost.clinic.data.HisRecipeDetailEntity;
import com.neusoft.gopaynt.payment.medicare.PayOnlineActivity;

import java.util.List;

/**
 * Rows appear in the order of the list passed in, with no sorting or filtering, and the adapter
 * keeps a reference to that list rather than copying it.
 */
public class HomeOrderClinicListAdapter extends RecyclerView.Adapter<HomeOrderClinicListAdapter.ViewHolder> {

    /**
     * May be null, which getItemCount treats as an empty list; when the owner changes its
     * contents, it must call a notify method before RecyclerView shows them.
     */
    private List<HisBalanceInfoEntity> list;

    /**
     * Used to resolve colours and strings and to start activities from the click handlers.
     */
    private Context context;

    private final LayoutInflater mLayoutInflater;

    //构造方法
    public HomeOrderClinicListAdapter(Context context, List<HisBalanceInfoEntity> list) {
        this.context = context;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself, and
        // attaching it here as well would give the view two parents.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_order_clinic_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so that the click listeners created below can capture this position's entity.
        final HisBalanceInfoEntity item = list.get(position);
        //付款状态：0、待支付；1、已完成；2、已退款
        switch (item.getBalStatus()) {
            case 0: {//待支付
                // The pay button is visible only when payment status is 0 or 1; for example,
                // balance status 0 with payment status 2 shows the paying label in gray and hides
                // the button.
                switch (item.getPaymentStatus()) {
                    case 0:
                    case 1://待支付
                        holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.blue_orginal));
                        holder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_pay));
                        holder.textViewStatus.setVisibility(View.VISIBLE);
                        holder.imageViewDone.setVisibility(View.GONE);
                        holder.buttonPay.setVisibility(View.VISIBLE);
                        break;
                    case 2://支付中
                        holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_black));
                        holder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_paying));
                        holder.textViewStatus.setVisibility(View.VISIBLE);
                        holder.imageViewDone.setVisibility(View.GONE);
                        holder.buttonPay.setVisibility(View.GONE);
                        break;
                    case 3://已支付
                        holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.blue_orginal));
                        holder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_paid));
                        holder.textViewStatus.setVisibility(View.VISIBLE);
                        holder.imageViewDone.setVisibility(View.GONE);
                        holder.buttonPay.setVisibility(View.GONE);
                        break;
                    case 4:
                    case 5://退费中
                        holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_black));
                        holder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_backing));
                        holder.textViewStatus.setVisibility(View.VISIBLE);
                        holder.imageViewDone.setVisibility(View.GONE);
                        holder.buttonPay.setVisibility(View.GONE);
                        break;
                    case 6://已退费
                        holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_black));
                        holder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_backed));
                        holder.textViewStatus.setVisibility(View.VISIBLE);
                        holder.imageViewDone.setVisibility(View.GONE);
                        holder.buttonPay.setVisibility(View.GONE);
                        break;
                }
                break;
            }
            // A completed order hides the text label and shows the done image instead, although
            // the label text is still set.
            case 1: {//已完成
                holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.blue_orginal));
                holder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_complete));
                holder.textViewStatus.setVisibility(View.GONE);
                holder.imageViewDone.setVisibility(View.VISIBLE);
                holder.buttonPay.setVisibility(View.GONE);
                break;
            }
            case 2: {//已退款
                // Under a refunded balance, payment statuses 0 through 3 all show the canceling
                // label.
                switch (item.getPaymentStatus()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3://撤销中
                        holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_black));
                        holder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_canceling));
                        holder.textViewStatus.setVisibility(View.VISIBLE);
                        holder.imageViewDone.setVisibility(View.GONE);
                        holder.buttonPay.setVisibility(View.GONE);
                        break;
                    case 4:
                    case 5://退费中
                        holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_black));
                        holder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_backing));
                        holder.textViewStatus.setVisibility(View.VISIBLE);
                        holder.imageViewDone.setVisibility(View.GONE);
                        holder.buttonPay.setVisibility(View.GONE);
                        break;
                    case 6://已退费
                        holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_black));
                        holder.textViewStatus.setText(context.getResources().getString(R.string.activity_paycost_status_backed));
                        holder.textViewStatus.setVisibility(View.VISIBLE);
                        holder.imageViewDone.setVisibility(View.GONE);
                        holder.buttonPay.setVisibility(View.GONE);
                        break;
                }
                break;
            }
        }

        holder.textViewTitle.setText(item.getHospitalName());
        // The seen date is formatted with DateUtil's year-to-seconds pattern.
        holder.textViewTime.setText(DateUtil.getStringByFormat(item.getSeenDate(), DateUtil.dateFormatYMDHMS));
        // The patient name passes through StringUtil.getMaskedName before display.
        holder.textViewDoctor.setText(StringUtil.getMaskedName(item.getPatientName()));
        // With a null or empty detail list the summary text is left empty.
        holder.textViewPerson.setText("");
        // The summary starts with the first detail's item name and adds a count suffix only when
        // there is more than one detail, so three details whose first item is X give "X 等3项".
        List<HisRecipeDetailEntity> HisRecipeDetailList = item.getHisRecipeDetailList();
        if (null != HisRecipeDetailList && !HisRecipeDetailList.isEmpty()) {
            StringBuilder str = new StringBuilder(HisRecipeDetailList.get(0).getItemName());
            if (HisRecipeDetailList.size() > 1) {
                str.append(" ").append("等").append(HisRecipeDetailList.size()).append("项");
            }
            holder.textViewPerson.setText(str);
        }
        // The total cost is turned into display text by StrUtil.getBigDecimalStringPrice.
        holder.textViewTotal.setText(StrUtil.getBigDecimalStringPrice(item.getTotCost()));

        // Listeners are reassigned on every bind, replacing the previous row's listener on a
        // reused holder.
        holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ClinicPaymentDetailActivity.class);

                // The detail screen receives only the order id, under the extra key "id".
                intent.putExtra("id", item.getId());
                context.startActivity(intent);
            }
        });

        holder.buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment method is matched by its string form, and only 1 and 2 start a
                // payment; for any other value the tap does nothing, while intValue passes the
                // same number on to the payment screen.
                switch (item.getPaymentMethod().toString()) {
                    case "1":
                    case "2": {
                        // Supplies the unified order id, the recipe order type, the patient id,
                        // the whole entity and the hospital id as a string, with
                        // OrderManagementActivity as the class argument.
                        PayOnlineActivity.startActivityUnion(context, item.getPaymentMethod().intValue(), OrderManagementActivity.class
                                , item.getUnifiedOrderId(), OrderType.recipe, item.getPatientId()
                                , null, item, null, null, null
                                , item.getHosId().toString(), null, null);
                        break;
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        if (null == list) {
            return 0;
        }
        return list.size();
    }

    //内部类(ViewHolder)
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CardView layoutRoot;

        private TextView textViewTitle;

        private TextView textViewTime;

        private TextView textViewStatus;

        private TextView textViewDoctor;

        private TextView textViewPerson;

        private TextView textViewTotal;

        private Button buttonPay;

        private ImageView imageViewDone;

        /**
         * Looks up each child view once per inflated row so that binding only sets values; any id
         * missing from the layout leaves its field null.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            layoutRoot = itemView.findViewById(R.id.layoutRoot);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            textViewStatus = itemView.findViewById(R.id.textViewStatus);
            textViewDoctor = itemView.findViewById(R.id.textViewDoctor);
            textViewPerson = itemView.findViewById(R.id.textViewPerson);
            textViewTotal = itemView.findViewById(R.id.textViewTotal);
            buttonPay = itemView.findViewById(R.id.buttonPay);
            imageViewDone = itemView.findViewById(R.id.imageViewDone);

        }
    }


}
