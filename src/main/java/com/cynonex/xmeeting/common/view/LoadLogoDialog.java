/*
 * A loading dialog that ignores back presses and outside touches, so only code can close it
 * through dismiss, which does nothing unless the dialog is showing.
 */
package com.cynonex.xmeeting.common.view;

import android.app.Dialog;
import android.content.Context;

import com.cynonex.xmeeting.R;

public class LoadLogoDialog extends Dialog{

    public LoadLogoDialog(Context context) {
        super(context, R.style.loading);
        this.getWindow().getAttributes();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.diloag_loading);
    }
    
    @Override
    public void dismiss() {
        if(isShowing()){
            super.dismiss();
        }
    }
}
