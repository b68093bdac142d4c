/*
 * Static builders for common dialogs. The password dialog wraps a PayPwdEditText in an AlertDialog
 * that has one negative button, and it is returned without being shown, so the caller must call
 * show().
 */
package com.neusoft.commpay.base.custom.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.neusoft.commpay.base.custom.ui.widget.PayPwdEditText;

/**
 * 常用对话框
 */
public class BaseDialogFactory {

    /**
     * 安全密码输入对话框: 输满密码时回调 finishListener
     *
     * @param title          标题
     * @param cancelText     取消按钮文字
     * @param cancelListener 取消按钮事件
     * @param finishListener 密码输入完成事件
     * @param cancelable     能否用返回键/点击外部取消
     * @param showKeyboard   显示时是否弹出软键盘
     */
    public static Dialog genSafePwdDialog(Context context, String title, String cancelText,
                                          DialogInterface.OnClickListener cancelListener,
                                          PayPwdEditText.OnTextFinishListener finishListener,
                                          boolean cancelable, boolean showKeyboard) {
        PayPwdEditText pwdEditText = new PayPwdEditText(context);
        // The finish listener is attached here, so it fires when the sixth digit (the default
        // length) is entered; this code never dismisses the dialog on finish.
        pwdEditText.setOnTextFinishListener(finishListener);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(pwdEditText)
                .setNegativeButton(cancelText, cancelListener)
                .create();
        dialog.setCancelable(cancelable);
        // The same flag governs both the back key and touches outside the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
        if (showKeyboard && dialog.getWindow() != null) {
            pwdEditText.requestFocus();
            // Focus is requested first so the always-visible soft input mode has a field to open
            // the keyboard for; this step is skipped when the dialog has no window.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        return dialog;
    }
}
