/*
 * Serializable pair of a token string and a PersonInfo, both null until set; serializing it also
 * serializes the nested PersonInfo.
 */
package com.neusoft.gopaynt.jtcweb.data;

import java.io.Serializable;

/**
 * token 与登录人员信息的组合，供 H5 获取。
 */
public class PersonInfoBase implements Serializable {

    private String token;
    private PersonInfo personInfo;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public PersonInfo getPersonInfo() { return personInfo; }
    public void setPersonInfo(PersonInfo personInfo) { this.personInfo = personInfo; }
}
