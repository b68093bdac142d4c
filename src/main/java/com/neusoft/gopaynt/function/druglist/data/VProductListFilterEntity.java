/*
 * Represents one product in a product list, including favourite products: a favourite record id,
 * the product's ids and names, thumbnail, price, and the store and merchant selling it.
 * FavorProductAdapter shows fullname, storename and cityprice in each row. On tap it passes
 * productid, merchantid, brandname, storename and storeid to the drug detail screen, so those five
 * fields need values for that screen to receive them.
 */
package com.neusoft.gopaynt.function.druglist.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 药品列表中的商品 (收藏夹药品)
 */
public class VProductListFilterEntity implements Serializable {

    private static final long serialVersionUID = 2960116411538432720L;

    /**
     * Identifies the favourite record rather than the product, and matches the qdid held by
     * FavorData.
     */
    private String qdid;// 收藏id
    /**
     * Numeric here, but sent to the detail screen as text through String.valueOf.
     */
    private int productid;
    private String name;
    private String fullname;
    private String brandname;
    private String thumbnail;
    private BigDecimal cityprice;
    private String storeid;
    private String storename;
    private String merchantid;

    public String getQdid() {
        return qdid;
    }

    public void setQdid(String qdid) {
        this.qdid = qdid;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public BigDecimal getCityprice() {
        return cityprice;
    }

    public void setCityprice(BigDecimal cityprice) {
        this.cityprice = cityprice;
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

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }
}
