/*
 * Rest adapter for the SDK that shows a short toast when there is no network and attaches cookies
 * through ISRetryInterceptor.
 */
package com.neusoft.commpay.sdklib.base.net;

import android.content.Context;
import android.widget.Toast;

import com.neusoft.commpay.base.net.adapter.BaseRest2Adapter;
import com.neusoft.commpay.sdklib.R;

import java.net.HttpCookie;

public class ISRestAdapter<T> extends BaseRest2Adapter<T> {

    private Context context;

    public ISRestAdapter(Context mContext, String baseUrl, Class<T> resInterface) {
        super(mContext, baseUrl, resInterface);
        this.context = mContext;
    }

    @Override
    public void initConfig() {

    }

    @Override
    public void noNetwork(Context mContext) {
        // Uses the context passed in rather than the stored one.
        Toast.makeText(mContext, R.string.msg_error_isrestadapter_check_net, Toast.LENGTH_SHORT).show();

    }

    @Override
    public ISRestAdapter<T> setCookie(HttpCookie hc) {
        // Wraps the cookie in an ISRetryInterceptor and returns this adapter so calls can be
        // chained.
        setCookie(new ISRetryInterceptor(context, hc));
        return this;
    }


}
