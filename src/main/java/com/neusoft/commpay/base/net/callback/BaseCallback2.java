/*
 * Retrofit 2 callback that sorts each response by status code into abstract hooks. A 2xx reply
 * goes to onSuccess, 401 and 403 go to the auth overload of onFailure, and other codes go to
 * onFailure with a SiNetError2 whose kind depends on the range. Transport failures are logged and
 * reported as UNEXPECTED, and a set cancel flag drops every result.
 */
package com.neusoft.commpay.base.net.callback;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.commpay.base.core.utils.LogUtil;
import com.neusoft.commpay.base.net.error.NetErrorKind;
import com.neusoft.commpay.base.net.error.SiNetError2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback2<T> implements Callback<T> {

    private Response<T> response;
    private boolean     isCancel = false;
    private boolean     isUseTypeReference = false;
    private Context context;
    private TypeReference<T> typeReference;
    private Class<T> valueType;

    public BaseCallback2(Context context, TypeReference<T> typeReference) {
        this.context = context;
        this.typeReference = typeReference;
        this.isUseTypeReference = true;
    }

    public BaseCallback2(Context context, Class<T> valueType) {
        this.context = context;
        this.valueType = valueType;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (isCancel) {
            return;
        }
        this.response = response;
        if (response.code() >= 200 && response.code() < 300) {
            // The body may be null, for example on a 204 reply.
            onSuccess(response.code(), response.body());
        } else {
            // These codes are checked before the 4xx range, so 401 and 403 never reach the HTTP
            // branch: 403 gives AUTH, 404 gives HTTP and 503 gives BUSINESS.
            if (response.code() == 401 || response.code() == 403) {
                onFailure(NetErrorKind.AUTH, response.message());
            } else if (response.code() >= 400 && response.code() < 500) {
                onFailure(new SiNetError2(NetErrorKind.HTTP, response));
            } else if (response.code() >= 500) {
                onFailure(new SiNetError2(NetErrorKind.BUSINESS, response));
            } else {
                onFailure(new SiNetError2(NetErrorKind.UNEXPECTED, response));
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        if (isCancel) {
            return;
        }
        LogUtil.e(BaseCallback2.class, throwable.getMessage(), throwable);
        // The cause is only logged; the hook receives a fixed message, not the exception text.
        onFailure(new SiNetError2(NetErrorKind.UNEXPECTED, "对不起, 未知错误, 请重试!"));
    }

    public Response getResponse() {
        return response;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public abstract void onSuccess(int status, T t);

    public abstract void onFailure(SiNetError2 error);

    public abstract void onFailure(NetErrorKind errorKind, String error);

}
