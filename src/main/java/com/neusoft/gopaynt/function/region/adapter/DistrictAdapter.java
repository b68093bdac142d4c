/*
 * Shows a list of GB2260Data entries as rows with each entry's name. Recycled rows keep a holder
 * in their tag, so the text view is looked up only when a row is first inflated.
 */
package com.neusoft.gopaynt.function.region.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.region.data.GB2260Data;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;

import java.util.List;

public class DistrictAdapter extends BaseListAdapter<GB2260Data> {
    
    public DistrictAdapter(Context context) {
        super(context);
    }
    
    public DistrictAdapter(Context context, List<GB2260Data> list) {
        super(context, list);
    }
    
    private class ViewHolder {
        private TextView textViewDistrict;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_region_item_district, null);
            holder = new DistrictAdapter.ViewHolder();
            holder.textViewDistrict = (TextView) convertView.findViewById(R.id.textViewDistrict);
            convertView.setTag(holder);
        } else {
            holder = (DistrictAdapter.ViewHolder) convertView.getTag();
        }
        // If reading or showing the name throws, the message is logged, the entry's name in the
        // shared list is overwritten with an empty string, and the row shows empty text.
        try {
            holder.textViewDistrict.setText(getList().get(position).getName());
        } catch (Exception e) {
            LogUtil.d("DistrictAdapter", e.getMessage());
            getList().get(position).setName("");
            holder.textViewDistrict.setText("");
        }
        return convertView;
    }
}
