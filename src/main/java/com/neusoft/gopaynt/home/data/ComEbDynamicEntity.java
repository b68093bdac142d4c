/*
 * Serializable data holder for one home-page news item: id, title, body, image and link URLs, read
 * count and last-modified time, read and written through plain getters and setters.
 */
package com.neusoft.gopaynt.home.data;

import java.io.Serializable;
import java.util.Date;

/**
 * 首页资讯（动态）
 */
public class ComEbDynamicEntity implements Serializable {

    /**
     * Fixed at 1, so serialized copies stay compatible as long as the fields do not change in
     * incompatible ways.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String title;
    private String content;
    private String imgUrl;
    private String linkUrl;
    /**
     * Primitive int, so it reads as 0 when never set.
     */
    private int readNum;
    private Date modifyDate;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }
}
