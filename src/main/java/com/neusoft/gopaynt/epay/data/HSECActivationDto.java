/*
 * Serializable holder for the three string values of an activation request: person id, phone and
 * face photo id. Each field stays null until its setter is called, and nothing here validates
 * them.
 */
package com.neusoft.gopaynt.epay.data;

import java.io.Serializable;

/**
 * 医保电子凭证激活请求
 */
public class HSECActivationDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String personId;
    private String phone;
    private String facePhotoId;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFacePhotoId() {
        return facePhotoId;
    }

    public void setFacePhotoId(String facePhotoId) {
        this.facePhotoId = facePhotoId;
    }
}
