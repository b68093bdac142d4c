/*
 * Serializable login outcome that bundles a user id, a user level, an insurance type code and
 * name, a ComMemberInfo from the account package, and the token set as a nested LoginData.
 */
package com.neusoft.gopaynt.function.account.data;

import com.neusoft.gopaynt.account.data.ComMemberInfo;
import java.io.Serializable;

/**
 * 登录结果
 */
public class LoginResponseData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String userLevel;
    private String siTypeCode;
    private String siTypeName;
    /**
     * The type comes from com.neusoft.gopaynt.account.data, a different package from this one; the
     * field is null until set.
     */
    private ComMemberInfo comMemberInfo;
    /**
     * Reaching the user takes getLoginData().getUser(), and either step may return null if it was
     * not set, so both need checking.
     */
    private LoginData loginData;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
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

    public ComMemberInfo getComMemberInfo() {
        return comMemberInfo;
    }

    public void setComMemberInfo(ComMemberInfo comMemberInfo) {
        this.comMemberInfo = comMemberInfo;
    }

    public LoginData getLoginData() {
        return loginData;
    }

    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }
}
