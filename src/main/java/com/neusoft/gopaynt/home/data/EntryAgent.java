package com.neusoft.gopaynt.home.data;

/**
 * <p>Description:首页九宫格入口经办类 </p>
 */
public abstract class EntryAgent {

    /**
     * <p class="detail">
     * 描述:执行操作
     * </p>
     */
    public abstract void execute();
}
