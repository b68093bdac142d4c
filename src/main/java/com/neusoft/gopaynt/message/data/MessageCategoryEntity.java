/*
 * Serializable category row from the category list call, carrying its latest message preview and
 * unread count. MessageCategoryListAdapter reads the id, title, content, send date and unread
 * count.
 */
package com.neusoft.gopaynt.message.data;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息分类及其最新一条消息、未读数
 */
public class MessageCategoryEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id is a string; it is passed on as the category extra and used as a path segment of the
     * message-list request.
     */
    private String id;
    private Integer type;
    private String title;
    private String content;
    private String imgUrl;
    private Date sendDate;
    /**
     * A primitive int that defaults to 0, so a missing count hides the unread marker.
     */
    private int unReadNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }
}
