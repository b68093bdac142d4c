/*
 * Lists HisScheduleEntity rows for DoctorDetailActivity, each showing the weekday, the MM-dd date,
 * the noon value, the registration level and the formatted fee. A register button changes its
 * text, enabled state and colours according to the schedule status. Pressing an enabled button
 * calls the activity's getTimeList with that row's schedule. The constructor takes the activity
 * type itself, so this callback needs no cast.
 */
package com.neusoft.gopaynt.function.doctor;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.doctor.DoctorDetailActivity;
import com.neusoft.gopaynt.function.doctor.data.HisScheduleEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DoctorScheduleAdapter extends BaseListAdapter<HisScheduleEntity> {

    private DoctorDetailActivity mContext;
    
    /**
     * One formatter per adapter, used in getView. "MM-dd" turns 5 March into "03-05".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
    
    public DoctorScheduleAdapter(DoctorDetailActivity context, List<HisScheduleEntity> list) {
        super(context, list);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_doctor_schedule_list_item, null);
            holder = new ViewHolder();
            holder.textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
            holder.textViewWeek = (TextView) convertView.findViewById(R.id.textViewWeek);
            holder.textViewNoon = (TextView) convertView.findViewById(R.id.textViewNoon);
            holder.textViewType = (TextView) convertView.findViewById(R.id.textViewType);
            holder.textViewPrice = (TextView) convertView.findViewById(R.id.textViewPrice);
            holder.buttonReg = (Button) convertView.findViewById(R.id.buttonReg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HisScheduleEntity entity = getList().get(position);
        if (entity != null) {
            Date date = entity.getSeeDate();
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.setTime(date);
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. A Monday date gives
            // 2, which shows "周一".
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
            holder.textViewNoon.setText(entity.getNoon());
            holder.textViewType.setText(entity.getReglevlName());
            // StrUtil turns the fee into its display price string.
            String price = StrUtil.getBigDecimalStringPrice(entity.getRegFee());
            holder.textViewPrice.setText(price);
            // Status 0 and status 2 disable the button on a gray background with different labels,
            // and status 1 enables it with the blue selector. Any other value leaves the button as
            // the recycled view last had it.
            switch (entity.getStatus()){
                case 0:
                    holder.buttonReg.setText("停诊");
                    holder.buttonReg.setEnabled(false);
                    holder.buttonReg.setTextColor(Color.BLACK);
                    holder.buttonReg.setBackgroundColor(getContext().getResources().getColor(R.color.color_gray));
                    break;
                case 1:
                    holder.buttonReg.setText("预约");
                    holder.buttonReg.setEnabled(true);
                    holder.buttonReg.setTextColor(Color.WHITE);
                    holder.buttonReg.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.selector_btn_main_blue));
                    break;
                case 2:
                    holder.buttonReg.setText("约满");
                    holder.buttonReg.setEnabled(false);
                    holder.buttonReg.setTextColor(Color.BLACK);
                    holder.buttonReg.setBackgroundColor(getContext().getResources().getColor(R.color.color_gray));
                    break;
            }
            // The listener reads the entry by position when clicked rather than using the captured
            // entity. A disabled button gets no clicks, so only status-1 rows reach getTimeList.
            holder.buttonReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.getTimeList(getList().get(position));
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView textViewDate;
        private TextView textViewWeek;
        private TextView textViewNoon;
        private TextView textViewType;
        private TextView textViewPrice;
        private Button buttonReg;
    }
}
