/*
 * Serializable bean for an existence-check reply; its accessors only read and write the fields
 * with no checks, and until set both flags are false and res is null.
 */
package com.neusoft.si.facescan.bean;

/**
 * 是否存在接口的返回: res 为 PASS 表示查询成功, exist 表示已存在, test 表示测试账号
 */
public class ResultDTO implements java.io.Serializable {

    private String res;

    private boolean exist;

    private boolean test;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }
}
