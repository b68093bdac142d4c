/*
 * Wraps one MzPubApplyInfo together with an enable flag; this is the result type that
 * DesignatedNetOperate.getInfo delivers to its callback.
 */
package com.neusoft.gopaynt.designated.data;

import java.io.Serializable;

/**
*
* @description 申请定点信息实体类
*
 */
public class MzPubApplyInfoDto implements Serializable{

    private static final long serialVersionUID = -8812707179523360409L;

    private MzPubApplyInfo mzPubApplyInfo;
    /**
     * Primitive, so it is false unless the response sets it.
     */
    private boolean enable; //是否可用

    public MzPubApplyInfo getMzPubApplyInfo() {
        return mzPubApplyInfo;
    }

    public void setMzPubApplyInfo(MzPubApplyInfo mzPubApplyInfo) {
        this.mzPubApplyInfo = mzPubApplyInfo;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
