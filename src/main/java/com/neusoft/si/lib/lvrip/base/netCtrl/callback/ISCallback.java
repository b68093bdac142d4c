/*
 * Turns each network error kind into a user-facing message from resources and passes it to the
 * two-argument onFailure. For business errors, the message comes from the URL-encoded Error
 * response header. Code 858 gets its own message, saying the token refresh failed.
 */
package com.neusoft.si.lib.lvrip.base.netCtrl.callback;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.core.utils.StrUtil;
import com.neusoft.si.base.net.callback.BaseCallback2;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.base.net.error.SiNetError2;
import com.neusoft.si.lib.lvrip.base.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public abstract class ISCallback<T> extends BaseCallback2<T> {

    private static final String ERROR_HEADER = "Error";

    private Context context;

    public ISCallback(Context mContext, Class<T> clz) {
        super(mContext, clz);
        this.context = mContext;
    }

    public ISCallback(Context mContext, TypeReference<T> typeReference) {
        super(mContext, typeReference);
        this.context = mContext;
    }

    @Override
    public void onFailure(SiNetError2 error) {
        String errormsg;
        // Network, auth and the remaining unknown kinds each map to one fixed resource message;
        // any other kind is ignored.
        switch (error.getKind()) {
            case NETWORK:
                errormsg = context.getResources().getString(R.string.msg_error_iscallback_net_failed);
                onFailure(error.getKind(), errormsg);
                break;
            case AUTH:
                errormsg = context.getResources().getString(R.string.msg_error_iscallback_auth_failed);
                onFailure(error.getKind(), errormsg);
                break;
            case BUSINESS:
                // A 858 response is reported with the token-refresh message and never reaches
                // header decoding.
                if (null != error.getResponse() && error.getResponse().code() == 858) {
                    onFailure(error.getKind(), context.getResources().getString(R.string.msg_error_common_refresh_token_failed_tip));
                    return;
                }
                errormsg = decodeErrorMsg(error);
                // An empty result means decodeErrorMsg already reported an unexpected error, so
                // nothing more is sent here.
                if (!StrUtil.isEmpty(errormsg)) {
                    onFailure(error.getKind(), errormsg);
                }
                break;
            case HTTP:
            case CONVERSION:
            case UNEXPECTED:
                errormsg = context.getString(R.string.msg_error_iscallback_unknown_failed);
                onFailure(error.getKind(), errormsg);
                break;
            default:
                break;
        }
    }

    /**
     * 解码错误信息
     *
     * @return String 错误信息
     */
    private String decodeErrorMsg(SiNetError2 error) {
        // The Error header is expected to be URL-encoded UTF-8; for example, "a%20b" decodes to "a
        // b".
        String errHeaderValue = error.getResponse().headers().get(ERROR_HEADER);
        // 存在error头时,为异常返回
        if (StrUtil.isNotEmpty(errHeaderValue)) {
            try {
                // 错误信息解码
                String errMsg = URLDecoder.decode(errHeaderValue, "UTF-8");
                return errMsg;
            } catch (UnsupportedEncodingException e) {
                LogUtil.e("NET_ERROR", error.getReason());
            }
        }
        // When no Error header is present, an unexpected error is reported here, and the empty
        // value returned makes the caller skip its own report.
        onFailure(NetErrorKind.UNEXPECTED, context.getResources().getString(R.string.msg_error_iscallback_unknown_failed));
        return errHeaderValue;
    }

}
