/*
 * Holds the server's standard envelope of a code, a message and typed data. Properties it does not
 * know are ignored when it is deserialized.
 */
package com.neusoft.si.base.net.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 服务器统一返回的信息包: infocode 为 "0" 表示成功, data 为业务数据, infomessage 为提示信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JInfo<T> {

    public static final String CODE_FINE = "0";

    private String infocode;

    private String infomessage;

    private T data;

    public boolean fine() {
        // Calling equals on the constant keeps this null-safe; a missing infocode counts as not
        // fine.
        return CODE_FINE.equals(infocode);
    }

    public T fetchData() {
        return data;
    }

    public String getInfocode() {
        return infocode;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    public String getInfomessage() {
        return infomessage;
    }

    public void setInfomessage(String infomessage) {
        this.infomessage = infomessage;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
