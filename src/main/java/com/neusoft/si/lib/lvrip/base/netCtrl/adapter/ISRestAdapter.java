/*
 * Narrows ISRestAdapter2 to this package's type without changing its behaviour.
 */
package com.neusoft.si.lib.lvrip.base.netCtrl.adapter;

import android.content.Context;

import com.neusoft.si.global.ISRestAdapter2;

import java.net.HttpCookie;

/**
 * lvrip 的 Retrofit 2 适配器, 与 si.global 的 ISRestAdapter2 同一份
 */
public class ISRestAdapter<T> extends ISRestAdapter2<T> {

    public ISRestAdapter(Context context, String host, Class<T> service) {
        super(context, host, service);
    }

    /**
     * The covariant return type keeps chained calls typed as ISRestAdapter.
     */
    @Override
    public ISRestAdapter<T> setCookie(HttpCookie httpCookie) {
        super.setCookie(httpCookie);
        return this;
    }
}
