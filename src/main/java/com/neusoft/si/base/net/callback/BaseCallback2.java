/*
 * Retrofit 2 callback base that sorts a finished call into onSuccess or one of the onFailure
 * overloads by HTTP status. Transport errors become NETWORK or UNEXPECTED errors. A socket timeout
 * also starts a background ping, and if the ping fails a long toast is shown on the UI thread.
 * Setting isCancel to true makes both Retrofit entry points return without calling the subclass.
 */
package com.neusoft.si.base.net.callback;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.core.utils.ToastUtil;
import com.neusoft.si.base.net.R;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.base.net.error.SiNetError2;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求后返回对象[泛型]的统一处理类
 * 
 */
public abstract class BaseCallback2<T> implements Callback<T> {
	/**
	 * 类注解
	 */
	private Class<T> valueType;

	/**
	 * Sentinel results returned by Ping and compared with equals in NetPing.
	 */
	private static final String PING_SUCCESS = "success";

	private static final String PING_FAIL = "faild";
	
	/**
	 * Matched as a substring of the throwable's toString(), which begins with the exception's
	 * class name.
	 */
	private static final String TIME_OUT_CAUSE = "java.net.SocketTimeoutException";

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

	/**
	 * Used by NetPing to read the ping destination resource and to show the toast.
	 */
	private Context context;

	/**
	 * 原始的HTTP请求信息
	 */
	private Response response;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param valueType
	 *            泛型类
	 */
	public BaseCallback2(Context context, Class<T> valueType) {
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
	public BaseCallback2(Context context, TypeReference<T> typeReference) {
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
	public void onResponse(Call<T> call, Response<T> response) {
		if (isCancel) {
			return;
		}
		this.response = response;

		// Order matters: 401, 403 and 420 are tested before the general 4xx range. For example,
		// 200 goes to onSuccess with a body that may be null, 420 goes to the AUTH overload, 404
		// becomes HTTP, 503 becomes BUSINESS and 304 becomes UNEXPECTED.
		if (response.code() >= 200 && response.code() < 300) {
			onSuccess(response.code(), response.body());
		} else if (response.code() == 401 || response.code() == 403 || response.code() == 420) {
			onFailure(NetErrorKind.AUTH, response.message());
		} else if (response.code() >= 400 && response.code() < 500) {
			onFailure(new SiNetError2(NetErrorKind.HTTP, response));
		} else if (response.code() >= 500) {
			onFailure(new SiNetError2(NetErrorKind.BUSINESS, response));
		} else {
			onFailure(new SiNetError2(NetErrorKind.UNEXPECTED, response));
		}

	}

	/**
	 * 访问失败后的处理
	 * 
	 * @param call
	 *            Call
	 * @param t
	 *            Throwable
	 */
	@Override
	public void onFailure(Call<T> call, Throwable t) {
		if (isCancel) {
			return;
		}

		LogUtil.e(BaseCallback2.class, t.getMessage(), t);
		// A timeout wrapped in another exception also matches when its class name appears in the
		// wrapper's message.
		if (t != null && t.toString().contains(TIME_OUT_CAUSE)) {
			NetPing httpPing = new NetPing();
			// The ping runs asynchronously, so the NETWORK error below reaches the subclass before
			// the ping result is known.
			httpPing.execute();
			onFailure(new SiNetError2(NetErrorKind.NETWORK, "对不起, 网络错误, 请检查您的网络后重试!"));
		} else {
			onFailure(new SiNetError2(NetErrorKind.UNEXPECTED, "对不起, 未知错误, 请重试!"));
		}		
	}

	/**
	 * abstract method defined by BaseCallback
	 * 
	 * @param code
	 * @param t
	 */
	public abstract void onSuccess(int code, T t);

	/**
	 * abstract method defined by BaseCallback
	 * 
	 * @param errorKind
	 * @param msg
	 */
	public abstract void onFailure(NetErrorKind errorKind, String msg);

	public abstract void onFailure(SiNetError2 siNetError);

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
	 * Setting this true before the call completes suppresses onSuccess and every onFailure
	 * overload for that call.
	 */
	public void setIsCancel(boolean cancel) {
		this.isCancel = cancel;
	}

	/**
	 * Blocks until the ping process exits, so it must run off the UI thread, as NetPing does. Exit
	 * status 0 gives PING_SUCCESS; any other status, an IOException or an InterruptedException
	 * gives PING_FAIL.
	 */
	public String Ping(String str) {
		String resault = PING_FAIL;
		Process p;
		try {
			// ping 1次, 超时3秒
			String ping = "ping -c 1 -w 3 " + str;
			p = Runtime.getRuntime().exec(ping);
			int status = p.waitFor();
			if (status == 0) {
				resault = PING_SUCCESS;
			} else {
				resault = PING_FAIL;
			}
		} catch (IOException e) {
			resault = PING_FAIL;
		} catch (InterruptedException e) {
			resault = PING_FAIL;
		}
		return resault;
	}

	private class NetPing extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return Ping(context.getString(R.string.si_base_net_time_out_ping_dest));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (PING_FAIL.equals(result)) {
				// onPostExecute runs on the UI thread, where a Toast may be shown, and passes
				// 10000 as the display time. Nothing is shown when the ping succeeds.
				ToastUtil.showTimeToast(Toast.makeText(context, R.string.si_base_net_time_out_2_toast_msg, Toast.LENGTH_LONG), 10000);
			}
		}

	}

}
