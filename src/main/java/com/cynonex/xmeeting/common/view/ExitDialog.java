/*
 * A confirmation dialog whose OK and cancel actions come from the caller. finishActivity controls
 * both back-key cancelling and touch-outside cancelling. The setters return this so texts can be
 * chained before show. With no cancel listener, cancel just closes the dialog. setDismissListener
 * adds a callback that stops video through VideoController however the dialog is closed.
 */
package com.cynonex.xmeeting.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.video.VideoController;

public class ExitDialog extends Dialog {

    private Button mCancelButton;
    private Button mOKButton;
    private TextView mContentView;

    public ExitDialog(Context context, android.view.View.OnClickListener okListner,
            android.view.View.OnClickListener cancelListner, boolean finishActivity) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When finishActivity is false, only the two buttons can close the dialog.
        setCanceledOnTouchOutside(finishActivity);
        setCancelable(finishActivity);
        setContentView(R.layout.dialog_exit);
        mCancelButton = (Button) findViewById(R.id.input_dialog_bt_cancel);
        mOKButton = (Button) findViewById(R.id.input_dialog_bt_ok);
        mContentView = (TextView) findViewById(R.id.input_dialog_title);
        mOKButton.setOnClickListener(okListner);        //确定关闭
        // mCancelListner is already set here because field initializers run before the rest of the
        // constructor body, so the null fallback is never null.
        mCancelButton.setOnClickListener( cancelListner == null? mCancelListner:cancelListner);
    }

    public ExitDialog setContent(int content) {
        mContentView.setText(content);
        return this;
    }
    
    public ExitDialog setContent(String content) {
        mContentView.setText(content);
        return this;
    }

    public ExitDialog setCancel(int cancel) {
        mCancelButton.setText(cancel);
        return this;
    }

    public ExitDialog setOK(int ok) {
        mOKButton.setText(ok);
        return this;
    }

    /**
     * A plain method and not the DialogInterface callback; it dismisses only while the dialog is
     * showing, so extra calls do nothing.
     */
    public void onDismiss(){
        if (isShowing()) {
            dismiss();
        }
    }

    private View.OnClickListener mCancelListner = new View.OnClickListener() {
        public void onClick(View v) {
            onDismiss();
        }
    };
    
    
    /**
     * A Dialog keeps a single dismiss listener, so this replaces any earlier one. After this,
     * stopVideo runs for the buttons, back and outside touches alike.
     */
    public ExitDialog setDismissListener(){
        
        this.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                VideoController.getInstance().stopVideo();
                
            }
        });
        return this;
    }
    
}
