// Stand-in for the hyy JsBridge (com.hyy.jsbridge.HyyDefaultHandler): answers messages sent without
// a handler name, as the JsBridge library it derives from does.
package com.hyy.jsbridge;

public class HyyDefaultHandler implements HyyBridgeHandler {
    @Override
    public void handler(String data, HyyCallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
