/*
 * Collects an address to invite in a modal dialog. OK is disabled while the field is empty.
 * Tapping OK passes the trimmed text to IDialogInviteResult unless it is empty or a fast repeated
 * tap, and cancel dismisses. Dismissal clears the field and dismisses the activity's toast 200 ms
 * later. Unlike InputDialog, it has no error line and no show variant.
 */
package com.cynonex.xmeeting.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.common.ToastUtil;
import com.cynonex.xmeeting.common.ActivityToastHelper;

@SuppressLint("ResourceAsColor") public class InviteUserDialog extends Dialog implements View.OnClickListener {
    private Button mOKButton;
    private IDialogInviteResult mDialogResult;
    private Activity mActivity;
    private EditText mEditText;

    public InviteUserDialog(Activity activity, IDialogInviteResult dialogResult) {
        super(activity, R.style.input_dialog);
        mDialogResult = dialogResult;
        mActivity = activity;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_invite_user);
        mEditText = (EditText) findViewById(R.id.invite_user_password);
        Button cancelButton = (Button) findViewById(R.id.invite_user_bt_cancel);
        mOKButton = (Button) findViewById(R.id.invite_user_bt_ok);

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The empty check is untrimmed, so spaces alone enable OK; onClick rejects them
                // after trimming.
                boolean isEmpty = TextUtils.isEmpty(s);
                mOKButton.setClickable(!isEmpty);
                mOKButton.setEnabled(!isEmpty);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancelButton.setOnClickListener(this);
        mOKButton.setOnClickListener(this);

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field fires the watcher, which disables OK again.
                mEditText.setText("");

                mHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
    }

    /**
     * Callers use this to disable OK before showing the dialog again.
     */
    public void setOKButton() {
        mOKButton.setClickable(false);
        mOKButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.invite_user_bt_ok) {
            // pwd holds whatever was typed, trimmed, and is passed on as the address.
            String pwd = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                ToastUtil.showToast(R.string.input_null, getContext());
                return;
            }

            // Fast repeated taps are dropped without feedback.
            if (ActivityToastHelper.isFastClick()) {
                return;
            }

            // The dialog is not dismissed here; the callback decides.
            mDialogResult.OnOkBtnClick(pwd);
        } else if (v.getId() == R.id.invite_user_bt_cancel) {
            dismiss();
        }
    }

    public interface IDialogInviteResult {
        void OnOkBtnClick(String address);
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing.
        if (isShowing()) {
            super.dismiss();
        }

    }

    /**
     * Posts to the looper of the creating thread; only what = 0 dismisses the toast.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:
                ActivityToastHelper.dismissToast(mActivity);
                break;

            default:
                break;
            }
        };
    };

}
