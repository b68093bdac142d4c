/*
 * Carries one generated rights document as strings: a code, title, type, creation date and a PDF
 * address, set and read through plain accessors with no checks.
 */
package com.neusoft.gopaynt.rights.data;

import java.io.Serializable;

/**
 * 权益单（生成的权益证明及其 PDF）
 */
public class ComInterests implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    private String type;
    /**
     * Kept as text exactly as received; nothing here parses or validates the date.
     */
    private String createDate;
    private String pdfUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }
}
