/*
 * Deprecated Retrofit 1 callback for responses wrapped in JInfo<JsonNode>. success() checks the
 * wrapper's fine() flag and decodes its data node into T, using either the Class or the
 * TypeReference chosen by the constructor, then hands the result to onSuccess. A false flag
 * becomes a BUSINESS error and any exception becomes a CONVERSION error. Transport and HTTP
 * failures arrive in failure() and are wrapped whole in a SiNetError.
 */
package com.neusoft.si.base.net.callback;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.net.data.JInfo;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.base.net.error.SiNetError;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 网络请求后返回对象[JInfo]的统一处理类
 * 
 */
@Deprecated
public abstract class BaseJInfoCallback<T> implements Callback<JInfo<JsonNode>>, CallbackHandler<T> {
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
    public BaseJInfoCallback(Context context, Class<T> valueType) {
        this.context = context;
        this.valueType = valueType;
    }

    /**
     * 构造函数
     * @param context Context
     * @param typeReference 集合注解
     */
    public BaseJInfoCallback(Context context, TypeReference<T> typeReference) {
        this.context = context;
        this.typeReference = typeReference;
        isUseTypeReference = true;
    }

    /**
     * 访问成功后，对返回对象的处理
     * @param jinfo JInfo
     * @param response HTTP请求信息
     */
    @Override
    public void success(JInfo<JsonNode> jinfo, Response response) {
        if (isCancel) {
            return;
        }
        this.response = response;
        // onSuccess and the BUSINESS onFailure call sit inside this try, so an exception thrown by
        // subclass code is also caught and reported afterwards as a CONVERSION error.
        try {
            if (jinfo.fine()) {
                JsonNode body = jinfo.fetchData();

                // A missing data node is forced through the catch below, so it ends as CONVERSION
                // rather than reaching onSuccess as null.
                if (body == null) {
                    throw new Exception("Empty JInfo Body!");
                }

                T t;

                // The flag is set only by the TypeReference constructor, which allows generic
                // targets such as lists.
                if (isUseTypeReference) {
                    t = JsonUtil.decode(body, this.typeReference);
                } else {
                    t = JsonUtil.decode(body, this.valueType);
                }
                onSuccess(response.getStatus(), t);
            } else {
                onFailure(new SiNetError(NetErrorKind.BUSINESS, jinfo.getInfomessage(), response));
            }
        } catch (Exception e) {
            LogUtil.e("JInfoCallback", e.getMessage());
            onFailure(new SiNetError(NetErrorKind.CONVERSION, response));
        }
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
        // RetrofitError has no response when the request never got one, e.g. on a network error,
        // so this can be null.
        this.response = error.getResponse();

        onFailure(new SiNetError(error));
    }

    /**
     * 获取HTTP请求基本信息
     * @return
     */
    public Response getResponse() {
        return response;
    }

    public abstract void onFailure(SiNetError siNetError);

}
