/*
 * Plain serializable bean for one hospital record, the element type of the list that
 * DesignatedNetOperate.getOrgList hands to its callback. It holds a Long id, four text fields and
 * two boolean flags, and has no logic beyond getters and setters.
 */
package com.neusoft.gopaynt.designated.data;

import java.io.Serializable;

/**
*
* @description 指定医院实体类
*
 */
public class ComMzPubHosEntity implements Serializable{

    /**
     * Kept fixed so that instances serialized earlier can still be read back after fields are
     * added; changing it makes those older forms unreadable.
     */
    private static final long serialVersionUID = 4236700576096819184L;

    private Long id;    //id
    private String hosNum;  //医院编号
    private String hosName; //医院名称
    private String hosArea; //所属市
    private String hosAddress;  //医院地址

    /**
     * Both flags are primitives, so they read false whenever the source data leaves them unset.
     */
    private boolean zgsign;    //总工会定点单位标识
    private boolean jmsign;    //居民定点单位标识

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHosNum() {
        return hosNum;
    }

    public void setHosNum(String hosNum) {
        this.hosNum = hosNum;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getHosArea() {
        return hosArea;
    }

    public void setHosArea(String hosArea) {
        this.hosArea = hosArea;
    }

    public String getHosAddress() {
        return hosAddress;
    }

    public void setHosAddress(String hosAddress) {
        this.hosAddress = hosAddress;
    }

    public boolean isZgsign() {
        return zgsign;
    }

    public void setZgsign(boolean zgsign) {
        this.zgsign = zgsign;
    }

    public boolean isJmsign() {
        return jmsign;
    }

    public void setJmsign(boolean jmsign) {
        this.jmsign = jmsign;
    }
}
