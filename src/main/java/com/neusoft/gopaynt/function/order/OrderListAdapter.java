/*
 * Fills a list of store orders, one row per OrderResponseData, in the shared three-text layout.
 * The title is the store name plus status text, the description is a product summary with the
 * creation time, and the value is the formatted total price. The canJump flag, fixed at
 * construction, decides whether rows get a click listener that starts OrderDetailActivity with the
 * whole order as an extra.
 */
package com.neusoft.gopaynt.function.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.function.order.data.OrderItemEntity;
import com.neusoft.gopaynt.function.order.data.OrderResponseData;
import com.neusoft.gopaynt.store.order.OrderDetailActivity;
import com.neusoft.gopaynt.store.order.listener.OrderDetailOnItemClickListener;

import java.util.List;

/**
 * 药店订单列表: 每行显示药店与订单状态、商品摘要、下单时间、总价; canJump 为 true 时点击行打开订单详情
 */
public class OrderListAdapter extends BaseListAdapter<OrderResponseData> {

    /**
     * Set only in the constructor; no setter changes it later.
     */
    private boolean canJump;

    public OrderListAdapter(Context context, List<OrderResponseData> list, boolean canJump) {
        super(context, list);
        this.canJump = canJump;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_simple_info_item, null);
            holder = new ViewHolder();
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.textViewDesc = (TextView) convertView.findViewById(R.id.textViewDesc);
            holder.textViewValue = (TextView) convertView.findViewById(R.id.textViewValue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderResponseData item = getList().get(position);
        // A null store name becomes an empty string, so the title then starts with the two spaces
        // and the status text instead of the word null.
        holder.textViewTitle.setText((item.getStorename() == null ? "" : item.getStorename())
                + "  " + item.getOrderstatusStr(getContext()));
        holder.textViewDesc.setText(getSummary(item));
        holder.textViewValue.setText(StrUtil.getBigDecimalStringPrice(item.getAllprice()));
        if (canJump) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                    // The whole order goes into the intent under DATA_ORDER_DETAIL, so
                    // OrderResponseData must be Serializable or Parcelable for this call to
                    // compile.
                    intent.putExtra(OrderDetailOnItemClickListener.DATA_ORDER_DETAIL, item);
                    getContext().startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * 商品摘要, 如 "阿莫西林胶囊 等2项  2016-01-01 10:00:00"
     */
    private String getSummary(OrderResponseData item) {
        // Example: with items whose first fullname is A and creation text T, two items give "A 等2项
        // T" and one item gives "A  T". A null or empty item list gives just T. A null time leaves
        // only the item part, so an order with neither yields an empty string.
        StringBuilder sb = new StringBuilder();
        List<OrderItemEntity> items = item.getList();
        if (items != null && !items.isEmpty()) {
            sb.append(items.get(0).getFullname());
            if (items.size() > 1) {
                sb.append(" 等").append(items.size()).append("项");
            }
            sb.append("  ");
        }
        if (item.getCreatedateStr() != null) {
            sb.append(item.getCreatedateStr());
        }
        return sb.toString();
    }

    private static class ViewHolder {
        private TextView textViewTitle;
        private TextView textViewDesc;
        private TextView textViewValue;
    }
}
