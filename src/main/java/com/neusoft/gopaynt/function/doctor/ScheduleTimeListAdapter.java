/*
 * Shows schedule time slots with begin and end time, a full marker and a radio button, and tracks
 * one selected slot by index. The selection is set from outside through setSelectedIndex, which
 * refuses slots with no remaining quota, and getView checks it on each bind. This class does not
 * refresh the list after a change, so the caller must do so for it to appear.
 */
package com.neusoft.gopaynt.function.doctor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.function.doctor.data.HisTimeIntervalEntity;

import java.util.List;

/**
 * 排班时段列表
 */
public class ScheduleTimeListAdapter extends BaseListAdapter<HisTimeIntervalEntity> {

    /**
     * -1 means nothing is chosen; no position matches it, so every radio button starts unchecked.
     */
    private int selectedIndex = -1;

    public ScheduleTimeListAdapter(Context context, List<HisTimeIntervalEntity> data) {
        super(context, data);

    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = getmInflater().inflate(R.layout.view_schedule_time_item, null);
            holder = new ViewHolder();
            holder.textViewBeginTime = view.findViewById(R.id.textViewBeginTime);
            holder.textViewEndTime = view.findViewById(R.id.textViewEndTime);
            holder.textViewTimeSign = view.findViewById(R.id.textViewTimeSign);
            holder.textViewFull = view.findViewById(R.id.textViewFull);
            holder.radioButton = view.findViewById(R.id.radioButton);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        HisTimeIntervalEntity entity = getList().get(position);
        holder.textViewBeginTime.setText(entity.getBeginTime());
        holder.textViewEndTime.setText(entity.getEndTime());

        // A registration limit of zero or below marks the slot full: the label appears and the
        // radio button is disabled so it cannot be picked.
        if (entity.getRegLmt() <= 0) {
            holder.textViewFull.setVisibility(View.VISIBLE);
            holder.radioButton.setEnabled(false);
        } else {
            holder.textViewFull.setVisibility(View.GONE);
            holder.radioButton.setEnabled(true);
        }

        // A slot is checked only when it is the selected index and still has quota, so a slot that
        // fills after selection shows unchecked while selectedIndex still points at it.
        if (selectedIndex == position
                && entity.getRegLmt() > 0) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        return view;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Expects an index inside the list; a full slot is ignored and the previous selection
        // kept, while a null entry is accepted as the selection.
        HisTimeIntervalEntity entity = getList().get(selectedIndex);
        if (entity != null && entity.getRegLmt() <= 0) {
            return;
        }

        this.selectedIndex = selectedIndex;
    }

    /**
     * Returns -1 when nothing was selected; it can still name a slot that has since become full.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }


    private class ViewHolder {

        private TextView textViewBeginTime; //开始时间
        private TextView textViewEndTime; //结束时间
        private TextView textViewTimeSign; //上下午图标
        private TextView textViewFull; //排满
        private RadioButton radioButton; //选择按钮

    }
}
