package com.neusoft.si.liveness.manager;

import java.util.Map;

/**
 * 代理类，用于回传结果
 */
public abstract class LivenessAgent {

    /**
     * 认证成功
     *
     * @param map  照片
     * @param type 场景
     */
    abstract public void onSuccess(Map<String, byte[]> map, String type);

    /**
     * 认证失败
     *
     * @param cause 失败原因
     */
    public void onFail(String cause) {

    }

    /**
     * 取消
     */
    public void onCancel() {

    }
}
