/*
 * Binds each SeenNoDto in the list to a simple three-line row for the waiting list. getView
 * inflates a row only when no recycled view is given and caches its three text views in a
 * ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.neusoft.gopaynt.waiting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.waiting.data.SeenNoDto;

import java.util.List;

/**
 * 候诊列表: 每行显示医院科室医生、当前叫号与前面等候人数、本人就诊序号
 */
public class WaitListAdapter extends BaseListAdapter<SeenNoDto> {

    public WaitListAdapter(Context context, List<SeenNoDto> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
        final SeenNoDto item = getList().get(position);
        // Department and doctor names fall back to empty strings when null, so a missing one
        // leaves only the double-space separator. The hospital name is used as is.
        holder.textViewTitle.setText(item.getHosName() + "  " + (item.getDeptName() == null ? "" : item.getDeptName()) + "  " + (item.getDoctName() == null ? "" : item.getDoctName()));
        // A null current number is shown as "-"; the wait count fills the format's second
        // argument.
        holder.textViewDesc.setText(getContext().getString(R.string.waiting_current_no, item.getCurrentNo() == null ? "-" : item.getCurrentNo(), item.getWaitNum()));
        holder.textViewValue.setText(getContext().getString(R.string.waiting_see_no, item.getSeeNo()));
        return convertView;
    }

    private static class ViewHolder {
        private TextView textViewTitle;
        private TextView textViewDesc;
        private TextView textViewValue;
    }
}
