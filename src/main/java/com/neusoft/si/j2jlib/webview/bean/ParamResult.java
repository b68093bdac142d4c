/*
 * Holds the single string the page sends as {"param": ...}.
 */
package com.neusoft.si.j2jlib.webview.bean;

/**
 * H5 传来的单参数: {"param": "..."}
 */
public class ParamResult {

    private String param;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
