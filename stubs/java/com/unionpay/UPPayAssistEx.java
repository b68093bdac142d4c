// Stand-in for the UnionPay payment plugin (com.unionpay.UPPayAssistEx): startPay opens the plugin
// app ("com.unionpay.uppay") for a result when it is installed, else returns -1 (not installed);
// the plugin itself answers with the extra "pay_result" (success/fail/cancel). Nothing here reports
// a payment on its own. installUPPayPlugin opens the plugin's store page.
package com.unionpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class UPPayAssistEx {
    public static final String PLUGIN_PACKAGE = "com.unionpay.uppay";
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;
    public static final int REQUEST_CODE = 10;

    public static int startPay(Context context, String spId, String sysProvider, String tn, String serverMode) {
        try {
            context.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return PLUGIN_NOT_FOUND;
        }
        Intent intent = new Intent();
        intent.setClassName(PLUGIN_PACKAGE, PLUGIN_PACKAGE + ".PayActivity");
        intent.putExtra("paydata", tn);
        intent.putExtra("mode", serverMode);
        intent.putExtra("spId", spId);
        intent.putExtra("sysProvider", sysProvider);
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (ActivityNotFoundException e) {
            return PLUGIN_NOT_FOUND;
        }
        return PLUGIN_VALID;
    }

    public static void installUPPayPlugin(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PLUGIN_PACKAGE));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no app store on this device
        }
    }
}
