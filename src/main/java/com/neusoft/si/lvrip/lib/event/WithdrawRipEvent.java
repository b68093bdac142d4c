package com.neusoft.si.lvrip.lib.event;

/**
 * 退休资格认证流程的页面事件 (EventBus): type 为 FinishAll 时关闭流程的全部页面
 */
public class WithdrawRipEvent {

    /**
     * Null until set.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
