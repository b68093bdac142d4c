package com.cynonex.xmeeting.phone.base;

/**
 * description :拨号盘数据
 */
public class DialPlanStateValue {
    public int mState;
    public int mKey;
    public String mDtmfReplaced;

    /**
     * dial plan match error
     */
    public final static int STATE_DP_MATCH_ERROR = -1;

    /**
     * dial plan partial match
     */
    public final static int STATE_DP_PARTIAL_MATCH = 0;

    /**
     * dial plan enter to get more dtmf
     */
    public final static int STATE_DP_ENTER_MORE_MATCH = 1;

    /**
     * dial plan partial match success
     */
    public final static int STATE_DP_PM_SUCCESS_MATCH = 2;
    
    /**
     * Leaves mKey at 0 and mDtmfReplaced null.
     */
    public DialPlanStateValue(int state)
    {
        mState = state;
    }
    /**
     * Leaves mState at 0, which equals STATE_DP_PARTIAL_MATCH until dialPlanCheck sets it.
     */
    public DialPlanStateValue(int mKey, String mDtmfReplaced) {
        this.mKey = mKey;
        this.mDtmfReplaced = mDtmfReplaced;
    }
}
