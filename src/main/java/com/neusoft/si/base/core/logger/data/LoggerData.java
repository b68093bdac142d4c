/*
 * Holds the details of one HTTP request for the network log and renders them as one pipe-separated
 * line. The constructor derives the duration, the platform API level, the current network type and
 * a device info string itself. The sn field stays null unless setSn is called. The remaining
 * members are plain getters and setters.
 */
package com.neusoft.si.base.core.logger.data;

import android.content.Context;
import android.os.Build;

import com.neusoft.si.base.core.utils.NetworkUtil;

import java.io.Serializable;

public class LoggerData implements Serializable {

	private static final long serialVersionUID = -179295505756085662L;

	/**
	 * 请求路径
	 */
	private String url;

	/**
	 * 版本 终端设备系统 API Level
	 */
	private String version;

	/**
	 * 序列号 终端设备序列号
	 */
	private String sn;

	/**
	 * 请求开始时间 毫秒
	 */
	private Long stime;

	/**
	 * 请求结束时间 毫秒
	 */
	private Long etime;

	/**
	 * 请求耗时 毫秒
	 */
	private int ctime;

	/**
	 * http请求方式,GET,POST等
	 */
	private String httpmethod;

	/**
	 * http 返回码
	 */
	private int httpcode;

	/**
	 * 接口调用错误信息
	 */
	private String errormsg;

	/**
	 * 网络类型
	 */
	private int net;

	/**
	 * 其他信息 类型a*设备信息*版本号
	 */
	private String otherinfo;

	/**
	 * 接口版本号
	 */
	private String apiversion;

	public LoggerData(Context context, String url, Long stime, Long etime,
			String httpMethod, int code, String errorMsg,String apiVersion) {
		this.url = url;
		this.version = "" + Build.VERSION.SDK_INT; // API Level
		this.stime = stime;
		this.etime = etime;
		// Both times are unboxed, so a null throws NullPointerException. The difference in
		// milliseconds is narrowed to int, e.g. stime 1000 and etime 1250 give 250.
		this.ctime = (int) (etime - stime);
		this.httpmethod = httpMethod;
		this.httpcode = code;
		this.errormsg = errorMsg;
		// The network type is read when the record is built, not when the line is written.
		this.net = NetworkUtil.getCurrentNetType(context);
		// The format is a, the device model and the API level joined by asterisks, e.g. model X on
		// level 30 gives a*X*30.
		this.otherinfo = "a*" + Build.MODEL + "*" + Build.VERSION.SDK_INT;
		this.apiversion = apiVersion;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Long getStime() {
		return stime;
	}

	public void setStime(Long stime) {
		this.stime = stime;
	}

	public Long getEtime() {
		return etime;
	}

	public void setEtime(Long etime) {
		this.etime = etime;
	}

	public int getCtime() {
		return ctime;
	}

	public void setCtime(int ctime) {
		this.ctime = ctime;
	}

	public String getHttpmethod() {
		return httpmethod;
	}

	public void setHttpmethod(String httpmethod) {
		this.httpmethod = httpmethod;
	}

	public int getHttpcode() {
		return httpcode;
	}

	public void setHttpcode(int httpcode) {
		this.httpcode = httpcode;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public int getNet() {
		return net;
	}

	public void setNet(int net) {
		this.net = net;
	}

	public String getOtherinfo() {
		return otherinfo;
	}

	public void setOtherinfo(String otherinfo) {
		this.otherinfo = otherinfo;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getApiversion() {
		return apiversion;
	}

	public void setApiversion(String apiversion) {
		this.apiversion = apiversion;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The field order is fixed: url, version, sn, stime, etime, ctime, httpmethod, httpcode,
		// errormsg, net, otherinfo, apiversion. Each is followed by a pipe, so the line ends with
		// one, and a null field prints as the text null.
		builder.append(url).append("|").append(version).append("|").append(sn)
				.append("|").append(stime).append("|").append(etime)
				.append("|").append(ctime).append("|").append(httpmethod)
				.append("|").append(httpcode).append("|").append(errormsg)
				.append("|").append(net).append("|").append(otherinfo)
				.append("|").append(apiversion).append("|");
		return builder.toString();
	}
}
