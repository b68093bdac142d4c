package com.neusoft.sdk.net;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * 人脸 SDK 的网络回调, 与 lvrip base 的 ISCallback 同一份 (按错误类型给出提示后回调 onFailure(kind, msg))
 */
public abstract class ISCallback<T> extends com.neusoft.si.lib.lvrip.base.netCtrl.callback.ISCallback<T> {

    /**
     * clz suits plain response types. The TypeReference constructor keeps generic ones such as
     * List<T>.
     */
    public ISCallback(Context context, Class<T> clz) {
        super(context, clz);
    }

    public ISCallback(Context context, TypeReference<T> typeReference) {
        super(context, typeReference);
    }
}
