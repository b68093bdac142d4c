/*
 * Serializable personal message handed to MessageDetailActivity as an extra; it holds only fields,
 * with getters and setters.
 */
package com.neusoft.gopaynt.message.data;

import java.io.Serializable;
import java.util.Date;

/**
 * 一条个人消息
 */
public class MessageDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The primitive id and read flag default to 0 and false when absent. createDate may be null,
     * which the detail screen shows as blank.
     */
    private long id;
    private String title;
    private String content;
    private Date createDate;
    private boolean read;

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

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
