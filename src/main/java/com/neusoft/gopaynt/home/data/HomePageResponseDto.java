/*
 * Holds the home page payload in one Serializable object: banner, policy news and company reminder
 * lists, and two counts, each set and read through plain accessors. Serial warnings are suppressed
 * and no serialVersionUID is declared, so Java derives the version from the class shape. Adding or
 * changing a field therefore stops older serialized copies from being read back.
 */
package com.neusoft.gopaynt.home.data;

import com.neusoft.gopaynt.enterprise.data.CompanyRemind;
import com.neusoft.gopaynt.function.main.ComBannerEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据返回实体
 */
@SuppressWarnings("serial")
public class HomePageResponseDto implements Serializable {

    /** 广告Banner的list */
    private List<ComBannerEntity> bannerList;
    /** 企业政策信息（好消息）的list */
    private List<ComEbDynamicEntity> ebDynamicList;
    /**已经注册的集团数量**/
    private int regedCnt;
    /** 未读消息数量 **/
    private int unReadMsgCnt;
    /** 企业信息提醒 **/
    private List<CompanyRemind> companyRemind;

    public List<ComBannerEntity> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<ComBannerEntity> bannerList) {
        this.bannerList = bannerList;
    }

    public List<ComEbDynamicEntity> getEbDynamicList() {
        return ebDynamicList;
    }

    public void setEbDynamicList(List<ComEbDynamicEntity> ebDynamicList) {
        this.ebDynamicList = ebDynamicList;
    }

    /**
     * The counts are primitives, so an unset count reads as 0. Unset lists read as null, so
     * callers have to check the lists but not the counts.
     */
    public int getRegedCnt() {
        return regedCnt;
    }

    public void setRegedCnt(int regedCnt) {
        this.regedCnt = regedCnt;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public void setUnReadMsgCnt(int unReadMsgCnt) {
        this.unReadMsgCnt = unReadMsgCnt;
    }

    public List<CompanyRemind> getCompanyRemind() {
        return companyRemind;
    }

    public void setCompanyRemind(List<CompanyRemind> companyRemind) {
        this.companyRemind = companyRemind;
    }
}
