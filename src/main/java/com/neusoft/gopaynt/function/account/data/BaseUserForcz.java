/*
 * Serializable profile of a user from the unified authentication platform. It holds the user type,
 * avatar address, real-name flag, organization, main company number, and a list of linked people
 * described by BaseUserForczPerson.
 */
package com.neusoft.gopaynt.function.account.data;

import java.io.Serializable;
import java.util.List;

/**
 * 统一认证平台的用户信息
 */
public class BaseUserForcz implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userType;
    private String headImgUrl;
    /**
     * Boxed Boolean, so it has three states and null means unset. Unboxing it into a boolean while
     * it is null throws NullPointerException.
     */
    private Boolean hasRealNameAuth;
    private String organization;
    private String mainCompanyNumber;
    /**
     * The setter keeps the caller's list and the getter returns that same list, so a change made
     * through either is shared. The field is null until set.
     */
    private List<BaseUserForczPerson> associatedPersons;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public Boolean getHasRealNameAuth() {
        return hasRealNameAuth;
    }

    public void setHasRealNameAuth(Boolean hasRealNameAuth) {
        this.hasRealNameAuth = hasRealNameAuth;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getMainCompanyNumber() {
        return mainCompanyNumber;
    }

    public void setMainCompanyNumber(String mainCompanyNumber) {
        this.mainCompanyNumber = mainCompanyNumber;
    }

    public List<BaseUserForczPerson> getAssociatedPersons() {
        return associatedPersons;
    }

    public void setAssociatedPersons(List<BaseUserForczPerson> associatedPersons) {
        this.associatedPersons = associatedPersons;
    }
}
