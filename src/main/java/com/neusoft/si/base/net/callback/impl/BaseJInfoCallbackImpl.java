/*
 * Maps each SiNetError kind to a user-facing message for callbacks built on BaseJInfoCallback,
 * then hands the kind and text to the two-argument onFailure overload. HTTP, conversion and
 * unexpected errors are logged and get one generic retry text. Network and authentication errors
 * get their own fixed texts. Business errors read their message from the response's Error header,
 * percent-decoded as UTF-8.
 */
package com.neusoft.si.base.net.callback.impl;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.core.utils.StrUtil;
import com.neusoft.si.base.net.callback.BaseJInfoCallback;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.base.net.error.SiNetError;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import retrofit.client.Header;

public abstract class BaseJInfoCallbackImpl<T> extends BaseJInfoCallback<T> {

    private static final String ERROR_HEADER = "Error";

    private Context context;

    public BaseJInfoCallbackImpl(Context context, Class<T> typeClass) {
        super(context, typeClass);
        this.context = context;
    }

    public BaseJInfoCallbackImpl(Context context, TypeReference<T> typeReference) {
        super(context, typeReference);
        this.context = context;
    }

    /**
     * 自定义错误处理机制
     */
    @Override
    public void onFailure(SiNetError error) {
        switch (error.getKind()) {
            case HTTP:
            case CONVERSION:
            case UNEXPECTED:
                LogUtil.e("NET_ERROR", error.getReason());
                onFailure(error.getKind(), "对不起，未知错误，请重试！");
                break;
            case NETWORK:
                onFailure(error.getKind(), "对不起，网络出错，请检查您的网络！");
                break;
            case AUTH:
                onFailure(error.getKind(), "对不起，无法验证您的身份信息，请重新登录！");
                break;
            case BUSINESS:
                String errorMsg = decodeErrorMsg(error);
                // decodeErrorMsg reports the generic failure itself when it finds nothing, so an
                // empty result stops here to avoid a second report.
                if (StrUtil.isEmpty(errorMsg)) {
                    return;
                }
                onFailure(error.getKind(), errorMsg);
                break;
        }
    }

    private String decodeErrorMsg(SiNetError error) {
        String errorMsg = null;
        // The header loop does not stop at the first hit, so a later Error header overrides an
        // earlier one; names must match exactly, case included. For example, a+b%21 decodes to a
        // b!.
        for (Header header : error.getResponse().getHeaders()) {
            if (header.getName().equals(ERROR_HEADER)) {
                errorMsg = header.getValue();
            }
        }
        if (StrUtil.isNotEmpty(errorMsg)) {
            try {
                return URLDecoder.decode(errorMsg, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                LogUtil.e("NET_ERROR", error.getReason());
            }
        }
        // Only reached without a decoded header text, so the fallback generic message is sent from
        // here instead of from onFailure.
        onFailure(NetErrorKind.UNEXPECTED, "对不起，未知错误，请重试！");
        return errorMsg;
    }
}
