/*
 * Renders each advance payment record in the shared three-text row: the payment way as the title,
 * the payment date as the description and the amount as the value. The receipt number is not
 * shown.
 */
package com.neusoft.gopaynt.inhospital.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.inhospital.data.PrePay;

import java.util.List;

/**
 * 住院预缴记录: 每行显示缴费方式、时间与金额
 */
public class InHosPayHistoryAdapter extends BaseListAdapter<PrePay> {

    public InHosPayHistoryAdapter(Context context, List<PrePay> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are cached in a holder stored as the tag, so
        // recycled rows skip the lookups.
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
        final PrePay item = getList().get(position);
        holder.textViewTitle.setText(item.getPayWay());
        holder.textViewDesc.setText(item.getPayDate());
        // The amount is set as the string held in the record, with no number formatting.
        holder.textViewValue.setText(item.getPayMoney());
        return convertView;
    }

    private static class ViewHolder {
        private TextView textViewTitle;
        private TextView textViewDesc;
        private TextView textViewValue;
    }
}
