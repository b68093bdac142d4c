/*
 * Carries two separate lists of MainEntryModel buttons in one Serializable object: a personal list
 * in pre and a recommended list in common.
 */
package com.neusoft.gopaynt.home.data;

import java.io.Serializable;
import java.util.List;

/**
 * 默认推荐和个性按钮列表DTO
 */
public class DefAndPreEntity implements Serializable {

    /**
     * <p>Description:serialVersionUID </p>
     */
    private static final long serialVersionUID = 6773309510878527739L;

    /**
     * Both lists start null. The setters store the caller's list itself, so later changes to that
     * list show through the getters.
     */
    private List<MainEntryModel> pre;// 用户个性
    private List<MainEntryModel> common;// 推荐

    public List<MainEntryModel> getPre() {
        return pre;
    }

    public void setPre(List<MainEntryModel> pre) {
        this.pre = pre;
    }

    public List<MainEntryModel> getCommon() {
        return common;
    }

    public void setCommon(List<MainEntryModel> common) {
        this.common = common;
    }


}
