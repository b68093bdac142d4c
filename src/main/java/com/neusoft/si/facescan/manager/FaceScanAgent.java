package com.neusoft.si.facescan.manager;

import com.neusoft.si.lib.lvrip.base.storage.IStorageFactory;

/**
 * 监控者的抽象
 */
public abstract class FaceScanAgent {
    /**
     * 用户正常取消
     * 1. 点击自定义导航栏返回按钮
     * 2. 点系统的返回键
     */
    public void onCancel() {}

    /**
     * 流程结束方法，调用方需重写此方法，作为返回的切入点
     *
     * @param singleton 存储工厂，用于取得返回数据
     */
    public abstract void executeResult(IStorageFactory singleton);
    /** 流程失败的回调 */
    public void onFail(String failKind) {}
}
