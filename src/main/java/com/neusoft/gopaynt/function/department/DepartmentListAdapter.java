/*
 * Shows each DivisionEntity as a row with its name and highlights the one row whose position
 * equals the stored selection. The row's background turns white and its text takes the main
 * colour, while every other row is transparent with black text. setSelection only records the
 * index, so the caller must refresh the list before the new highlight appears.
 */
package com.neusoft.gopaynt.function.department;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.function.department.data.DivisionEntity;

import java.util.List;

public class DepartmentListAdapter extends BaseListAdapter<DivisionEntity> {

    private LayoutInflater inflater;
    /**
     * -1 means no row is highlighted, because list positions are never negative.
     */
    private int selection = -1;

    public DepartmentListAdapter(Context context, List<DivisionEntity> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view to reuse. The looked-up
            // children are kept in a ViewHolder tag, so later reuse skips findViewById.
            convertView = inflater.inflate(R.layout.view_department_list_item, null);
            holder = new ViewHolder();
            holder.layoutMain = (LinearLayout) convertView.findViewById(R.id.layoutMain);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DivisionEntity item = getList().get(position);
        holder.textView.setText(item.getName());
        // Both branches set the background and the text colour because a recycled view may still
        // carry another row's highlight.
        if(selection == position){
            holder.layoutMain.setBackgroundColor(Color.WHITE);
            holder.textView.setTextColor(getContext().getResources().getColor(R.color.color_main));
        } else {
            holder.layoutMain.setBackgroundColor(Color.TRANSPARENT);
            holder.textView.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    /**
     * Only stores the index and does not redraw, so rows change only when they are next bound.
     */
    public void setSelection(int index) {
        this.selection = index;
    }

    public static class ViewHolder {
        public LinearLayout layoutMain;
        public TextView textView;
    }
}
