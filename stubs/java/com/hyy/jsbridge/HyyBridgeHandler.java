// Stand-in for the hyy JsBridge (com.hyy.jsbridge.HyyBridgeHandler): a native method the page can call.
package com.hyy.jsbridge;

public interface HyyBridgeHandler {
    void handler(String data, HyyCallBackFunction function);
}
