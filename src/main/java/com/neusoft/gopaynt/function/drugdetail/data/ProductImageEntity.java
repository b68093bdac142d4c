/*
 * Pairs the small and large picture addresses of one product image. ProductSimpleEntity keeps a
 * list of these, so a product can carry several images.
 */
package com.neusoft.gopaynt.function.drugdetail.data;

import java.io.Serializable;

/**
 * 商品图片
 */
public class ProductImageEntity implements Serializable {

    private static final long serialVersionUID = 6511917006733860154L;

    private String thumbnail;// 小图
    private String large;// 大图

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }
}
