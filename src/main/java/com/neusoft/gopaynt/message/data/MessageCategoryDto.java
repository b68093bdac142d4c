/*
 * Serializable single message on a category page. MessageCategoryListActivity appends these from
 * each PaginationEntity list and hands the list to MessageDetailAdapter. The class only holds
 * fields, with getters and setters.
 */
package com.neusoft.gopaynt.message.data;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息中心的一条消息：type 0 文本、1 资讯、2 提醒；enable 为 false 时不能点开
 */
public class MessageCategoryDto implements Serializable {

    /**
     * The serial version is fixed at 1, so serialized instances stay compatible while the fields
     * are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id is a primitive long, so an absent id reads as 0, while type and enable are boxed and
     * can be null.
     */
    private long id;
    private Integer type;
    private String title;
    private String content;
    /**
     * imgUrl, linkUrl and params are carried as raw strings; nothing in this class parses them.
     */
    private String imgUrl;
    private String linkUrl;
    private String params;
    private Date sendDate;
    private Boolean enable;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
