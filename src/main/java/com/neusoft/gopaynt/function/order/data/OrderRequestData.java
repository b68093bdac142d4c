/*
 * Carries what a checkout submission sends: delivery contact and address, the cart entries being
 * settled, freight per store, payment and shipping choice, coupons per store, a customer remark,
 * invoice details and a token against double submission. Every field is a plain property with no
 * validation, so unset references stay null, ints stay 0 and invoice stays false. Each setter
 * keeps the reference it is given, so a list passed in is the same object the caller still holds
 * and can still change.
 */
package com.neusoft.gopaynt.function.order.data;

import com.neusoft.gopaynt.function.coupon.data.StoreCouponRelation;
import java.io.Serializable;
import java.util.List;

/**
 * 提交订单的请求参数
 */
public class OrderRequestData implements Serializable {

    private static final long serialVersionUID = -710826151738260335L;

    private String consignee;// 收货人
    /**
     * cityid and regionid identify the area as string ids, and addressCityName is kept beside them
     * as a name, so both forms travel in the same request.
     */
    private String cityid;
    private String regionid;
    private String address;
    private String addressCityName;
    private String phone;
    private String zipcode;
    private List<String> cartItemlist;// 结算的药车条目id
    /**
     * Each YFReponseData pairs a storeid with a freight amount, so an order covering two stores
     * carries two entries.
     */
    private List<YFReponseData> storeFreight;// 各药店运费
    private String morgid;// 医保机构id
    /**
     * Uses the same 1/2 coding as PaymentMethodEntity id and OrderResponseData paymentmethod; 0
     * means no choice was ever set.
     */
    private int paymentmethod;// 1 线下, 2 在线
    /**
     * No coding for shippingmethod is defined in this class; like paymentmethod it defaults to 0.
     */
    private int shippingmethod;
    /**
     * merchantid is also a field of StoreEntity.
     */
    private String merchantid;
    /**
     * A list of store-to-coupon pairings, stored as given with no check that each store also
     * appears in storeFreight.
     */
    private List<StoreCouponRelation> storeCouponRelationList;
    private String gukeyaoqiu;// 顾客要求(备注)
    /**
     * invoice and invoicetitle are independent fields: setting invoice to false does not clear a
     * title that is already set.
     */
    private boolean invoice;
    private String invoicetitle;
    /**
     * The token travels with the request unchanged; this class neither creates nor checks it.
     */
    private String orderToken;// 防重复提交令牌

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getRegionid() {
        return regionid;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressCityName() {
        return addressCityName;
    }

    public void setAddressCityName(String addressCityName) {
        this.addressCityName = addressCityName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public List<String> getCartItemlist() {
        return cartItemlist;
    }

    public void setCartItemlist(List<String> cartItemlist) {
        this.cartItemlist = cartItemlist;
    }

    public List<YFReponseData> getStoreFreight() {
        return storeFreight;
    }

    public void setStoreFreight(List<YFReponseData> storeFreight) {
        this.storeFreight = storeFreight;
    }

    public String getMorgid() {
        return morgid;
    }

    public void setMorgid(String morgid) {
        this.morgid = morgid;
    }

    public int getPaymentmethod() {
        return paymentmethod;
    }

    public void setPaymentmethod(int paymentmethod) {
        this.paymentmethod = paymentmethod;
    }

    public int getShippingmethod() {
        return shippingmethod;
    }

    public void setShippingmethod(int shippingmethod) {
        this.shippingmethod = shippingmethod;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public List<StoreCouponRelation> getStoreCouponRelationList() {
        return storeCouponRelationList;
    }

    public void setStoreCouponRelationList(List<StoreCouponRelation> storeCouponRelationList) {
        this.storeCouponRelationList = storeCouponRelationList;
    }

    public String getGukeyaoqiu() {
        return gukeyaoqiu;
    }

    public void setGukeyaoqiu(String gukeyaoqiu) {
        this.gukeyaoqiu = gukeyaoqiu;
    }

    public boolean isInvoice() {
        return invoice;
    }

    public void setInvoice(boolean invoice) {
        this.invoice = invoice;
    }

    public String getInvoicetitle() {
        return invoicetitle;
    }

    public void setInvoicetitle(String invoicetitle) {
        this.invoicetitle = invoicetitle;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public void setOrderToken(String orderToken) {
        this.orderToken = orderToken;
    }
}
