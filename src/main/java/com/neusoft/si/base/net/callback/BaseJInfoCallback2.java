/*
 * Retrofit 2 callback for JInfo<JsonNode> bodies that combines status sorting with JInfo
 * unwrapping. For a 2xx response, the body is checked with fine() and its data node is decoded
 * into T by Class or TypeReference. Other statuses map to AUTH, HTTP, BUSINESS or UNEXPECTED.
 * Transport failures reach the empty onFailure(Call, Throwable), so subclasses hear nothing of
 * them unless they override it.
 */
package com.neusoft.si.base.net.callback;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.net.data.JInfo;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.base.net.error.SiNetError2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求后返回对象[JInfo]的统一处理类
 * 
 */
public abstract class BaseJInfoCallback2<T> implements Callback<JInfo<JsonNode>>, CallbackHandler<T> {
	/**
	 * 类注解
	 */
	private Class<T> valueType;

	/**
	 * 集合注解
	 */
	private TypeReference<T> typeReference;

	/**
	 * 是否使用集合, 默认为false
	 */
	private boolean isUseTypeReference = false;

	/**
	 * 网络请求取消
	 */
	private boolean isCancel = false;

	private Context context;

	/**
	 * 原始的HTTP请求信息
	 */
	private Response<JInfo<JsonNode>> response;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param valueType
	 *            泛型类
	 */
	public BaseJInfoCallback2(Context context, Class<T> valueType) {
		this.context = context;
		this.valueType = valueType;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param typeReference
	 *            集合注解
	 */
	public BaseJInfoCallback2(Context context, TypeReference<T> typeReference) {
		this.context = context;
		this.typeReference = typeReference;
		isUseTypeReference = true;
	}

	/**
	 * 访问成功后，对返回对象的处理
	 * 
	 * @param call
	 *            Call
	 * @param response
	 *            HTTP请求信息
	 */
	@Override
	public void onResponse(Call<JInfo<JsonNode>> call, Response<JInfo<JsonNode>> response) {
		if (isCancel) {
			return;
		}

		this.response = response;
		// Retrofit 2 gives a null body for non-2xx responses, which is why jinfo is only
		// dereferenced in the 2xx branch.
		JInfo<JsonNode> jinfo = response.body();

		if (response.code() >= 200 && response.code() < 300) {
			// A 2xx response with no body, such as 204, makes jinfo.fine() throw, and the catch
			// reports it as CONVERSION.
			try {
				if (jinfo.fine()) {
					JsonNode body = jinfo.fetchData();

					if (body == null) {
						throw new Exception("Empty JInfo Body!");
					}

					T t;

					if (isUseTypeReference) {
						t = JsonUtil.decode(body, this.typeReference);
					} else {
						t = JsonUtil.decode(body, this.valueType);
					}
					onSuccess(response.code(), t);
				} else {
					onFailure(new SiNetError2(NetErrorKind.BUSINESS, jinfo.getInfomessage(), response));
				}
			} catch (Exception e) {
				// Reached by decoding errors, a missing data node, a null body, and exceptions
				// thrown by the subclass's onSuccess or BUSINESS onFailure inside the try; all are
				// reported as CONVERSION.
				LogUtil.e("JInfoCallback", e.getMessage());
				onFailure(new SiNetError2(NetErrorKind.CONVERSION, response));
			}
		} else if (response.code() == 401 || response.code() == 403) {
			// Only 401 and 403 count as AUTH here, so 420 falls into the HTTP branch below, unlike
			// in BaseCallback2.
			onFailure(NetErrorKind.AUTH, response.message());
		} else if (response.code() >= 400 && response.code() < 500) {
			onFailure(new SiNetError2(NetErrorKind.HTTP, response));
		} else if (response.code() >= 500) {
			// Server errors of 500 and above are reported as BUSINESS with the raw response
			// attached.
			onFailure(new SiNetError2(NetErrorKind.BUSINESS, response));
		} else {
			onFailure(new SiNetError2(NetErrorKind.UNEXPECTED, response));
		}

	}

	/**
	 * abstract method defined by BaseJInfoCallback2
	 * 
	 * @param siNetError2
	 */
	public abstract void onFailure(SiNetError2 siNetError2);

	/**
	 * 访问失败后的处理, 此处不做处理
	 * 
	 * @param call
	 *            Call
	 * @param t
	 *            Throwable
	 */
	@Override
	public void onFailure(Call<JInfo<JsonNode>> call, Throwable t) {
	}

	/**
	 * 获取HTTP请求基本信息
	 * 
	 * @return
	 */
	public Response getResponse() {
		return response;
	}

	/**
	 * 网络请求是否已取消
	 * 
	 * @return
	 */
	public boolean isCancel() {
		return isCancel;
	}

	/**
	 * When true, onResponse returns immediately and no subclass method is called.
	 */
	public void setIsCancel(boolean cancel) {
		this.isCancel = cancel;
	}
}
