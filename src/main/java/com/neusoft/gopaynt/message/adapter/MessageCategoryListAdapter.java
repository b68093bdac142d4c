/*
 * ListView adapter for message categories. Each row shows the title, the latest content, the send
 * time and an unread marker. Tapping a row reopens MessageCategoryListActivity in message mode for
 * that category.
 */
package com.neusoft.gopaynt.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.message.MessageCategoryListActivity;
import com.neusoft.gopaynt.message.data.MessageCategoryEntity;

import java.util.List;

/**
 * 消息分类列表：分类名、最新一条消息、时间，有未读时显示红点；点击打开该分类的消息
 */
public class MessageCategoryListAdapter extends BaseListAdapter<MessageCategoryEntity> {

    public MessageCategoryListAdapter(Context context, List<MessageCategoryEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. Otherwise the old row is
            // refilled, so every field and the listener are set again below.
            convertView = getmInflater().inflate(R.layout.view_msglist_item, parent, false);
        }
        final MessageCategoryEntity item = getItem(position);
        // Recycled rows need visibility set both ways, hence VISIBLE or GONE rather than only one
        // of them.
        convertView.findViewById(R.id.imageViewNew).setVisibility(item.getUnReadNum() > 0 ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.textViewTitle)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.textViewContent)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.textViewDate)).setText(
                item.getSendDate() == null ? "" : DateUtil.getStringByFormat(item.getSendDate(), DateUtil.dateFormatYMDHM));
        // A new listener on each bind captures this row's item and replaces one left over from a
        // recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MessageCategoryListActivity.class);
                // A null id here would reopen the screen in category mode.
                intent.putExtra(MessageCategoryListActivity.EXTRA_CATEGORY_ID, item.getId());
                intent.putExtra(MessageCategoryListActivity.EXTRA_CATEGORY_TITLE, item.getTitle());
                getContext().startActivity(intent);
            }
        });
        return convertView;
    }
}
