package com.neusoft.sdk.net;

import android.content.Context;

import com.neusoft.si.global.ISRestAdapter2;

import java.net.HttpCookie;

/**
 * 人脸 SDK 的 Retrofit 2 适配器, 与 si.global 的 ISRestAdapter2 同一份
 */
public class ISRestAdapter<T> extends ISRestAdapter2<T> {

    public ISRestAdapter(Context context, String baseUrl, Class<T> resInterface) {
        super(context, baseUrl, resInterface);
    }

    /**
     * This is overridden only to narrow the return type, so chained calls keep ISRestAdapter<T>.
     */
    @Override
    public ISRestAdapter<T> setCookie(HttpCookie httpCookie) {
        super.setCookie(httpCookie);
        return this;
    }
}
