package com.neusoft.commpay.base.custom.ui.dialog;

import android.content.Context;

/**
 * 等待对话框, 与 lvrip base 的 CustomPD 同一份
 */
public class CustomPD extends com.neusoft.si.lib.lvrip.base.view.ui.dialog.CustomPD {

    /**
     * Only the Context constructor is passed through to the superclass.
     */
    public CustomPD(Context context) {
        super(context);
    }
}
