/*
 * Response body of OrderScanNetOperate.getCardInfo for one person id; it holds only two string
 * fields and their accessors, with no logic.
 */
package com.neusoft.gopaynt.orderscan.data;

import java.io.Serializable;

/**
 * 电子社保卡卡面信息：img 为卡面图片（Base64），idCode 为卡识别码
 */
public class MgwCoreOnliceSiCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private String img;
    private String idCode;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }
}
