/*
 * Progress dialog with a default loading message that cannot be dismissed by back or an outside
 * tap.
 */
package com.neusoft.sdk.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 人脸 SDK 的等待对话框: 不可被点击外部取消
 */
public class CustomPD extends ProgressDialog {

    public CustomPD(Context context, int theme) {
        super(context, theme);
        setMessage("加载中...");
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
