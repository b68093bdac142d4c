/*
 * Holds one ad image entry as a serializable bean with one getter and setter per field. The
 * defaults differ by field: the image and template URLs start null, title and subtitle start
 * empty, and both ints start at zero. A proTemplate of 0 therefore means no jump until a setter
 * changes it.
 */
package com.neusoft.gopaynt.store.promotion.data;

import java.io.Serializable;

public class ImageResponseData implements Serializable {
	private static final long serialVersionUID = -7835270556787581244L;
	/**
     * 图片的srv地址
     */
    private String imageUrl = null;

    /**
     * 广告的标题
     */
    private String adTitle = "";

    /**
     * 广告描述
     */
    private String subtitle = "";

    /**
     * 当前广告的展示页
     */
    private int adPosition = 0;

    /**
     * 0代表不跳转，1代表跳模板
     */
    private int proTemplate = 0;

    /**
     * 模版的SRV地址
     */
    private String templateUrl = null;


    /**
     * Returns null until set, so callers must check before loading the image.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    /**
     * The setter does not reject values other than 0 and 1.
     */
    public int getProTemplate() {
        return proTemplate;
    }

    public void setProTemplate(int proTemplate) {
        this.proTemplate = proTemplate;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }
}
