/*
 * Callback contract for a face comparison: success with the comparison response, failure with a
 * string, or cancellation.
 */
package com.neusoft.sdk.manager;

import com.neusoft.sdk.bean.CompareResp;

public abstract class CommSiFaceAgent {

    public abstract void onSuccess(CompareResp response);

    public abstract void onFail(String response);

    public abstract void onCancel();
}
