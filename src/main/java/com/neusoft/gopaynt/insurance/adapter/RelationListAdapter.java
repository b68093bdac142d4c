/*
 * Shows each relation string as one built-in single-line row, reusing recycled rows and inflating
 * only when none is given.
 */
package com.neusoft.gopaynt.insurance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.core.adapter.BaseListAdapter;

import java.util.List;

/**
 * 与本人关系的选择列表（底部弹出框）
 */
public class RelationListAdapter extends BaseListAdapter<String> {

    public RelationListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getmInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getList().get(position));
        return convertView;
    }
}
