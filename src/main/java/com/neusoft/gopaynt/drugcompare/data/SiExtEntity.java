/*
 * Holds eight text values, ext1 to ext8, behind plain getters and setters with no checks or
 * defaults, so every field reads null until set and any value, empty or not, is stored as given.
 */
package com.neusoft.gopaynt.drugcompare.data;

import java.io.Serializable;

/**
 * 药店药品比价信息 (扩展字段: ext1 药店编码, ext2 药店名称, ext3 药品编码, ext4 药品名称, ext5 生产企业, ext6 剂型, ext7 规格, ext8 价格)
 */
public class SiExtEntity implements Serializable {

    /**
     * Pinned so that serialized instances stay readable across builds as long as the field list
     * does not change.
     */
    private static final long serialVersionUID = 1706622541306659211L;

    /**
     * Every field is a String, ext8 included, so a reader that needs a number must parse it and
     * handle null or bad text itself.
     */
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;
    private String ext7;
    private String ext8;

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getExt6() {
        return ext6;
    }

    public void setExt6(String ext6) {
        this.ext6 = ext6;
    }

    public String getExt7() {
        return ext7;
    }

    public void setExt7(String ext7) {
        this.ext7 = ext7;
    }

    public String getExt8() {
        return ext8;
    }

    public void setExt8(String ext8) {
        this.ext8 = ext8;
    }
}
