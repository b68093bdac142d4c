// Stand-in for the CMB pay SDK (cmbapi.CMBApiFactory): sendReq opens the CMB app ("cmb.pb") with the
// jump URL when it is installed, else the H5 URL in a browser, both for a result. handleIntent
// reports the answer found in the returned intent (EXTRA_RESP_CODE / EXTRA_RESP_MSG); coming back
// with no intent counts as cancelled. Nothing here ever reports a payment on its own.
package cmbapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class CMBApiFactory {
    public static final String CMB_PACKAGE = "cmb.pb";
    public static final int REQUEST_CODE = 0x434d;

    public static CMBApi createCMBAPI(Activity activity, String appId) {
        return new Api(activity, appId);
    }

    static class Api implements CMBApi {
        private final Activity activity;
        private final String appId;
        private boolean waiting;

        Api(Activity activity, String appId) {
            this.activity = activity;
            this.appId = appId;
        }

        @Override
        public boolean isCMBAppInstalled() {
            try {
                activity.getPackageManager().getPackageInfo(CMB_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void sendReq(CMBRequest request) {
            boolean app = isCMBAppInstalled() && request.mCMBJumpUrl != null && !request.mCMBJumpUrl.isEmpty();
            String url = app ? request.mCMBJumpUrl : request.mH5Url;
            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("mCMBJumpUrl and mH5Url are both empty");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (app) {
                intent.setPackage(CMB_PACKAGE);
            }
            intent.putExtra("appId", appId);
            intent.putExtra("requestData", request.mRequestData);
            intent.putExtra("method", request.mMethod);
            try {
                activity.startActivityForResult(intent, REQUEST_CODE);
                waiting = true;
            } catch (ActivityNotFoundException e) {
                throw new IllegalArgumentException("no app can open " + url, e);
            }
        }

        @Override
        public boolean handleIntent(Intent intent, CMBEventHandler handler) {
            if (intent != null && intent.hasExtra(EXTRA_RESP_CODE)) {
                waiting = false;
                handler.onResp(new CMBResponse(intent.getIntExtra(EXTRA_RESP_CODE, RESP_CANCELLED),
                        intent.getStringExtra(EXTRA_RESP_MSG)));
                return true;
            }
            if (intent == null && waiting) {
                waiting = false;
                handler.onResp(new CMBResponse(RESP_CANCELLED, "用户取消支付"));
                return true;
            }
            return false;
        }
    }
}
