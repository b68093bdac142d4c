/*
 * Bean for changing a person's basic data, whose body InsuranceNetOperate.updateInsurance sends.
 * id selects the record; sex, birthday, idCardNo, imageUrl and phone are plain strings with no
 * format checks here, and each is null until set.
 */
package com.neusoft.gopaynt.insurance.data;

import java.io.Serializable;

/**
 * 修改参保人基本信息（只带要修改的字段）
 */
public class ModifyPersonInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The only field that names the record rather than changing it; the other fields are data to
     * write.
     */
    private String id;
    private String sex;
    private String birthday;
    private String idCardNo;
    private String imageUrl;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
