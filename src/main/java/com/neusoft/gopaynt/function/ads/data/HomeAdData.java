/*
 * Carries one cached home page ad: an id, a title, an image URL and a link URL. It implements
 * Serializable with a fixed serialVersionUID, so changing field types can make stored instances
 * unreadable.
 */
package com.neusoft.gopaynt.function.ads.data;

import java.io.Serializable;

/**
 * 缓存的首页广告
 */
public class HomeAdData implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String title;
    private String imgUrl;
    private String linkUrl;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
