/*
 * A dialog that shows a DatePicker set to the given day. Cancel just dismisses it. OK builds a
 * Calendar for the picked date at midnight, dismisses, and then passes the date to the listener.
 */
package com.neusoft.gopaynt.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.neusoft.gopaynt.R;

import java.util.Calendar;

/**
 * 选择单个日期的对话框：初始为传入的日期，确定时把所选日期（当天 0 点）交给 DialogListener。
 * 布局中有说明文字 textViewReadme，由调用方设置。
 */
public class DateGrabDialogSingle extends Dialog {

    public interface DialogListener {
        void pickDateRange(Calendar date);
    }

    public DateGrabDialogSingle(Context context, Calendar initial, final DialogListener listener) {
        super(context);
        setContentView(R.layout.core_dialog_date_single);
        final DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker);
        // A null initial date opens the picker on today.
        Calendar start = initial == null ? Calendar.getInstance() : initial;
        // DatePicker and Calendar both count months from 0, so the month passes through without
        // adjustment.
        datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar date = Calendar.getInstance();
                // clear zeroes every field, including the time, so the result is 00:00:00.000 of
                // the chosen day.
                date.clear();
                date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                // The dialog closes before the listener runs, so the listener can open another
                // dialog without stacking on this one.
                dismiss();
                if (listener != null) {
                    listener.pickDateRange(date);
                }
            }
        });
    }
}
