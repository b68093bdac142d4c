/*
 * Serializable request body for submitting feedback: a city id, the feedback content, a contact
 * phone and the app version. serialVersionUID is fixed so that serialized instances stay
 * compatible while the fields are unchanged.
 */
package com.neusoft.gopaynt.aboutus.data;

import java.io.Serializable;

/**
 * 意见反馈
 */
public class FeebackRequestData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so an unset city stays null instead of 0.
     */
    private Long cityid;
    private String content;
    private String phone;
    private String version;

    public Long getCityid() {
        return cityid;
    }

    public void setCityid(Long cityid) {
        this.cityid = cityid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
