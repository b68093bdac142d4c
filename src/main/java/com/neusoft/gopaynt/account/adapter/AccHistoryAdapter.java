/*
 * List adapter for the history accounts on the login page, showing each string in the platform's
 * one-line list row. The strings are displayed exactly as given, so any masking must be done
 * before they reach the list.
 */
package com.neusoft.gopaynt.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.core.adapter.BaseListAdapter;

import java.util.List;

/**
 * 登录页下拉的历史账号（已遮盖）列表，每行一个文本
 */
public class AccHistoryAdapter extends BaseListAdapter<String> {

    public AccHistoryAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates simple_list_item_1 only when
        // convertView is null.
        if (convertView == null) {
            convertView = getmInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position));
        return convertView;
    }
}
