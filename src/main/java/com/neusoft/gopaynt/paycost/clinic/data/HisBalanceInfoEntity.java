/*
 * Holds one outpatient balance record as a plain mutable bean: visit, patient, hospital and
 * insurance identifiers, payment state, the cost breakdown and the prescription detail list. Every
 * field has a getter and setter, with no validation or derived values. It is Serializable so a
 * whole record can travel as an Intent extra. ClinicPaymentListAdapter reads the visit time,
 * department, doctor and total cost to draw a row, then hands the record to the detail screen
 * under "PaymentInfo".
 */
package com.neusoft.gopaynt.paycost.clinic.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * With no declared serialVersionUID, the serialization id is computed from the class shape.
 * Adding, removing or retyping a field changes it, and a record serialized under the old shape
 * will no longer deserialize.
 */
public class HisBalanceInfoEntity implements Serializable {

    // 总平台流水号
    private String id;
    // 医院流水号
    private String sn;
    // 交易类型1-充值，2-消费
    private int transType;
    // 医院id
    private Long hosId;
    // 医院名
    private String hospitalName;
    // 业务单号（门诊挂号号/缴费单号,住院预交号）
    private String feeId;
    // 就诊流水号
    private String treatId;
    // 医保平台流水
    private String siSerialNo;
    // 医院流水
    private String hosSerialNo;
    // 芒果付ID
    private String memberId;
    // 患者ID，就诊号、门诊号或住院号
    private String patientId;
    // 患者姓名
    private String patientName;
    // 医保ID
    private Long sitypeId;
    // 医保卡号
    private String sicardNo;
    // 医保个人编码
    private String personNo;
    // 科室名
    private String deptName;
    // 身份证号
    private String idenNo;
    // 联系方式
    private String phone;
    // 医生ID
    private String doctCode;
    // 医生名字
    private String doctName;
    // 就诊时间
    private Date seenDate;
    // 支付方式id
    private Long paymentMethod;
    // 支付方式名
    private String paymentMethodName;
    // 失效日期
    private Date expire;
    // 支付状态1.未支付 2.已支付
    private int paymentStatus;
    // 交易时间
    private Date paymentDate;
    // b元促返金额
    private BigDecimal promotionDiscount;
    // 促返活动信息
    private String promotion;
    // 总费用
    private BigDecimal totCost;
    // 自费
    private BigDecimal ownCost;
    // 医保
    private BigDecimal pubCost;
    // 实际消费
    private BigDecimal payCost;
    // a账户
    private String sipayExt1;
    // b账户扩展属性
    private String sipayExt2;
    // 社保账户扩展属性
    private String sipayExt3;
    // 卡号
    private String mgwCardid;
    // 是否获取医保余额
    private boolean sibalance;
    // 诊断信息
    private String diagInfo;
    // 医保机构代码
    private String mgwCode;
    // 业务类别
    private String mdicalType;
    // 医保应用ID
    private String appId;
    // 医保业务类型（门诊，住院）
    private String bizCode;
    /**
     * Stored and returned as given, next to the numeric sitypeId; nothing in this class keeps the
     * three consistent.
     */
    private String sitypeCode;
    private String sitypeName;
    // 就诊指导
    private String guideInfo;
    // 交易状态
    private int balStatus;
    // 医保清算流水号（挂号改为就诊流水号）
    private String siBillNo;
    // 处方详细列表
    private List<HisRecipeDetailEntity> hisRecipeDetailList;
    // 聚合平台系统生成订单号
    private String unifiedOrderId;
    // 医院结算流水

    private String balId;

    /**
     * Stored and returned unchanged; no code in this class builds or checks it.
     */
    private String feeSign;


    /**
     * The class overrides neither equals nor hashCode, so two records with the same id are still
     * distinct keys in a HashMap or HashSet.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * A primitive int, so an unset record reports 0, which is neither of the two transaction codes
     * in the field comment.
     */
    public int getTransType() {
        return transType;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    /**
     * Boxed Long, null until set; unboxing it into a long at a caller throws NullPointerException,
     * as with sitypeId and paymentMethod.
     */
    public Long getHosId() {
        return hosId;
    }

    public void setHosId(Long hosId) {
        this.hosId = hosId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getFeeId() {
        return feeId;
    }

    public void setFeeId(String feeId) {
        this.feeId = feeId;
    }

    public String getTreatId() {
        return treatId;
    }

    public void setTreatId(String treatId) {
        this.treatId = treatId;
    }

    public String getSiSerialNo() {
        return siSerialNo;
    }

    public void setSiSerialNo(String siSerialNo) {
        this.siSerialNo = siSerialNo;
    }

    public String getHosSerialNo() {
        return hosSerialNo;
    }

    public void setHosSerialNo(String hosSerialNo) {
        this.hosSerialNo = hosSerialNo;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public Long getSitypeId() {
        return sitypeId;
    }

    public void setSitypeId(Long sitypeId) {
        this.sitypeId = sitypeId;
    }

    public String getSicardNo() {
        return sicardNo;
    }

    public void setSicardNo(String sicardNo) {
        this.sicardNo = sicardNo;
    }

    public String getPersonNo() {
        return personNo;
    }

    public void setPersonNo(String personNo) {
        this.personNo = personNo;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * No field is transient, so the identity number and phone go along whenever the record is
     * serialized as an Intent extra.
     */
    public String getIdenNo() {
        return idenNo;
    }

    public void setIdenNo(String idenNo) {
        this.idenNo = idenNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDoctCode() {
        return doctCode;
    }

    public void setDoctCode(String doctCode) {
        this.doctCode = doctCode;
    }

    public String getDoctName() {
        return doctName;
    }

    public void setDoctName(String doctName) {
        this.doctName = doctName;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this record; the list
     * adapter formats it as "MM-dd HH:mm" for the row time.
     */
    public Date getSeenDate() {
        return seenDate;
    }

    /**
     * Keeps the caller's Date reference rather than a copy, so later changes to that object show
     * up here.
     */
    public void setSeenDate(Date seenDate) {
        this.seenDate = seenDate;
    }

    public Long getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(Long paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    /**
     * Only stored; nothing in this class compares it with the current time or marks the record
     * expired.
     */
    public Date getExpire() {
        return expire;
    }

    public void setExpire(Date expire) {
        this.expire = expire;
    }

    /**
     * Defaults to 0 when unset, outside the two status values listed on the field.
     */
    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    /**
     * Held apart from the cost fields; no amount in this class is adjusted by it.
     */
    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    /**
     * Null until set; the list adapter shows this amount through StrUtil.getBigDecimalStringPrice.
     * BigDecimal equals also compares scale, so 10.0 and 10.00 are unequal while compareTo returns
     * 0 for them.
     */
    public BigDecimal getTotCost() {
        return totCost;
    }

    public void setTotCost(BigDecimal totCost) {
        this.totCost = totCost;
    }

    /**
     * The own, public and paid amounts are kept independently of totCost; the class enforces no
     * sum between them.
     */
    public BigDecimal getOwnCost() {
        return ownCost;
    }

    public void setOwnCost(BigDecimal ownCost) {
        this.ownCost = ownCost;
    }

    public BigDecimal getPubCost() {
        return pubCost;
    }

    public void setPubCost(BigDecimal pubCost) {
        this.pubCost = pubCost;
    }

    public BigDecimal getPayCost() {
        return payCost;
    }

    public void setPayCost(BigDecimal payCost) {
        this.payCost = payCost;
    }

    public String getSipayExt1() {
        return sipayExt1;
    }

    public void setSipayExt1(String sipayExt1) {
        this.sipayExt1 = sipayExt1;
    }

    public String getSipayExt2() {
        return sipayExt2;
    }

    public void setSipayExt2(String sipayExt2) {
        this.sipayExt2 = sipayExt2;
    }

    public String getSipayExt3() {
        return sipayExt3;
    }

    public void setSipayExt3(String sipayExt3) {
        this.sipayExt3 = sipayExt3;
    }

    public String getMgwCardid() {
        return mgwCardid;
    }

    public void setMgwCardid(String mgwCardid) {
        this.mgwCardid = mgwCardid;
    }

    /**
     * Primitive boolean, so false until set.
     */
    public boolean isSibalance() {
        return sibalance;
    }

    public void setSibalance(boolean sibalance) {
        this.sibalance = sibalance;
    }

    public String getDiagInfo() {
        return diagInfo;
    }

    public void setDiagInfo(String diagInfo) {
        this.diagInfo = diagInfo;
    }

    public String getMgwCode() {
        return mgwCode;
    }

    public void setMgwCode(String mgwCode) {
        this.mgwCode = mgwCode;
    }

    public String getMdicalType() {
        return mdicalType;
    }

    public void setMdicalType(String mdicalType) {
        this.mdicalType = mdicalType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getSitypeCode() {
        return sitypeCode;
    }

    public void setSitypeCode(String sitypeCode) {
        this.sitypeCode = sitypeCode;
    }

    public String getSitypeName() {
        return sitypeName;
    }

    public void setSitypeName(String sitypeName) {
        this.sitypeName = sitypeName;
    }

    public String getGuideInfo() {
        return guideInfo;
    }

    public void setGuideInfo(String guideInfo) {
        this.guideInfo = guideInfo;
    }

    /**
     * Primitive int like paymentStatus, so 0 when unset; the field comment names no codes.
     */
    public int getBalStatus() {
        return balStatus;
    }

    public void setBalStatus(int balStatus) {
        this.balStatus = balStatus;
    }

    public String getSiBillNo() {
        return siBillNo;
    }

    public void setSiBillNo(String siBillNo) {
        this.siBillNo = siBillNo;
    }

    /**
     * Returns the stored list, which is null until set. It is serialized along with the record, so
     * the list and each HisRecipeDetailEntity in it must be serializable for the Intent extra to
     * succeed.
     */
    public List<HisRecipeDetailEntity> getHisRecipeDetailList() {
        return hisRecipeDetailList;
    }

    /**
     * Keeps the caller's list reference, so adding to that list afterwards also changes this
     * record.
     */
    public void setHisRecipeDetailList(List<HisRecipeDetailEntity> hisRecipeDetailList) {
        this.hisRecipeDetailList = hisRecipeDetailList;
    }

    public String getUnifiedOrderId() {
        return unifiedOrderId;
    }

    public void setUnifiedOrderId(String unifiedOrderId) {
        this.unifiedOrderId = unifiedOrderId;
    }

    public String getBalId() {
        return balId;
    }

    public void setBalId(String balId) {
        this.balId = balId;
    }

    public String getFeeSign() {
        return feeSign;
    }

    public void setFeeSign(String feeSign) {
        this.feeSign = feeSign;
    }
}
