/*
 * Plain data holder for a check response, carrying a type and a face token through getters and
 * setters.
 */
package com.neusoft.sdk.bean;

public class CheckResp {

    private String type;
    private String face_token;

    public String getFace_token() {
        return face_token;
    }

    public void setFace_token(String face_token) {
        this.face_token = face_token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
