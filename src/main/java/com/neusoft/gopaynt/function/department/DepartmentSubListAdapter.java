/*
 * Shows each HisDepartmentEntity as a single line of gray text with the entity's name. Recycled
 * row views are reused through a ViewHolder stored as the view's tag. Unlike the division list it
 * keeps no selection state, so every row looks the same.
 */
package com.neusoft.gopaynt.function.department;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.function.department.data.HisDepartmentEntity;

import java.util.List;

public class DepartmentSubListAdapter extends BaseListAdapter<HisDepartmentEntity> {

    LayoutInflater inflater;

    public DepartmentSubListAdapter(Context context, List<HisDepartmentEntity> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when nothing can be recycled; the text view lookup is cached in the
            // tag for later reuse.
            convertView = inflater.inflate(R.layout.view_department_sublist_item, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.subTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HisDepartmentEntity item = getList().get(position);
        holder.textView.setText(item.getName());
        // The colour is set again on every bind, so a recycled view never keeps a different
        // colour.
        holder.textView.setTextColor(getContext().getResources().getColor(R.color.gray));
        return convertView;
    }

    public static class ViewHolder {
        public TextView textView;
    }
}
