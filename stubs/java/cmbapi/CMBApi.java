// Stand-in for the CMB pay SDK (cmbapi.CMBApi).
package cmbapi;

import android.content.Intent;

public interface CMBApi {
    /** Intent extras in which the CMB app (or its H5 page) hands back its answer. */
    String EXTRA_RESP_CODE = "cmb_resp_code";
    String EXTRA_RESP_MSG = "cmb_resp_msg";
    /** Answer code when the user came back without paying. */
    int RESP_CANCELLED = 8;

    boolean handleIntent(Intent intent, CMBEventHandler handler);

    void sendReq(CMBRequest request);

    boolean isCMBAppInstalled();
}
