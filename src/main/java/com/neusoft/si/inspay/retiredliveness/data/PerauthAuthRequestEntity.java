/*
 * Serializable bean that gathers one submission's serial number, four face images, signature bytes
 * and extra fields; its accessors hold no logic.
 */
package com.neusoft.si.inspay.retiredliveness.data;

import java.util.Map;

/**
 * 养老待遇资格认证的提交数据: 流水号、人脸照片 (最佳照与三张动作照)、签名数据、扩展信息
 */
public class PerauthAuthRequestEntity implements java.io.Serializable {

    private String sn;

    /**
     * Each byte array is stored and returned as the same object with no copy, so changing an array
     * after setting it changes what the entity holds.
     */
    private byte[] faceImg0;

    private byte[] faceImg1;

    private byte[] faceImg2;

    private byte[] faceImg3;

    private byte[] signData;

    /**
     * Null until set; like the arrays, the map is kept by reference.
     */
    private Map<String,String> ext;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public byte[] getFaceImg0() {
        return faceImg0;
    }

    public void setFaceImg0(byte[] faceImg0) {
        this.faceImg0 = faceImg0;
    }

    public byte[] getFaceImg1() {
        return faceImg1;
    }

    public void setFaceImg1(byte[] faceImg1) {
        this.faceImg1 = faceImg1;
    }

    public byte[] getFaceImg2() {
        return faceImg2;
    }

    public void setFaceImg2(byte[] faceImg2) {
        this.faceImg2 = faceImg2;
    }

    public byte[] getFaceImg3() {
        return faceImg3;
    }

    public void setFaceImg3(byte[] faceImg3) {
        this.faceImg3 = faceImg3;
    }

    public byte[] getSignData() {
        return signData;
    }

    public void setSignData(byte[] signData) {
        this.signData = signData;
    }

    public Map<String,String> getExt() {
        return ext;
    }

    public void setExt(Map<String,String> ext) {
        this.ext = ext;
    }
}
