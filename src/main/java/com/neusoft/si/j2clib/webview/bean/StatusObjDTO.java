/*
 * Holds a status code and error message for a page request and turns them into a JSON string.
 */
package com.neusoft.si.j2clib.webview.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 通用请求的状态, 以 json 字面量 {"code":..,"errormsg":".."} 传给 js
 */
public class StatusObjDTO {

    private int code;

    private String errormsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    /**
     * Built with fastjson, so an errormsg of "x" and code 0 give {"code":0,"errormsg":"x"}.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("errormsg", errormsg);
        return json.toJSONString();
    }
}
