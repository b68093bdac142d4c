/*
 * Shows MainEntryModel entries as view_net_hos_item rows with title, subtitle and icon. A tap
 * hands the entry's event type, event content and title to NetHospitalActivity.executeFunc, so the
 * context must be that activity.
 */
package com.neusoft.gopaynt.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.home.NetHospitalActivity;
import com.neusoft.gopaynt.home.data.MainEntryModel;

import java.util.List;

public class NetHospitalAdapter extends BaseListAdapter<MainEntryModel> {

    private Context context;

    public NetHospitalAdapter(Context context, List<MainEntryModel> list) {
        super(context, list);
        this.context = context;
    }

    /**
     * A new view gets a ViewHolder stored in its tag, and a recycled one reuses it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_net_hos_item, parent, false);
            holder = new ViewHolder();
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.textViewDesp = (TextView) convertView.findViewById(R.id.textViewDesp);
            holder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The entry comes from the list held by BaseListAdapter.
        final MainEntryModel item = getList().get(position);
        holder.textViewTitle.setText(item.getTitle());
        holder.textViewDesp.setText(item.getSubtitle());
        holder.imageViewIcon.setImageResource(item.getIconResId());
        // The listener is reassigned on every call so a recycled row acts for its current entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NetHospitalActivity) context).executeFunc(item.getEventType(), item.getEventContent(), item.getTitle());
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids.
        return position;
    }

    private class ViewHolder {
        private TextView textViewTitle; // 标题
        private TextView textViewDesp; // 子标题
        private ImageView imageViewIcon; // 图标
    }
}
