/*
 * A modal loading dialog that cannot be dismissed by touching outside it. showLoading sets the
 * message, and only shows the dialog when it is hidden and its owner is not a finishing Activity.
 * hideLoading dismisses it only while it is showing.
 */
package com.neusoft.gopaynt.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.neusoft.gopaynt.R;

/**
 * 网络请求时的加载框：showLoading(提示文字，null 用默认文字)、hideLoading、isShow
 */
public class DrugLoadingDialog extends Dialog {

    private static final String DEFAULT_MSG = "加载中…";

    private final Context owner;

    public DrugLoadingDialog(Context context) {
        super(context);
        // The context is kept so that showLoading can check whether an owning Activity is
        // finishing.
        owner = context;
        setContentView(R.layout.core_loading_dialog);
        setCanceledOnTouchOutside(false);
    }

    public static DrugLoadingDialog createProgrssDialog(Context context) {
        return new DrugLoadingDialog(context);
    }

    public void showLoading(String msg) {
        ((TextView) findViewById(R.id.textViewLoading)).setText(msg == null ? DEFAULT_MSG : msg);
        // Showing a dialog on a finishing Activity's window would fail, so the show is skipped.
        if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
            return;
        }
        // Repeated calls only change the text. The dialog is not shown twice.
        if (!isShowing()) {
            show();
        }
    }

    public void hideLoading() {
        if (isShowing()) {
            dismiss();
        }
    }

    public boolean isShow() {
        return isShowing();
    }
}
