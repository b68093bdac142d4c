/*
 * Renders each SITypeEntity as one line of text in the built-in single-line row, showing its name.
 */
package com.neusoft.gopaynt.insurance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.function.account.data.SITypeEntity;

import java.util.List;

/**
 * 医保类型列表；不可选的类型显示为灰色
 */
public class InsuranceSiTypeAdapter extends BaseListAdapter<SITypeEntity> {

    public InsuranceSiTypeAdapter(Context context, List<SITypeEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only a missing row is inflated.
        if (convertView == null) {
            convertView = getmInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        SITypeEntity item = getList().get(position);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(item.getName());
        // Follows isEnable, the same flag InsuranceOrgSelectActivity checks before accepting a
        // tap, so a greyed row also ignores clicks.
        textView.setEnabled(item.isEnable());
        return convertView;
    }
}
