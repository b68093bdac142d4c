/*
 * Deprecated Retrofit 1 callback that forwards results to abstract hooks. success passes the HTTP
 * status and the already converted body to onSuccess, and failure wraps the RetrofitError in a
 * SiNetError. Once the cancel flag is set, both entry points return without calling any hook.
 */
package com.neusoft.commpay.base.net.callback;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.commpay.base.net.error.NetErrorKind;
import com.neusoft.commpay.base.net.error.SiNetError;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@Deprecated
public abstract class BaseCallback<T> implements Callback<T> {

    private Response response;
    private boolean  isCancel = false;
    private boolean  isUseTypeReference = false;
    private Context context;
    private TypeReference<T> typeReference;
    private Class<T> valueType;

    public BaseCallback(Context context, TypeReference<T> typeReference) {
        this.context = context;
        this.typeReference = typeReference;
        this.isUseTypeReference = true;
    }

    public BaseCallback(Context context, Class<T> valueType) {
        this.context = context;
        this.valueType = valueType;
    }

    @Override
    public void success(T t, Response response) {
        if (isCancel) {
            return;
        }
        // The response is kept so getResponse can expose its status and headers after the hooks
        // run.
        this.response = response;
        onSuccess(response.getStatus(), t);
    }

    @Override
    public void failure(RetrofitError error) {
        if (isCancel) {
            return;
        }
        // This may be null when the error has no HTTP response, for example a network failure.
        response = error.getResponse();
        onFailure(new SiNetError(error));
    }

    public Response getResponse() {
        return response;
    }

    public boolean isCancel() {
        return isCancel;
    }

    /**
     * This aborts no call; it only suppresses hooks that would run later.
     */
    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public abstract void onSuccess(int status, T t);

    public abstract void onFailure(SiNetError error);

    public abstract void onFailure(NetErrorKind errorKind, String error);

}
