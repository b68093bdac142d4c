/*
 * Translates each error kind of a failed request into a fixed user message and passes kind and
 * message to the two-argument onFailure overload. Network, authentication and the HTTP, conversion
 * and unexpected kinds use set texts. A business error takes its text from the "Error" response
 * header, which decodeErrorMsg picks out of the header list and URL-decodes as UTF-8. If that
 * header gives nothing, decodeErrorMsg sends the UNEXPECTED message itself.
 */
package com.neusoft.commpay.base.net.callback.impl;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.commpay.base.core.utils.LogUtil;
import com.neusoft.commpay.base.core.utils.StrUtil;
import com.neusoft.commpay.base.net.callback.BaseJInfoCallback;
import com.neusoft.commpay.base.net.error.NetErrorKind;
import com.neusoft.commpay.base.net.error.SiNetError;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import retrofit.client.Header;

/**
 * jinfo网络通信回调实现类
 * 
 *
 * @param <T>
 */
public abstract class BaseJInfoCallbackImpl<T> extends BaseJInfoCallback<T> {
	/**
	 * context实例
	 */
	private Context context;

	/**
	 * 错误消息的发送域
	 */
	private static final String ERROR_HEADER = "Error";

	/**
	 * 构造函数，接受Context和反序列化类输入进行网络请求
	 * 
	 * @param context
	 *            上下文
	 * @param clazz
	 *            请求成功后的反序列化对象类
	 */
	public BaseJInfoCallbackImpl(Context context, Class<T> clazz) {
		super(context, clazz);
		this.context = context;
	}

	/**
	 * 构造函数，接受Context和TypeReference<T>输入进行网络请求 此方法可实现复杂的列表类型数据的反序列化
	 * 
	 * @param context
	 *            上下文
	 * @param reference
	 *            请求成功后的类
	 */
	public BaseJInfoCallbackImpl(Context context, TypeReference<T> reference) {
		super(context, reference);
		this.context = context;
	}

	@Override
	public void onFailure(SiNetError e) {
		// A kind that is not among these cases leaves the switch without any callback.
		switch (e.getKind()) {
		// 网络错误
		case NETWORK:
			onFailure(e.getKind(), "对不起，网络出错，请检查您的网络！");
			break;
		// 认证错误
		case AUTH:
			onFailure(e.getKind(), "对不起，无法验证您的身份信息，请重新登录！");
			break;
		// 业务错误
		case BUSINESS:
			// 返回的错误消息是在Header中，编码使用URLEncoder进行。
			String errorMsg = decodeErrorMsg(e);
			// Empty means decodeErrorMsg already sent the UNEXPECTED message, so breaking avoids a
			// second callback with blank text.
			if (StrUtil.isEmpty(errorMsg)) {
				break;
			}
			onFailure(e.getKind(), errorMsg);
			break;
		case HTTP:
		case CONVERSION:
		case UNEXPECTED:
			// The raw reason is logged only for these three kinds, and the user sees one generic
			// retry message.
			LogUtil.e("NET_ERROR", e.getReason());
			onFailure(e.getKind(), "对不起，未知错误，请重试！");
			break;
		}
	}

	/**
	 * 解码处理错误信息
	 * 
	 * @param e
	 */
	private String decodeErrorMsg(SiNetError e) {
		String errorMsg = null;
		// The name match is case-sensitive and the loop does not stop early, so when the header
		// appears more than once its last value is used.
		for (Header header : e.getResponse().getHeaders()) {
			if (header.getName().equals(ERROR_HEADER)) {
				errorMsg = header.getValue();
			}
		}
		if (StrUtil.isNotEmpty(errorMsg)) {
			try {
				// %XX escapes decode as UTF-8 and '+' becomes a space, so "a+b%21" yields "a b!".
				errorMsg = URLDecoder.decode(errorMsg, "UTF-8");
				return errorMsg;
			} catch (UnsupportedEncodingException e1) {
				LogUtil.e("NET_ERROR", e.getReason());
			}
		}
		// Reached when no usable header was found or decoding failed; the UNEXPECTED callback is
		// made here instead of by the caller.
		onFailure(NetErrorKind.UNEXPECTED, "对不起，未知错误，请重试！");
		return errorMsg;
	}
}
