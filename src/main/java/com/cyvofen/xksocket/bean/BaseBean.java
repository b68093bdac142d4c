package com.cyvofen.xksocket.bean;

import com.google.gson.Gson;

/**
 * Common reply of the signalling server: a result code ("0" is success) and a message.
 */
public class BaseBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Gson writes the fields as they are, so renaming code or msg changes the JSON keys.
        return new Gson().toJson(this);
    }
}
