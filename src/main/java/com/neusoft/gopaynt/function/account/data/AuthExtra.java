/*
 * Serializable pair of an insurance type code and its name.
 */
package com.neusoft.gopaynt.function.account.data;

import java.io.Serializable;

/**
 * 登录用户的险种（编码与名称）
 */
public class AuthExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    private String siTypeCode;
    private String siTypeName;

    /**
     * Having both constructors lets the object be built empty and filled through setters, or built
     * with both values at once; the empty one leaves both fields null.
     */
    public AuthExtra() {
    }

    public AuthExtra(String siTypeCode, String siTypeName) {
        this.siTypeCode = siTypeCode;
        this.siTypeName = siTypeName;
    }

    public String getSiTypeCode() {
        return siTypeCode;
    }

    public void setSiTypeCode(String siTypeCode) {
        this.siTypeCode = siTypeCode;
    }

    public String getSiTypeName() {
        return siTypeName;
    }

    public void setSiTypeName(String siTypeName) {
        this.siTypeName = siTypeName;
    }
}
