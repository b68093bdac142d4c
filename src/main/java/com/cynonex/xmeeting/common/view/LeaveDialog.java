/*
 * A three-button dialog for ending or leaving a meeting, or cancelling. The end and leave buttons
 * run the caller's listeners and do not close the dialog themselves. Cancel and touching outside
 * close it.
 */
package com.cynonex.xmeeting.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cynonex.xmeeting.R;

public class LeaveDialog extends Dialog {

    public LeaveDialog(Context context, android.view.View.OnClickListener EndListner,
            android.view.View.OnClickListener leaveListner) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_leave);
        Button cancelButton = (Button) findViewById(R.id.leave_dialog_bt_cancel);
        Button endButton = (Button) findViewById(R.id.leave_dialog_bt_end);
        Button leaveButton = (Button) findViewById(R.id.leave_dialog_bt_leave);
        // These listeners do not dismiss the dialog, so the caller has to close it.
        endButton.setOnClickListener(EndListner);        //结束会议
        leaveButton.setOnClickListener(leaveListner);    //离开会议
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onDismiss();
            }
        });
    }

    /**
     * Dismisses only while showing, so repeated calls do nothing.
     */
    public void onDismiss() {
        if (isShowing()) {
            dismiss();
        }
    }
}
