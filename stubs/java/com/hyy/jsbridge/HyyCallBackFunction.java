// Stand-in for the hyy JsBridge (com.hyy.jsbridge.HyyCallBackFunction): sends an answer back to the page.
package com.hyy.jsbridge;

public interface HyyCallBackFunction {
    void onCallBack(String data);
}
