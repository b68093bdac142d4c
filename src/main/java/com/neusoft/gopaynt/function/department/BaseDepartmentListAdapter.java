/*
 * Binds BaseDeptEntity search results to the shared view_simple_info_item row, with the department
 * name as title and the hospital name as description. Rows are recycled through a ViewHolder
 * stored in the view tag.
 */
package com.neusoft.gopaynt.function.department;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.function.department.data.BaseDeptEntity;

import java.util.List;

/**
 * 搜索结果中的科室列表: 每行显示科室名与所属医院
 */
public class BaseDepartmentListAdapter extends BaseListAdapter<BaseDeptEntity> {

    public BaseDepartmentListAdapter(Context context, List<BaseDeptEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the findViewById lookups happen only for a new row; a reused row takes its
        // holder from the tag.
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
        final BaseDeptEntity item = getList().get(position);
        holder.textViewTitle.setText(item.getName());
        holder.textViewDesc.setText(item.getHosName());
        // The value field is set to empty so this shared row layout shows nothing there for
        // departments.
        holder.textViewValue.setText("");
        return convertView;
    }

    private static class ViewHolder {
        private TextView textViewTitle;
        private TextView textViewDesc;
        private TextView textViewValue;
    }
}
