/*
 * Shows a titleless alert telling the user a permission is needed. Its single button closes the
 * dialog and opens this app's page in the system settings, where the user can grant the
 * permission. Touching outside the dialog also cancels it.
 */
package com.cynonex.xmeeting.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cynonex.xmeeting.R;

public class PermissionDialog extends Dialog {

    private TextView mContent;
    private Button mOKButton;

    public PermissionDialog(Context context) {
        super(context, R.style.alert);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_error_toast);

        mContent = (TextView) findViewById(R.id.dialog_toast_content);
        mOKButton = (Button) findViewById(R.id.dialog_toast_btn_ok);

        mOKButton.setText(R.string.continue_text);
        mContent.setText(R.string.promt_permission);
        mOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The settings action opens the details page of the package named in a
                // "package:<name>" URI, so the page shown is the one for this app.
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                context.startActivity(intent);
            }
        });
    }
}
