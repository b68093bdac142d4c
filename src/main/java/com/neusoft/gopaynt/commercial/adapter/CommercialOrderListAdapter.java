/*
 * Binds a list of commercial insurance orders to list rows, reusing inflated rows through a
 * ViewHolder kept in the view tag. Each row shows the insurer, the operation time, the product,
 * the formatted total and receivable amounts, and the bill number. It also maps the payment status
 * code to a label and colour. Only status "1" shows the pay button, and a click opens the online
 * payment screen with the row's bill number, the order and the person id read from the hosting
 * activity.
 */
package com.neusoft.gopaynt.commercial.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.commercial.CommercialOrderListActivity;
import com.neusoft.gopaynt.commercial.data.CommercialOrder;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.payment.medicare.PayOnlineActivity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商保查询缴费Adapter
 */
public class CommercialOrderListAdapter extends BaseListAdapter<CommercialOrder> {
    /**
     * Used for colour lookups and by the pay click, which casts it to CommercialOrderListActivity,
     * so the adapter must be built with that activity as its context.
     */
    private Context context;

    public CommercialOrderListAdapter(Context context, List<CommercialOrder> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The child views are looked up once and stored in the holder set as the tag, so
            // recycled rows skip findViewById.
            convertView = getmInflater().inflate(R.layout.view_cmcl_inslist_item, null);
            holder = new ViewHolder();
            holder.textViewCom = (TextView) convertView.findViewById(R.id.textViewCom);
            holder.textViewTime = (TextView) convertView.findViewById(R.id.textViewTime);
            holder.textViewStatus = (TextView) convertView.findViewById(R.id.textViewStatus);
            holder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);
            holder.textViewTotal = (TextView) convertView.findViewById(R.id.textViewTotal);
            holder.textViewPay = (TextView) convertView.findViewById(R.id.textViewPay);
            holder.textViewOrderId = (TextView) convertView.findViewById(R.id.textViewOrderId);
            holder.buttonPay = (Button) convertView.findViewById(R.id.buttonPay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener below captures this row's order, not whichever order the
        // recycled view shows later.
        final CommercialOrder item = getList().get(position);
        holder.textViewCom.setText(item.getInsName());
        holder.textViewTime.setText(item.getOperDate());
        holder.textViewName.setText(item.getProdName());
        // When StrUtil.isNotEmpty rejects the cost the row shows "未知"; any other value must parse
        // as a decimal, since new BigDecimal throws NumberFormatException otherwise.
        holder.textViewTotal.setText(StrUtil.isNotEmpty(item.getTotCost()) ? StrUtil.getBigDecimalStringPrice(new BigDecimal(item.getTotCost())) : "未知");
        holder.textViewPay.setText(StrUtil.isNotEmpty(item.getRealCost()) ? StrUtil.getBigDecimalStringPrice(new BigDecimal(item.getRealCost())) : "未知");
        holder.textViewOrderId.setText(item.getInsBillNo());
        // 支付状态：只有已登记的订单可以缴费
        if ("1".equals(item.getPayStatus())) {
            // Every branch sets text, colour and button visibility together, because a recycled
            // row would otherwise keep the previous order's values; "3" is blue like "1" but hides
            // the button.
            holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.blue_orginal));
            holder.textViewStatus.setText("已登记");
            holder.buttonPay.setVisibility(View.VISIBLE);
        } else if ("2".equals(item.getPayStatus())) {
            holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_hint));
            holder.textViewStatus.setText("登记取消");
            holder.buttonPay.setVisibility(View.GONE);
        } else if ("3".equals(item.getPayStatus())) {
            holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.blue_orginal));
            holder.textViewStatus.setText("已支付");
            holder.buttonPay.setVisibility(View.GONE);
        } else if ("4".equals(item.getPayStatus())) {
            holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_hint));
            holder.textViewStatus.setText("支付取消");
            holder.buttonPay.setVisibility(View.GONE);
        } else {
            // Null or any code other than "1" to "4" lands here, since each equals call is made on
            // the literal and never on the field.
            holder.textViewStatus.setTextColor(context.getResources().getColor(R.color.gray_hint));
            holder.textViewStatus.setText("未知");
            holder.buttonPay.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind, replacing the one from the row's previous order;
        // it is set even while the button is hidden.
        holder.buttonPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes 1, the bill number, OrderType.businessInsurance, the person id from the
                // hosting activity and the order itself; every other argument is null.
                PayOnlineActivity.startActivityUnion(context, 1
                        , null, item.getInsBillNo(), OrderType.businessInsurance, ((CommercialOrderListActivity) context).getCurPersonId()
                        , null, null, null, null, item
                        , null, null, null);
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not stay tied to an order when the list changes.
        return position;
    }

    private class ViewHolder {
        private TextView textViewCom;
        private TextView textViewTime;
        private TextView textViewStatus;
        private TextView textViewName;
        private TextView textViewTotal;
        private TextView textViewPay;
        private TextView textViewOrderId;
        private Button buttonPay;
    }
}
