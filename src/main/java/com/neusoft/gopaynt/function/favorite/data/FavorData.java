/*
 * Carries the ids used to add or remove a favourite and the result returned for it: the favourite
 * record id plus the merchant, store, product and region ids, all held as text.
 */
package com.neusoft.gopaynt.function.favorite.data;

import java.io.Serializable;

/**
 * 收藏(取消收藏)的请求数据与结果
 */
public class FavorData implements Serializable {

    private static final long serialVersionUID = 8130462227049281930L;

    private String qdid;// 收藏id
    private String merchantid;
    private String storeid;
    /**
     * Text here, while the product entities hold the product id as an int, so the value must be
     * converted when copied across.
     */
    private String productid;
    private String regionid;

    public String getQdid() {
        return qdid;
    }

    public void setQdid(String qdid) {
        this.qdid = qdid;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getRegionid() {
        return regionid;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }
}
