package com.neusoft.si.facescan.event;

/**
 * 身份证号是否已在服务器存在的检测结果 (EventBus 事件): pass 为 true 时继续登录流程
 */
public class ExistsEvent {

    /**
     * False by default. The flow continues only when it is set to true.
     */
    private boolean pass;

    public boolean isPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }
}
