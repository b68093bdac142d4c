/*
 * A modal input dialog with two modes chosen by isPassWord: a meeting password or a host code,
 * each with its own title, hint, button text and error text. OK is disabled while the field is
 * empty. Tapping OK passes the trimmed text to IDialogResult, except for empty input or a fast
 * repeated tap, and cancel dismisses the dialog. show(boolean) disables OK, can show the error and
 * refill the field from CallController, and then shows the dialog. On dismiss the field is cleared
 * and a toast is dismissed 200 ms later through mHandler.
 */
package com.cynonex.xmeeting.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.manager.CallController;
import com.cynonex.xmeeting.common.ToastUtil;
import com.cynonex.xmeeting.common.ActivityToastHelper;

public class InputDialog extends Dialog implements android.view.View.OnClickListener {
    private Button mOKButton;
    private IDialogResult mDialogResult;
    private Activity mActivity;
    private EditText mEditText;
    /**
     * Sets the mode and also chooses which CallController value setError reads.
     */
    private boolean mIsPassWord;

    public InputDialog(Activity activity, boolean isPassWord, IDialogResult dialogResult) {
        super(activity, R.style.input_dialog);
        mDialogResult = dialogResult;
        mActivity = activity;
        mIsPassWord = isPassWord;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_input_password);
        mEditText = (EditText) findViewById(R.id.input_dialog_password);

        Button cancelButton = (Button) findViewById(R.id.input_dialog_bt_cancel);
        mOKButton = (Button) findViewById(R.id.input_dialog_bt_ok);
        mOKButton.setText(isPassWord ? R.string.ok : R.string.submit);

        TextView title = (TextView) findViewById(R.id.input_dialog_title);
        title.setText(isPassWord ? R.string.input_dialog_title : R.string.input_host_code);
        mError = (TextView) findViewById(R.id.dialog_custom);
        mError.setText(isPassWord ? R.string.password_error : R.string.host_code_input_error);
        mEditText.setHint(isPassWord ? R.string.password : R.string.input_host_code);

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This check does not trim, so whitespace enables OK; onClick then applies a
                // trimmed check and shows a toast instead.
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
                // Clearing the field triggers the watcher, which disables OK for the next showing.
                mEditText.setText("");

                // mHandler is a field initializer, so it already exists when this listener runs.
                mHandler.sendEmptyMessageDelayed(0, 200);
            }
        });
    }

    /**
     * Disables OK until the user types; show(boolean) calls this first.
     */
    public void setOKButton() {
        mOKButton.setClickable(false);
        mOKButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.input_dialog_bt_ok) {
            String pwd = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                ToastUtil.showToast(R.string.input_null, getContext());
                return;
            }

            // A repeated tap inside the fast-click window is dropped without any feedback.
            if (ActivityToastHelper.isFastClick()) {
                return;
            }

            // The dialog stays open; the callback decides what happens next, for example calling
            // setError.
            mDialogResult.OnOkBtnClick(pwd);
        } else if (v.getId() == R.id.input_dialog_bt_cancel) {
            dismiss();
        }
    }

    public interface IDialogResult {
        void OnOkBtnClick(String psw);
    }

    @Override
    public void dismiss() {
        // Calling dismiss on a dialog that is not showing does nothing.
        if (isShowing()) {
            super.dismiss();
        }

    }

    private TextView mError;

    public void setError(boolean isError) {

        // Password mode reads getPassword and host-code mode reads getHostCode; both calls go
        // through a context from this dialog.
        String password = mIsPassWord ? CallController.getInstance(mActivity).getPassword()
                : CallController.getInstance(getContext()).getHostCode();
        // The field is refilled only on error with a non-empty stored value, and the cursor is
        // moved to the end. The setText call fires the watcher, which enables OK.
        if (isError && !TextUtils.isEmpty(password)) {
            mEditText.setText(password);
            Editable editable = mEditText.getText();
            Selection.setSelection(editable, editable.length());
        }
        // INVISIBLE keeps the error line's space so the layout does not jump.
        mError.setVisibility(isError ? View.VISIBLE : View.INVISIBLE);
    }

    public void show(boolean showError) {
        // setOKButton must run before setError: if the order were reversed, a refilled field would
        // be left with OK disabled.
        setOKButton();
        setError(showError);
        show();
    }

    /**
     * Runs on the looper of the thread that created the dialog; only what = 0 is handled.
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
