/*
 * Turns a failed request's SiNetError into one user-facing message and passes it, with the error
 * kind, to the two-argument onFailure overload. HTTP, conversion and unexpected errors are logged
 * and share a generic retry text. Network and authentication errors get fixed texts. Business
 * errors take their text from the response's Error header after URL-decoding it as UTF-8.
 */
package com.neusoft.si.base.net.callback.impl;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.core.utils.StrUtil;
import com.neusoft.si.base.net.callback.BaseCallback;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.base.net.error.SiNetError;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import retrofit.client.Header;

public abstract class BaseCallbackImpl<T> extends BaseCallback<T> {

    private static final String ERROR_HEADER = "Error";

    private Context context;

    public BaseCallbackImpl(Context context, Class<T> typeClass) {
        super(context, typeClass);
        this.context = context;
    }

    public BaseCallbackImpl(Context context, TypeReference<T> typeReference) {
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
                // An empty result means decodeErrorMsg has already reported the generic failure,
                // so returning here keeps it from being reported again.
                if (StrUtil.isEmpty(errorMsg)) {
                    return;
                }
                onFailure(error.getKind(), errorMsg);
                break;
        }
    }

    private String decodeErrorMsg(SiNetError error) {
        String errorMsg = null;
        // Every header is checked, so the last one named exactly Error wins; the name match is
        // case-sensitive. URLDecoder then turns a value such as a+b%21 into a b!.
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
        // Reached when no Error header text was found or decoding did not succeed; the generic
        // unexpected message is reported here rather than by the caller.
        onFailure(NetErrorKind.UNEXPECTED, "对不起，未知错误，请重试！");
        return errorMsg;
    }
}
