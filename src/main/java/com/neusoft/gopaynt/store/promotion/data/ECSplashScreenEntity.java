/*
 * Serializable bean holding a splash-screen ad's id, image address and tap-through link, with
 * plain getters and setters.
 */
package com.neusoft.gopaynt.store.promotion.data;

import java.io.Serializable;

/**
 * 启动页广告
 */
public class ECSplashScreenEntity implements Serializable {

    /**
     * Fixed so serialized instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 917465537029335408L;

    private Long id;
    private String imageUrl;// 图片地址
    private String linkUrl;// 点击跳转地址

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
