/*
 * Shows MainEntryModel entries using the home grid's tile layout and forwards taps to
 * ServicePartActivity.executeFunc, so the context must be that activity. Its binding and click
 * rule match HomeStickyHeaderGridAdapter's tiles, but without headers.
 */
package com.neusoft.gopaynt.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.home.ServicePartActivity;
import com.neusoft.gopaynt.home.data.MainEntryModel;

import java.util.List;

public class ServicePartAdapter extends BaseListAdapter<MainEntryModel> {

    private Context context;

    public ServicePartAdapter(Context context, List<MainEntryModel> list) {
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
            convertView = getmInflater().inflate(R.layout.view_home_entry_gridview_item2, parent, false);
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
        // This listener replaces any earlier one on a recycled view. For the policy entry, the
        // third argument is the policy title plus the policy description string; every other entry
        // passes its own title.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //政策入口特殊处理
                if (context.getString(R.string.main_entry_policy).equals(item.getTitle())) {
                    ((ServicePartActivity) context).executeFunc(item.getEventType(), item.getEventContent(), context.getString(R.string.main_entry_policy) + context.getString(R.string.main_entry_policy_desp));
                } else {
                    ((ServicePartActivity) context).executeFunc(item.getEventType(), item.getEventContent(), item.getTitle());
                }
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so they shift if the list is edited.
        return position;
    }

    private class ViewHolder {
        private TextView textViewTitle; // 标题
        private TextView textViewDesp; // 子标题
        private ImageView imageViewIcon; // 图标
    }
}
