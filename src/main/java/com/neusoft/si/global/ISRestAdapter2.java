/*
 * Adapter over BaseRest2Adapter that shows a short toast when there is no network and sets a
 * cookie by wrapping it in an ISRetryInterceptor2.
 */
package com.neusoft.si.global;

import android.content.Context;
import android.widget.Toast;

import com.neusoft.si.base.net.adapter.BaseRest2Adapter;
import com.neusoft.si.mobile.android.module.lvrip.R;

import java.net.HttpCookie;

/**
 * BaseRest2Adapter的实现，无网络时提示，
 * 并通过ISRetryInterceptor2设置Cookie
 */
public class ISRestAdapter2<T> extends BaseRest2Adapter<T> {

    public ISRestAdapter2(Context context, String host, Class<T> service) {
        super(context, host, service);
    }


    /**
     * Adds no configuration beyond the base adapter.
     */
    @Override
    public void initConfig() {
    }

    @Override
    public void noNetwork(Context context) {
        Toast.makeText(context, R.string.module_base_msg_error_isRestAdapter_check_net, Toast.LENGTH_SHORT).show();
    }

    @Override
	public BaseRest2Adapter<T> setCookie(HttpCookie httpCookie) {
        // Hands the cookie to the setCookie overload that takes an interceptor, so requests go
        // through the retry interceptor.
        return setCookie(new ISRetryInterceptor2(httpCookie));
    }


}
