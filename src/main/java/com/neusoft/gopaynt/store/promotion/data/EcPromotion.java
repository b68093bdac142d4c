/*
 * Serializable bean for a product promotion: id, title and the participating products as one
 * delimited string, with plain accessors.
 */
package com.neusoft.gopaynt.store.promotion.data;

import java.io.Serializable;

/**
 * 商品促销活动
 */
public class EcPromotion implements Serializable {

    /**
     * Fixed so serialized instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = -8245760411385640233L;

    private Long id;
    private String title;// 活动标题
    private String productids;// 参与商品, 逗号分隔

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductids() {
        return productids;
    }

    public void setProductids(String productids) {
        this.productids = productids;
    }
}
