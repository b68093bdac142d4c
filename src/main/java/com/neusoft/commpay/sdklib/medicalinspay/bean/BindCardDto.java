/*
 * Serializable holder for one bound card, kept as plain fields with getters and setters. It has no
 * logic, so the code that fills or reads it must do any checks on the card kind, name or ID
 * number. Because it is Serializable, it can be passed whole in an Intent extra or a Bundle.
 */
package com.neusoft.commpay.sdklib.medicalinspay.bean;

/**
 * 已绑定的卡 (医保卡/银联卡)
 */
public class BindCardDto implements java.io.Serializable {

    private String type;

    private String bankName;

    private String cardType;

    private String name;

    private String idNumber;

    /**
     * Primitive int, so an unset value reads as 0 rather than null, and a reader cannot tell an
     * unset value from an explicit 0; the same holds for drawableIcon.
     */
    private int drawableRes;

    private int drawableIcon;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getDrawableIcon() {
        return drawableIcon;
    }

    public void setDrawableIcon(int drawableIcon) {
        this.drawableIcon = drawableIcon;
    }
}
