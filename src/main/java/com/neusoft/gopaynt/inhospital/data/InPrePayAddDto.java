/*
 * Request body for creating an advance deposit order. InHosMainActivity fills it from the chosen
 * hospital, the loaded inpatient record and the insured person, then submits it.
 */
package com.neusoft.gopaynt.inhospital.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 住院预缴费下单参数
 */
public class InPrePayAddDto implements Serializable {

    private static final long serialVersionUID = -1269734458804133957L;

    private String hosId;
    private String inHosNo;// 住院号
    private String personId;// 就诊人id
    private String name;
    private String idcardNo;
    /**
     * InHosMainActivity.prePay sets this only after checking that the amount is above zero.
     */
    private BigDecimal addMoney;// 预缴金额

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getInHosNo() {
        return inHosNo;
    }

    public void setInHosNo(String inHosNo) {
        this.inHosNo = inHosNo;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcardNo() {
        return idcardNo;
    }

    public void setIdcardNo(String idcardNo) {
        this.idcardNo = idcardNo;
    }

    public BigDecimal getAddMoney() {
        return addMoney;
    }

    public void setAddMoney(BigDecimal addMoney) {
        this.addMoney = addMoney;
    }
}
