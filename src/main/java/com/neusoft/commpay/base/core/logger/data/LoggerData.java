/*
 * Carries one HTTP call record for HttpLogger. The constructor takes the URL, start and end times,
 * method, status and error text. It fills in the SDK level, device model and network type itself
 * and derives the elapsed time. toString joins every field, in declaration order, into a single
 * pipe-separated line that HttpLogger writes to the log file.
 */
package com.neusoft.commpay.base.core.logger.data;

import android.content.Context;
import android.os.Build;

import com.neusoft.commpay.base.core.utils.NetworkUtil;

import java.io.Serializable;

/**
 * http业务日志
 */
public class LoggerData implements Serializable {
    private static final long serialVersionUID = -179295505756085662L;

    private String url;//请求的接口地址
    private String version;//客户端的系统版本号
    private String sn;// 预留
    private Long stime;// 请求发送的开始时间
    private Long etime;// 请求返回的结束时间
    private int ctime;// 请求耗费的时间
    private String httpmethod;// 请求方法
    private int httpcode;// 返回的httpcode，如200
    private String errormsg;// 调用接口时的出错信息
    private int net;//客户端本地的网络类型
    private String otherinfo;// 格式：a*机型*系统版本

    public LoggerData(Context context, String url, Long stime, Long etime, String httpmethod, int
            httpcode, String errormsg) {
        this.url = url;
        this.version = Build.VERSION.SDK_INT + "";
        this.stime = stime;
        this.etime = etime;
        // stime and etime are unboxed here, so neither may be null. For example, stime 1000 and
        // etime 1250 give ctime 250. The int cast keeps only the low 32 bits of larger spans.
        this.ctime = (int) (etime - stime);
        this.httpmethod = httpmethod;
        this.httpcode = httpcode;
        this.errormsg = errormsg;
        // NetworkUtil.getCurrentNetType supplies the numeric network type; the context is used
        // only here.
        this.net = NetworkUtil.getCurrentNetType(context);
        // For example, model X on SDK 28 yields a*X*28.
        this.otherinfo = "a*" + Build.MODEL + "*" + Build.VERSION.SDK_INT;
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

    /**
     * Changing stime or etime later does not recompute ctime.
     */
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

    @Override
    public String toString() {
        // Null fields print as null, and a separator also follows the last field. For example, a
        // record with no sn and no error gives u|28|null|1000|1250|250|GET|200|null|1|a*X*28|.
        return new StringBuilder()
                .append(url).append("|")
                .append(version).append("|")
                .append(sn).append("|")
                .append(stime).append("|")
                .append(etime).append("|")
                .append(ctime).append("|")
                .append(httpmethod).append("|")
                .append(httpcode).append("|")
                .append(errormsg).append("|")
                .append(net).append("|")
                .append(otherinfo).append("|")
                .toString();
    }

}
