/*
 * Serializable bean for an account balance plus eight free-form string fields; it only stores and
 * returns values, with no checks or conversions.
 */
package com.neusoft.gopaynt.siquery.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 个人账户余额及门诊统筹、门诊慢病信息（ext1 慢病余额，ext2/ext3 公务员门诊统筹累计/余额，ext4/ext5 门诊统筹起付/累计，ext6 慢病病种，ext7 慢病限额，ext8 单位类型）
 */
public class PersonBalance implements Serializable {

    /**
     * A fixed version id keeps Java serialization from depending on a generated id that changes
     * when the members change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * BigDecimal keeps money amounts exact to the decimal place; the value is null until it is
     * set.
     */
    private BigDecimal balance;
    /**
     * The ext fields are kept as raw strings. Any numbers in them are not parsed here, so callers
     * that need amounts convert them themselves.
     */
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    private String ext5;
    private String ext6;
    private String ext7;
    private String ext8;

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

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
