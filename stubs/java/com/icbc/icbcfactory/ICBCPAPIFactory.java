// Stand-in for the ICBC pay SDK (com.icbc.icbcfactory.ICBCPAPIFactory): sendReq hands the order to
// the ICBC client app ("com.icbc") when it is installed; without it nothing is paid. The last
// request is kept for inspection. Nothing here reports a payment.
package com.icbc.icbcfactory;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.icbc.paysdk.model.PayReq;

public class ICBCPAPIFactory {
    public static final String ICBC_PACKAGE = "com.icbc";
    private static volatile PayReq lastRequest;
    private ICBCAPI api;

    public static PayReq getLastRequest() {
        return lastRequest;
    }

    public ICBCAPI createICBCAPI(Context context) {
        api = new ICBCAPI();
        return api;
    }

    public void releaseICBCAPI(Context context) {
        api = null;
    }

    public static class ICBCAPI {
        /** Returns whether the ICBC client was opened. */
        public boolean sendReq(Context context, PayReq req) {
            lastRequest = req;
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(ICBC_PACKAGE);
            if (intent == null) {
                return false;
            }
            intent.putExtra("interfaceName", req.getInterfaceName());
            intent.putExtra("interfaceVersion", req.getInterfaceVersion());
            intent.putExtra("tranData", req.getTranData());
            intent.putExtra("merSignMsg", req.getMerSignMsg());
            intent.putExtra("merCert", req.getMerCert());
            intent.putExtra("clientType", req.getClientType());
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
