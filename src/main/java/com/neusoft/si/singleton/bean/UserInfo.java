/*
 * Holds one user record as plain string fields that Jackson fills from JSON, or writes back to
 * JSON, by the keys named in each field's annotation. Callers read and change the values through
 * matching getters and setters. Nothing is checked or computed. Because the class is Serializable
 * and every field is a String, a whole instance can also go through Java object serialization. The
 * toString method prints only part of the record.
 */
package com.neusoft.si.singleton.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * Each key matches its field name, so the annotation keeps the JSON key fixed even if the
     * field is renamed. Jackson can bind to these private fields directly through the annotation,
     * without relying on the setters.
     */
    @JsonProperty("cname")
    private String cname;
    @JsonProperty("idno")
    private String idno;
    @JsonProperty("idtype")
    private String idtype;
    @JsonProperty("bac061")
    private String bac061;
    @JsonProperty("aae140")
    private String aae140;
    @JsonProperty("aaa027")
    private String aaa027;
    @JsonProperty("aab034")
    private String aab034;
    @JsonProperty("aae003")
    private String aae003;
    @JsonProperty("aae008")
    private String aae008;
    @JsonProperty("aae180")
    private String aae180;
    @JsonProperty("aae200")
    private String aae200;
    @JsonProperty("aab004")
    private String aab004;
    @JsonProperty("aae240")
    private String aae240;
    /**
     * Unlike the fields declared above it, this field and the ones from here to the end are not
     * printed by toString.
     */
    @JsonProperty("message")
    private String message;
    /**
     * The seven annotated fields from here down are settable and readable like the others, but
     * toString leaves them out.
     */
    @JsonProperty("aac001")
    private String aac001;
    @JsonProperty("aac008")
    private String aac008;
    @JsonProperty("aac009")
    private String aac009;
    @JsonProperty("aac010")
    private String aac010;
    @JsonProperty("aac011")
    private String aac011;
    @JsonProperty("aac012")
    private String aac012;
    @JsonProperty("aac084")
    private String aac084;
    @JsonProperty("aac085")
    private String aac085;

    /**
     * Every getter returns its field as stored, with no default or trimming. A key missing from
     * the input JSON leaves its field null, and the getter returns that null.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Setters accept any value, including null and the empty string, and overwrite the previous
     * value without checks.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getAac084() {
        return aac084;
    }

    public void setAac084(String aac084) {
        this.aac084 = aac084;
    }

    public String getAac085() {
        return aac085;
    }

    public void setAac085(String aac085) {
        this.aac085 = aac085;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getIdno() {
        return idno;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public String getIdtype() {
        return idtype;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public String getBac061() {
        return bac061;
    }

    public void setBac061(String bac061) {
        this.bac061 = bac061;
    }

    public String getAae140() {
        return aae140;
    }

    public void setAae140(String aae140) {
        this.aae140 = aae140;
    }

    public String getAaa027() {
        return aaa027;
    }

    public void setAaa027(String aaa027) {
        this.aaa027 = aaa027;
    }

    public String getAab034() {
        return aab034;
    }

    public void setAab034(String aab034) {
        this.aab034 = aab034;
    }

    public String getAae003() {
        return aae003;
    }

    public void setAae003(String aae003) {
        this.aae003 = aae003;
    }

    public String getAae008() {
        return aae008;
    }

    public void setAae008(String aae008) {
        this.aae008 = aae008;
    }

    public String getAae180() {
        return aae180;
    }

    public void setAae180(String aae180) {
        this.aae180 = aae180;
    }

    public String getAae200() {
        return aae200;
    }

    public void setAae200(String aae200) {
        this.aae200 = aae200;
    }

    public String getAab004() {
        return aab004;
    }

    public void setAab004(String aab004) {
        this.aab004 = aab004;
    }

    public String getAae240() {
        return aae240;
    }

    public void setAae240(String aae240) {
        this.aae240 = aae240;
    }

    public String getAac001() {
        return aac001;
    }

    public void setAac001(String aac001) {
        this.aac001 = aac001;
    }

    public String getAac008() {
        return aac008;
    }

    public void setAac008(String aac008) {
        this.aac008 = aac008;
    }

    public String getAac009() {
        return aac009;
    }

    public void setAac009(String aac009) {
        this.aac009 = aac009;
    }

    public String getAac010() {
        return aac010;
    }

    public void setAac010(String aac010) {
        this.aac010 = aac010;
    }

    public String getAac011() {
        return aac011;
    }

    public void setAac011(String aac011) {
        this.aac011 = aac011;
    }

    public String getAac012() {
        return aac012;
    }

    public void setAac012(String aac012) {
        this.aac012 = aac012;
    }

    @Override
    public String toString() {
        // The output lists thirteen of the twenty-two fields, from cname through aae240, each
        // wrapped in single quotes. The message field and the fields from aac001 onward are not
        // printed. A null field is printed as the text null inside the quotes: an instance with
        // only cname set to A prints cname='A', then idno='null', and so on.
        return "UserInfo{" +
                "cname='" + cname + '\'' +
                ", idno='" + idno + '\'' +
                ", idtype='" + idtype + '\'' +
                ", bac061='" + bac061 + '\'' +
                ", aae140='" + aae140 + '\'' +
                ", aaa027='" + aaa027 + '\'' +
                ", aab034='" + aab034 + '\'' +
                ", aae003='" + aae003 + '\'' +
                ", aae008='" + aae008 + '\'' +
                ", aae180='" + aae180 + '\'' +
                ", aae200='" + aae200 + '\'' +
                ", aab004='" + aab004 + '\'' +
                ", aae240='" + aae240 + '\'' +
                '}';
    }
}
