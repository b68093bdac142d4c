/*
 * Describes one product as offered by one store: ids, names, brand, category, specification,
 * packing, price, the selling store and merchant, and its image list. The same product, store and
 * merchant id fields also appear on CartProductListItem and VProductListFilterEntity, but nothing
 * here converts between these types.
 */
package com.neusoft.gopaynt.function.drugdetail.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 商品详情
 */
public class ProductSimpleEntity implements Serializable {

    private static final long serialVersionUID = -4184209874521883530L;

    /**
     * Numeric here, while FavorData carries the product id as a String, so the value must be
     * converted with String.valueOf, or parsed, when moving between them.
     */
    private int productid;
    private String name;// 通用名
    private String fullname;// 全称
    private String brandname;
    private String thumbnail;// 缩略图
    /**
     * The underscores are part of the field and accessor names (getCategory_name,
     * getSpecification_value), so renaming a field means changing these accessors too.
     */
    private String category_name;// 分类
    private String specification_value;// 规格
    private String packing;// 包装
    private BigDecimal cityprice;// 价格
    private String storeid;
    private String storename;
    private String merchantid;
    /**
     * The thumbnail field above holds a single picture, while this list holds a small and large
     * pair for each image; it is null until set.
     */
    private List<ProductImageEntity> images;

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

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getSpecification_value() {
        return specification_value;
    }

    public void setSpecification_value(String specification_value) {
        this.specification_value = specification_value;
    }

    public String getPacking() {
        return packing;
    }

    public void setPacking(String packing) {
        this.packing = packing;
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

    public List<ProductImageEntity> getImages() {
        return images;
    }

    public void setImages(List<ProductImageEntity> images) {
        this.images = images;
    }
}
