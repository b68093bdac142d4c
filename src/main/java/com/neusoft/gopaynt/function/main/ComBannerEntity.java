/*
 * Holds one home banner entry: a numeric id, a title, an image address and a detail address, all
 * set through plain setters.
 */
package com.neusoft.gopaynt.function.main;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class ComBannerEntity implements Serializable {

    /**
     * A fixed version id, so serialized copies can be read only by a class with the same number.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so a missing id reads as 0.
     */
    private long id;
    private String title;
    private String imageUrl;
    private String detailUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
