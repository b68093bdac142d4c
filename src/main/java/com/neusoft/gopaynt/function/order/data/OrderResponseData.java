/*
 * One store's order as held in OrderCreateResponseData: its ids, number, store, total, creation
 * time text, status, payment method, consignee details, chronic-disease buyer and card fields, and
 * its item list. getOrderstatusStr turns the numeric showstatus into a localized label by looking
 * up string resources through the Context it is given. Every other member is a plain property that
 * stores what it is given.
 */
package com.neusoft.gopaynt.function.order.data;

import android.content.Context;

import com.neusoft.gopaynt.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 药店订单
 */
public class OrderResponseData implements Serializable {

    private static final long serialVersionUID = 1652297335921036818L;

    /**
     * orderid is a boxed Long and may be null, unlike the int fields, which default to 0; sn is a
     * separate string order number.
     */
    private Long orderid;
    private String sn;// 订单号
    private String storeid;
    private String storename;
    /**
     * allprice is a BigDecimal and null until set; createdateStr is already formatted text and is
     * not parsed here.
     */
    private BigDecimal allprice;// 总价
    private String createdateStr;// 下单时间
    private int showstatus;// 1 待付款, 2 待发货, 3 待收货, 4 已完成, 5 已取消
    private int paymentmethod;// 1 线下, 2 在线
    private String consignee;
    private String phone;
    private String address;
    private String gyr;// 慢病购药人
    private String sicard;// 慢病医保卡号
    /**
     * gyr, sicard and mgwsicard are three independent strings; this class enforces no link between
     * them.
     */
    private String mgwsicard;// 慢病医保卡id
    /**
     * Each element is one OrderItemEntity product line; null until set.
     */
    private List<OrderItemEntity> list;

    public Long getOrderid() {
        return orderid;
    }

    public void setOrderid(Long orderid) {
        this.orderid = orderid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public BigDecimal getAllprice() {
        return allprice;
    }

    public void setAllprice(BigDecimal allprice) {
        this.allprice = allprice;
    }

    public String getCreatedateStr() {
        return createdateStr;
    }

    public void setCreatedateStr(String createdateStr) {
        this.createdateStr = createdateStr;
    }

    public int getShowstatus() {
        return showstatus;
    }

    public void setShowstatus(int showstatus) {
        this.showstatus = showstatus;
    }

    public int getPaymentmethod() {
        return paymentmethod;
    }

    public void setPaymentmethod(int paymentmethod) {
        this.paymentmethod = paymentmethod;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGyr() {
        return gyr;
    }

    public void setGyr(String gyr) {
        this.gyr = gyr;
    }

    public String getSicard() {
        return sicard;
    }

    public void setSicard(String sicard) {
        this.sicard = sicard;
    }

    public String getMgwsicard() {
        return mgwsicard;
    }

    public void setMgwsicard(String mgwsicard) {
        this.mgwsicard = mgwsicard;
    }

    public List<OrderItemEntity> getList() {
        return list;
    }

    public void setList(List<OrderItemEntity> list) {
        this.list = list;
    }

    /**
     * 订单状态文字
     */
    public String getOrderstatusStr(Context context) {
        // Maps showstatus 1 to 5 onto string resources through context.getString. Any other value,
        // including the default 0 of an object whose status was never set, falls to the empty
        // string instead of throwing. For example, showstatus 3 yields the text of
        // order_status_need_accept, and 7 yields "". The context must be non-null because
        // getString is called on it for every known status.
        switch (showstatus) {
            case 1:
                return context.getString(R.string.order_status_need_pay);
            case 2:
                return context.getString(R.string.order_status_need_send);
            case 3:
                return context.getString(R.string.order_status_need_accept);
            case 4:
                return context.getString(R.string.order_status_complete);
            case 5:
                return context.getString(R.string.order_status_cancel);
            default:
                return "";
        }
    }
}
