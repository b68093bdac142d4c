/*
 * Bean for one insured person, used as request body and response type by the list, add, auth and
 * authByBank calls of InsuranceNetOperate. The auth fragments write into it through setPersonInfo:
 * the personal-number form fills personNo, and the bank form fills bankNo, bankPhone and
 * smsVeriCode. Primitive fields default to false or 0 when unset, and all others to null.
 */
package com.neusoft.gopaynt.insurance.data;

import java.io.Serializable;

/**
 * 参保人信息（本人或家属）：relation 为 PersonRelation 的序号字符串，auth 表示已认证，sitype 表示已选择险种
 */
public class PersonInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String idCardNo;
    private String personNo;
    private String phone;
    /**
     * Holds an ordinal as text, e.g. PersonRelation.spouse is stored as "1";
     * PersonRelation.valueOf would not accept it.
     */
    private String relation;
    /**
     * Defaults to false, so a person is not the default one until set.
     */
    private boolean def;
    /**
     * Both default to false, so an entity built on the client starts as not authenticated and with
     * no type chosen.
     */
    private boolean auth;
    private boolean sitype;
    /**
     * Code and display name are separate strings, and nothing here keeps them matching.
     */
    private String siTypeCode;
    private String siTypeName;
    private String authChannel;
    private String sex;
    /**
     * An int, so an unknown age reads as 0 rather than null; birthday is a separate string with no
     * link to it.
     */
    private int age;
    private String birthday;
    private String account;
    private String mgwId;
    private String bankNo;
    /**
     * Filled by InsuranceAuth320400001FragmentBank.setPersonInfo as trimmed text, an empty string
     * when that form has no view.
     */
    private String bankPhone;
    private String siNo;
    private String smsVeriCode;
    /**
     * An int, unlike the string city id used elsewhere; unset reads as 0.
     */
    private int cityId;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getPersonNo() {
        return personNo;
    }

    public void setPersonNo(String personNo) {
        this.personNo = personNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public boolean isDef() {
        return def;
    }

    public void setDef(boolean def) {
        this.def = def;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public boolean isSitype() {
        return sitype;
    }

    public void setSitype(boolean sitype) {
        this.sitype = sitype;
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

    public String getAuthChannel() {
        return authChannel;
    }

    public void setAuthChannel(String authChannel) {
        this.authChannel = authChannel;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMgwId() {
        return mgwId;
    }

    public void setMgwId(String mgwId) {
        this.mgwId = mgwId;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getBankPhone() {
        return bankPhone;
    }

    public void setBankPhone(String bankPhone) {
        this.bankPhone = bankPhone;
    }
    public String getSiNo() {
        return siNo;
    }

    public void setSiNo(String siNo) {
        this.siNo = siNo;
    }

    public String getSmsVeriCode() {
        return smsVeriCode;
    }

    public void setSmsVeriCode(String smsVeriCode) {
        this.smsVeriCode = smsVeriCode;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
