// Stand-in for the Alipay identity-verification SDK (interfaces.ICallback): receives the result map.
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface ICallback {
    void onResponse(Map<String, String> response);
}
