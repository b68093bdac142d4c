// Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeHandler): a native method the page can call.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
