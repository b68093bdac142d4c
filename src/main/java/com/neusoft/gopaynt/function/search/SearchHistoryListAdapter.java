/*
 * Shows search history strings as one-line rows, using the platform layout simple_list_item_1 and
 * its text1 view.
 */
package com.neusoft.gopaynt.function.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.core.adapter.BaseListAdapter;

import java.util.List;

/**
 * 搜索历史列表，每行一个文本
 */
public class SearchHistoryListAdapter extends BaseListAdapter<String> {

    public SearchHistoryListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in. A recycled row keeps its
        // layout and only gets new text from getItem, so every row must use this same layout.
        if (convertView == null) {
            convertView = getmInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position));
        return convertView;
    }
}
