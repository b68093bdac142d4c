package com.neusoft.si.base.net.callback;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.base.net.error.SiNetError;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 网络请求后返回对象[泛型]的统一处理类
 * 
 */
@Deprecated
public abstract class BaseCallback<T> implements Callback<T> {
    /**
     * 类注解
     */
    private Class<T>          valueType;

    /**
     * 集合注解
     */
    private TypeReference<T>  typeReference;

    /**
     * 是否使用集合, 默认为false
     */
    private boolean           isUseTypeReference = false;

    /**
     * 网络请求取消
     */
    private boolean           isCancel           = false;

    private Context           context;

    /**
     * 原始的HTTP请求信息
     */
    private Response          response;

    /**
     * 构造函数
     * @param context Context
     * @param valueType 泛型类
     */
    public BaseCallback(Context context, Class<T> valueType) {
        this.context = context;
        this.valueType = valueType;
    }

    /**
     * 构造函数
     * @param context Context
     * @param typeReference 集合注解
     */
    public BaseCallback(Context context, TypeReference<T> typeReference) {
        this.context = context;
        this.typeReference = typeReference;
        isUseTypeReference = true;
    }

    /**
     * 访问成功后，对返回对象的处理
     * @param t 泛型
     * @param response HTTP请求信息
     */
    @Override
    public void success(T t, Response response) {
        // Once cancelled, results are dropped and neither onSuccess nor onFailure is called.
        if (isCancel) {
            return;
        }

        this.response = response;
        // The status passed on is the raw HTTP status from the Retrofit 1 response.
        onSuccess(response.getStatus(), t);
    }

    /**
     * 访问失败后的处理
     * @param error RetrofitError
     */
    @Override
    public void failure(RetrofitError error) {
        if (isCancel) {
            return;
        }

        // The response may be null for network errors where no HTTP reply arrived.
        this.response = error.getResponse();

        onFailure(new SiNetError(error));
    }

    /**
     * abstract method defined by BaseCallback
     * @param code
     * @param t
     */
    public abstract void onSuccess(int code, T t);

    /**
     * abstract method defined by BaseCallback
     * @param errorKind
     * @param msg
     */
    public abstract void onFailure(NetErrorKind errorKind, String msg);

    /**
     * All Retrofit failures come here wrapped in SiNetError; the kind and message overload is not
     * called by this class.
     */
    public abstract void onFailure(SiNetError siNetError);

    /**
     * 获取HTTP请求基本信息
     * @return
     */
    public Response getResponse() {
        return response;
    }

    /**
     * 网络请求是否已取消
     * @return
     */
    public boolean isCancel() {
        return isCancel;
    }

    /**
     * Setting this before the reply arrives silences both callbacks; it does not stop the request
     * itself.
     */
    public void setIsCancel(boolean cancel) {
        this.isCancel = cancel;
    }
}
