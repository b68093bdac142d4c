package com.neusoft.sdk.manager;

import com.neusoft.sdk.bean.CompareResultBean;

import java.util.HashMap;

/**
 * 百度人脸识别的结果监听者
 */
public abstract class CommBDFaceAgent {

    /**
     * 同步方式 (本地活体) 成功: 活体图片 (名称 -> base64)
     */
    public abstract void onSyncSuccess(HashMap<String, String> base64ImageMap);

    /**
     * 异步方式 (后台比对) 成功
     */
    public abstract void onAsyncSuccess(CompareResultBean result);

    /**
     * 识别或比对失败
     */
    public abstract void onFail(String error);

    /**
     * 用户取消
     */
    public abstract void onCancel();

    /**
     * 异步方式的 token 无效或过期
     */
    public abstract void onTokenError();
}
