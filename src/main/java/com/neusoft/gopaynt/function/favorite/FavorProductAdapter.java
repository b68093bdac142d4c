/*
 * Fills a list of favourite products, one row per VProductListFilterEntity, using the shared
 * three-text simple info layout. Each row shows the full name as title, the store name as
 * description and the formatted current price as value. A tap starts DrugDetailActivity with the
 * product's ids and names as intent extras. BaseListAdapter holds the list itself, which is read
 * through getList.
 */
package com.neusoft.gopaynt.function.favorite;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.function.druglist.data.VProductListFilterEntity;
import com.neusoft.gopaynt.store.drugdetail.DrugDetailActivity;

import java.util.List;

/**
 * 收藏的药品列表: 每行显示药品全称、药店与价格, 点击打开药品详情
 */
public class FavorProductAdapter extends BaseListAdapter<VProductListFilterEntity> {

    public FavorProductAdapter(Context context, List<VProductListFilterEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and caches its three TextViews only when no recycled row is offered. A
        // recycled row already carries its holder in the tag, so the lookups are skipped.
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
        // Final so the click listener below can read this row's item. The listener is replaced on
        // every bind, so a recycled view opens the product it now shows.
        final VProductListFilterEntity item = getList().get(position);
        holder.textViewTitle.setText(item.getFullname());
        holder.textViewDesc.setText(item.getStorename());
        holder.textViewValue.setText(StrUtil.getBigDecimalStringPrice(item.getCityprice()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DrugDetailActivity.class);
                intent.putExtra("DrugProductID", String.valueOf(item.getProductid()));
                intent.putExtra("DrugMerchantidString", item.getMerchantid());
                intent.putExtra("DrugBrandName", item.getBrandname());
                intent.putExtra("DrugStoreName", item.getStorename());
                intent.putExtra("DrugStoreid", item.getStoreid());
                getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private TextView textViewTitle;
        private TextView textViewDesc;
        private TextView textViewValue;
    }
}
