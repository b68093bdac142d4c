/*
 * Serializable pair of strings for one entry of a meeting's panelist list, an IPVTID and display
 * text, with plain accessors and a toString showing both.
 */
package com.cynonex.xmeeting.entity.json;

import java.io.Serializable;

public class ProPanelists implements Serializable {

    private static final long serialVersionUID = 1L;

    private String IPVTID;

    private String showContent;

    public String getIPVTID() {
        return IPVTID;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setIPVTID(String iPVTID) {
        // No this prefix is needed because the parameter name differs from the field only in the
        // case of its first letter.
        IPVTID = iPVTID;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    @Override
    public String toString() {
        return "ProPanelists [IPVTID=" + IPVTID + ", showContent=" + showContent + "]";
    }
}
