/*
 * Serializable data holder for one announcement: id, title, body text and a URL for its detail
 * page.
 */
package com.neusoft.gopaynt.home.data;

import java.io.Serializable;

/**
 * 公告
 */
public class GetComNoticeResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so it reads as 0 when never set, not null.
     */
    private long id;
    private String title;
    private String content;
    /**
     * Kept as a separate field from content, so a caller can show the short text and link to the
     * full page.
     */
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
