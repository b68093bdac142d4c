/*
 * Plain serializable bean for the logged-in person's profile, paired with a token in
 * PersonInfoBase. Every field has a getter and setter and no logic, so JSON mapping and Java
 * serialization work through these accessors and fields alone. The two nested classes describe the
 * associated-person and family entries held in its lists.
 */
package com.neusoft.gopaynt.jtcweb.data;

import java.io.Serializable;
import java.util.List;

/**
 * 登录人员信息，以 JSON 形式交给 H5 页面（J2C token）。
 */
public class PersonInfo implements Serializable {

    private String account;
    private String name;
    private String email;
    private String mobile;
    private String idNumber;
    private String userType;
    private String headImgUrl;
    /**
     * Kept as a string, not a boolean, so callers compare the text value rather than test a flag.
     */
    private String hasRealNameAuth;
    private String organization;
    private String mainCompanyNumber;
    /**
     * The field and its accessors keep the underscore, so bean-based JSON mapping uses the key
     * token_type as written; renaming the accessors changes the key.
     */
    private String token_type;
    /**
     * Lists are null until set; nothing here creates empty ones.
     */
    private List<AssociatedPerson> associatedPersons;
    /**
     * Elements are untyped Object values, so callers must check or cast what they get back; for
     * Java serialization each element must itself be serializable.
     */
    private List<Object> associatedCompanys;
    private List<Object> apps;
    /**
     * The nested entry classes implement Serializable as well; without that, serializing a
     * PersonInfo whose lists hold entries would throw NotSerializableException.
     */
    private List<FamilyExpand> familyexpand;

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getIdNumber() { return idNumber; }
    public void setIdNumber(String idNumber) { this.idNumber = idNumber; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public String getHeadImgUrl() { return headImgUrl; }
    public void setHeadImgUrl(String headImgUrl) { this.headImgUrl = headImgUrl; }
    public String getHasRealNameAuth() { return hasRealNameAuth; }
    public void setHasRealNameAuth(String hasRealNameAuth) { this.hasRealNameAuth = hasRealNameAuth; }
    public String getOrganization() { return organization; }
    public void setOrganization(String organization) { this.organization = organization; }
    public String getMainCompanyNumber() { return mainCompanyNumber; }
    public void setMainCompanyNumber(String mainCompanyNumber) { this.mainCompanyNumber = mainCompanyNumber; }
    public String getToken_type() { return token_type; }
    public void setToken_type(String token_type) { this.token_type = token_type; }
    public List<AssociatedPerson> getAssociatedPersons() { return associatedPersons; }
    public void setAssociatedPersons(List<AssociatedPerson> associatedPersons) { this.associatedPersons = associatedPersons; }
    public List<Object> getAssociatedCompanys() { return associatedCompanys; }
    public void setAssociatedCompanys(List<Object> associatedCompanys) { this.associatedCompanys = associatedCompanys; }
    public List<Object> getApps() { return apps; }
    public void setApps(List<Object> apps) { this.apps = apps; }
    public List<FamilyExpand> getFamilyexpand() { return familyexpand; }
    public void setFamilyexpand(List<FamilyExpand> familyexpand) { this.familyexpand = familyexpand; }

    /** 关联人员（本人） */
    public static class AssociatedPerson implements Serializable {
        /**
         * A boxed Long, so a missing id stays null instead of zero.
         */
        private Long id;
        private String name;
        private String personNumber;

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPersonNumber() { return personNumber; }
        public void setPersonNumber(String personNumber) { this.personNumber = personNumber; }
    }

    /** 家庭扩展信息 */
    public static class FamilyExpand implements Serializable {
        /**
         * All four values are strings, including authLevel, so any level comparison is done on
         * text.
         */
        private String aid;
        private String idCardNo;
        private String personNo;
        private String authLevel;

        public String getAid() { return aid; }
        public void setAid(String aid) { this.aid = aid; }
        public String getIdCardNo() { return idCardNo; }
        public void setIdCardNo(String idCardNo) { this.idCardNo = idCardNo; }
        public String getPersonNo() { return personNo; }
        public void setPersonNo(String personNo) { this.personNo = personNo; }
        public String getAuthLevel() { return authLevel; }
        public void setAuthLevel(String authLevel) { this.authLevel = authLevel; }
    }
}
