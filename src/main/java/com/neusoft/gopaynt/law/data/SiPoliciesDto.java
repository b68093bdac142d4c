/*
 * Serializable policy record carried between screens as an Intent extra. It has plain getters and
 * setters over the id, category id, title, publish date and HTML body.
 */
package com.neusoft.gopaynt.law.data;

import java.io.Serializable;
import java.util.Date;

/**
 * 政策法规
 */
public class SiPoliciesDto implements Serializable {

    /**
     * A fixed serial version keeps serialized copies readable after class changes, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 5170493238807512930L;

    private Long id;
    private Long categoryId;// 分类id
    private String title;// 标题
    private Date publishDate;// 发布日期
    /**
     * Raw HTML, which LawDetailActivity loads into a WebView.
     */
    private String content;// 正文 (HTML)

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
