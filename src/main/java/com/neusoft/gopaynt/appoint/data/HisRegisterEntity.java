/*
 * A serializable registration order record holding hospital, department, doctor, patient,
 * schedule, fee and status data; it has no logic, and every getter returns the stored field
 * directly. Reference fields are null until set, while int and boolean fields start at 0 or false,
 * so a new instance already reads as a concrete type and status.
 */
package com.neusoft.gopaynt.appoint.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 挂号(预约)订单
 */
public class HisRegisterEntity implements Serializable {

    /**
     * The fixed serialVersionUID keeps previously serialized orders readable after fields are
     * added, but changing a field's type breaks reading them.
     */
    private static final long serialVersionUID = 6035718312045967202L;

    /**
     * IDs are boxed Long and may be null; unboxing a null one into a long throws
     * NullPointerException.
     */
    private Long id;// 预约id
    /**
     * The numeric id, the sn string and the unified payment order id are kept independently; none
     * is derived from another here.
     */
    private String sn;// 订单流水号
    private String unifiedOrderId;// 统一支付订单号
    private Long hosId;
    private String hosName;
    private String hosRegid;// 医院挂号单号
    private Long deptId;
    private String deptName;
    private Long doctId;
    private String doctName;
    private String doctTitle;
    /**
     * Unlike the other IDs, the patient ID is a String.
     */
    private String patientId;
    private String patientName;
    private String idenNo;// 证件号
    /**
     * Held as a String, so compare codes with equals, not ==.
     */
    private String sitypeCode;// 参保类型, 999999999 为自费
    private String mdicaltypeName;// 医疗类别名称
    private String diagName;// 病种名称
    /**
     * Both dates are mutable java.util.Date objects, and the getters and setters pass the same
     * instance through, so a change through one reference shows in the other.
     */
    private Date regDate;// 下单时间
    private Date seenDate;// 就诊日期
    /**
     * scheduleId and timeIntervalId are stored apart from seenDate and the begin and end strings;
     * nothing keeps them consistent.
     */
    private Long scheduleId;// 排班id
    /**
     * An instance whose regType was never set holds 0, which is the referral code, not the
     * registration code.
     */
    private int regType;// 1 挂号, 0 转诊
    private Long timeIntervalId;// 就诊时段id
    private String noon;// 午别
    /**
     * Begin and end times are plain strings; no parsing or ordering check happens here.
     */
    private String beginTime;
    private String endTime;
    private String seeNo;// 就诊序号
    private String serialNo;// 处方(流水)号
    /**
     * The boolean getter is named isFirst, following the bean convention for booleans.
     */
    private boolean first;// 是否初诊
    private String reglevlName;// 号别
    /**
     * Money is held as BigDecimal for exact decimal amounts; compare amounts with compareTo,
     * because equals also compares scale, so 5.0 and 5.00 are not equal.
     */
    private BigDecimal regFee;// 挂号费
    /**
     * pubCost, payCost and ownCost are stored separately; nothing here checks that they add up to
     * regFee.
     */
    private BigDecimal pubCost;// 统筹支付
    private BigDecimal payCost;// 账户支付
    private BigDecimal ownCost;// 自付
    /**
     * paymentMethod is a boxed Long, so compare it with equals or after a null check rather than
     * ==, which compares references.
     */
    private Long paymentMethod;// 0 到院支付, 1 在线支付
    private String paymentMethodMame;
    /**
     * No payment status codes are defined in this class; the default is 0.
     */
    private int paymentStatus;// 支付状态
    /**
     * A new instance holds 0 here, which is the booked status.
     */
    private int regStatus;// 0 已预约, 1 已就诊, 2 已取消
    private String hosResponse;// 医院提示
    private String notifyFailMsg;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getUnifiedOrderId() {
        return unifiedOrderId;
    }

    public void setUnifiedOrderId(String unifiedOrderId) {
        this.unifiedOrderId = unifiedOrderId;
    }

    public Long getHosId() {
        return hosId;
    }

    public void setHosId(Long hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getHosRegid() {
        return hosRegid;
    }

    public void setHosRegid(String hosRegid) {
        this.hosRegid = hosRegid;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Long getDoctId() {
        return doctId;
    }

    public void setDoctId(Long doctId) {
        this.doctId = doctId;
    }

    public String getDoctName() {
        return doctName;
    }

    public void setDoctName(String doctName) {
        this.doctName = doctName;
    }

    public String getDoctTitle() {
        return doctTitle;
    }

    public void setDoctTitle(String doctTitle) {
        this.doctTitle = doctTitle;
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

    public String getIdenNo() {
        return idenNo;
    }

    public void setIdenNo(String idenNo) {
        this.idenNo = idenNo;
    }

    public String getSitypeCode() {
        return sitypeCode;
    }

    public void setSitypeCode(String sitypeCode) {
        this.sitypeCode = sitypeCode;
    }

    public String getMdicaltypeName() {
        return mdicaltypeName;
    }

    public void setMdicaltypeName(String mdicaltypeName) {
        this.mdicaltypeName = mdicaltypeName;
    }

    public String getDiagName() {
        return diagName;
    }

    public void setDiagName(String diagName) {
        this.diagName = diagName;
    }

    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }

    public Date getSeenDate() {
        return seenDate;
    }

    public void setSeenDate(Date seenDate) {
        this.seenDate = seenDate;
    }

    public Long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getRegType() {
        return regType;
    }

    public void setRegType(int regType) {
        this.regType = regType;
    }

    public Long getTimeIntervalId() {
        return timeIntervalId;
    }

    public void setTimeIntervalId(Long timeIntervalId) {
        this.timeIntervalId = timeIntervalId;
    }

    public String getNoon() {
        return noon;
    }

    public void setNoon(String noon) {
        this.noon = noon;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSeeNo() {
        return seeNo;
    }

    public void setSeeNo(String seeNo) {
        this.seeNo = seeNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public String getReglevlName() {
        return reglevlName;
    }

    public void setReglevlName(String reglevlName) {
        this.reglevlName = reglevlName;
    }

    public BigDecimal getRegFee() {
        return regFee;
    }

    public void setRegFee(BigDecimal regFee) {
        this.regFee = regFee;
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

    public BigDecimal getOwnCost() {
        return ownCost;
    }

    public void setOwnCost(BigDecimal ownCost) {
        this.ownCost = ownCost;
    }

    public Long getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(Long paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentMethodMame() {
        return paymentMethodMame;
    }

    public void setPaymentMethodMame(String paymentMethodMame) {
        this.paymentMethodMame = paymentMethodMame;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public int getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(int regStatus) {
        this.regStatus = regStatus;
    }

    public String getHosResponse() {
        return hosResponse;
    }

    public void setHosResponse(String hosResponse) {
        this.hosResponse = hosResponse;
    }

    public String getNotifyFailMsg() {
        return notifyFailMsg;
    }

    public void setNotifyFailMsg(String notifyFailMsg) {
        this.notifyFailMsg = notifyFailMsg;
    }
}
