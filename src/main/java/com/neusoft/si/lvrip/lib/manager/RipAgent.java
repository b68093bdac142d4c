package com.neusoft.si.lvrip.lib.manager;

/**
 * 退休资格认证的接口所需要回调的父类
 */

public abstract class RipAgent {
    /**
     * RIP 退休资格认证已经完成
     */
    public abstract void onRipDone();

    /**
     * RIP 退休资格认证取消
     */
    public abstract void onCancel();

    /**
     * RIP 退休资格 转到下一个业务
     */
    public void onTurntoNextRip() {

    }

    /**
     * 手动点击back button返回的时候
     */
    public void onBackPressed() {

    }

    /**
     * 要跳转的页面，为null时跳转默认的退休资格认证页面
     */
    public Class<?> turnToActivity() {
        // Returning null picks the default retirement liveness page. Any other class is started
        // instead.
        return null;
    }
}
