/*
 * Renders each line of an inpatient fee list in a three-text row: the item name as the title, a
 * description built from spec, quantity and unit price, and the total cost as the value. Recycled
 * rows are reused through a view holder.
 */
package com.neusoft.gopaynt.inhospital.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.inhospital.data.InFeeDetail;

import java.util.List;

/**
 * 住院费用清单: 每行显示项目、规格数量单价与金额
 */
public class InHosPayDetailAdapter extends BaseListAdapter<InFeeDetail> {

    public InHosPayDetailAdapter(Context context, List<InFeeDetail> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row and caches its three text views only when no recycled row is given;
        // recycled rows get them back from the tag.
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
        final InFeeDetail item = getList().get(position);
        holder.textViewTitle.setText(item.getItemName());
        // Each null part is dropped along with its separator. For example, spec "10mg", qty "2"
        // and price "3.5" give "10mg  2 x 3.5"; with no spec the text is "2 x 3.5", and with all
        // three null it is empty.
        holder.textViewDesc.setText((item.getSpec() == null ? "" : item.getSpec() + "  ") + (item.getQty() == null ? "" : item.getQty()) + (item.getPrice() == null ? "" : " x " + item.getPrice()));
        holder.textViewValue.setText(item.getTotCost());
        return convertView;
    }

    private static class ViewHolder {
        private TextView textViewTitle;
        private TextView textViewDesc;
        private TextView textViewValue;
    }
}
