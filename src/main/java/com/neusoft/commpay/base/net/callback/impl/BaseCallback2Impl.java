/*
 * Turns a failed request's error kind into a fixed user-facing message and hands kind and message
 * to the two-argument onFailure overload, which the base class or a subclass handles. Network,
 * authentication and the generic HTTP, conversion and unexpected kinds each get a set text.
 * Business errors instead take their text from the URL-encoded "Error" response header, which
 * decodeErrorMsg reads and decodes.
 */
package com.neusoft.commpay.base.net.callback.impl;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.commpay.base.core.utils.LogUtil;
import com.neusoft.commpay.base.core.utils.StrUtil;
import com.neusoft.commpay.base.net.callback.BaseCallback2;
import com.neusoft.commpay.base.net.error.NetErrorKind;
import com.neusoft.commpay.base.net.error.SiNetError2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 网络通信回调实现类
 * @param <T>
 */
public abstract class BaseCallback2Impl<T> extends BaseCallback2<T> {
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
     * @param context   上下文
     * @param clazz     请求成功后的反序列化对象类
     */
    public BaseCallback2Impl(Context context, Class<T> clazz) {
       super(context , clazz);
       this.context = context;
    }

    /**
     * 构造函数，接受Context和TypeReference<T>输入进行网络请求
     * 此方法可实现复杂的列表类型数据的反序列化
     * @param context   上下文
     * @param reference 请求成功后的类
     */
    public BaseCallback2Impl(Context context, TypeReference<T> reference) {
    	super(context, reference);
    	this.context = context;
    }
    
	@Override
	public void onFailure(SiNetError2 error) {
		// Each listed case ends in break, so a kind that is not among these cases leaves the
		// switch with no callback at all.
		switch (error.getKind()) {
		//网络错误
		case NETWORK:
			onFailure(error.getKind() , "对不起，网络出错，请检查您的网络！");
			break;
		//认证错误
		case AUTH:
			onFailure(error.getKind() , "对不起，无法验证您的身份信息，请重新登录！");
			break;
		//业务错误
		case BUSINESS:
			// 返回的错误消息是在Header中，编码使用URLEncoder进行。
			String errorMsg = decodeErrorMsg(error);
			// An empty result means decodeErrorMsg has already reported UNEXPECTED itself, so
			// stopping here avoids a second callback carrying a blank message.
			if(StrUtil.isEmpty(errorMsg)) {
				break;
			}
			onFailure(error.getKind() , errorMsg);
			break;
		case HTTP:
		case CONVERSION:
		case UNEXPECTED:
			// Only these three kinds log the raw reason, and the user sees the same generic retry
			// text for all of them.
			LogUtil.e("NET_ERROR", error.getReason());
			onFailure(error.getKind() , "对不起，未知错误，请重试！");
			break;
		}
	}
	
	/**
	 * 解码处理错误信息
	 * @param error
	 */
	private String decodeErrorMsg(SiNetError2 error) {
		// The server sends business error text URL-encoded in this header; if the header is
		// missing the value is null and decoding is skipped.
		String errorMsg = error.getResponse().headers().get(ERROR_HEADER);
		if(StrUtil.isNotEmpty(errorMsg)){
			try {
				// Decoding turns %XX sequences into UTF-8 characters and '+' into a space, so a
				// header value of "a+b%21" becomes "a b!".
				errorMsg = URLDecoder.decode(errorMsg, "UTF-8");
				return  errorMsg;
			} catch (UnsupportedEncodingException e) {
				LogUtil.e("NET_ERROR", error.getReason());
			}
		}
		// This is reached when the header is absent or empty, or when decoding failed, so the
		// generic UNEXPECTED message is delivered here rather than by the caller.
		onFailure(NetErrorKind.UNEXPECTED , "对不起，未知错误，请重试！");
		return errorMsg;
	}

}
