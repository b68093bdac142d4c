/*
 * Fills a list of favourite stores, one row per StoreEntity, reusing the simple info layout shared
 * with the product and order lists. Each row shows the store name as title, the address as
 * description and the phone as value. This adapter sets no click listener on its rows.
 */
package com.neusoft.gopaynt.function.favorite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.function.storelist.data.StoreEntity;

import java.util.List;

/**
 * 收藏的药店列表: 每行显示药店名、地址与电话
 */
public class FavorStoreAdapter extends BaseListAdapter<StoreEntity> {

    public FavorStoreAdapter(Context context, List<StoreEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its three TextViews are cached in a ViewHolder tag. Recycled
        // rows reuse that holder, so their text is simply overwritten.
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
        final StoreEntity item = getList().get(position);
        holder.textViewTitle.setText(item.getStorename());
        holder.textViewDesc.setText(item.getAddress());
        holder.textViewValue.setText(item.getPhone());
        return convertView;
    }

    private static class ViewHolder {
        private TextView textViewTitle;
        private TextView textViewDesc;
        private TextView textViewValue;
    }
}
