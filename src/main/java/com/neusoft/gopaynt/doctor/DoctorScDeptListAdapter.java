/*
 * Adapter that shows one department per row by name in a shared simple-info row layout, reusing
 * recycled rows through a tag-stored holder. The row's description and value text views are always
 * set to empty.
 */
package com.neusoft.gopaynt.doctor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.function.department.data.HisDepartmentEntity;

import java.util.List;

/**
 * 医生有排班的科室下拉列表
 */
public class DoctorScDeptListAdapter extends BaseListAdapter<HisDepartmentEntity> {

    public DoctorScDeptListAdapter(Context context, List<HisDepartmentEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied.
            convertView = getmInflater().inflate(R.layout.view_simple_info_item, null);
            holder = new ViewHolder();
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.textViewDesc = (TextView) convertView.findViewById(R.id.textViewDesc);
            holder.textViewValue = (TextView) convertView.findViewById(R.id.textViewValue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HisDepartmentEntity item = getList().get(position);
        holder.textViewTitle.setText(item.getName());
        // Empty text is set on every bind, so a recycled row never keeps text from an earlier use.
        holder.textViewDesc.setText("");
        holder.textViewValue.setText("");
        return convertView;
    }

    private static class ViewHolder {
        private TextView textViewTitle;
        private TextView textViewDesc;
        private TextView textViewValue;
    }
}
