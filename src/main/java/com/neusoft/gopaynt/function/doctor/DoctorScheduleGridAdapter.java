/*
 * Fills a grid of dates, where each cell shows a weekday label and the date as MM-dd. The cell at
 * selectPos gets the main-colour rectangle and white text, and every other cell gets the plain
 * rectangle and gray text. setSelectItem only records the position, so the caller must refresh the
 * grid for the highlight to move.
 */
package com.neusoft.gopaynt.function.doctor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DoctorScheduleGridAdapter extends BaseListAdapter<Date> {

    /**
     * -1 means no cell is selected.
     */
    private int selectPos = -1;
    /**
     * Formats each date as month-day; 9 November becomes "11-09".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

    public DoctorScheduleGridAdapter(Context context, List<Date> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_doctor_schedule_grid_item, null);
            holder = new ViewHolder();
            holder.textViewWeek = (TextView) convertView.findViewById(R.id.textViewWeek);
            holder.textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
            holder.gridLayout = convertView.findViewById(R.id.gridLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Date date = getList().get(position);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value maps to its own
        // label. A Saturday gives 7.
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                holder.textViewWeek.setText("周日");
                break;
            case 2:
                holder.textViewWeek.setText("周一");
                break;
            case 3:
                holder.textViewWeek.setText("周二");
                break;
            case 4:
                holder.textViewWeek.setText("周三");
                break;
            case 5:
                holder.textViewWeek.setText("周四");
                break;
            case 6:
                holder.textViewWeek.setText("周五");
                break;
            case 7:
                holder.textViewWeek.setText("周六");
                break;
        }
        holder.textViewDate.setText(dateFormat.format(date));
        // Both branches set the background and both text colours, so a recycled cell never keeps
        // another cell's selection look.
        if (selectPos == position) {
            holder.gridLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_rectangle_main));
            holder.textViewDate.setTextColor(getContext().getResources().getColor(R.color.white));
            holder.textViewWeek.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            holder.gridLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_rectangle));
            holder.textViewDate.setTextColor(getContext().getResources().getColor(R.color.gray));
            holder.textViewWeek.setTextColor(getContext().getResources().getColor(R.color.gray));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView textViewDate;
        private TextView textViewWeek;
        private View gridLayout;
    }

    /**
     * Only stores the position; the caller redraws the grid.
     */
    public void setSelectItem(int position) {
        selectPos = position;
    }
}
