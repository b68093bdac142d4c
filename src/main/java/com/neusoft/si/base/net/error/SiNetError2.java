/*
 * Holds a Retrofit 2 failure's kind, reason and response. The reason defaults to the response
 * message when none is given.
 */
package com.neusoft.si.base.net.error;

import retrofit2.Response;

/**
 * Retrofit 2 的网络错误信息: 类型、原因、原始响应 (无 HTTP 响应时为 null)
 */
public class SiNetError2 {

    private NetErrorKind kind;

    private String reason;

    private Response response;

    public SiNetError2(NetErrorKind kind, Response response) {
        this(kind, response == null ? null : response.message(), response);
    }

    public SiNetError2(NetErrorKind kind, String reason) {
        // Used when there is no HTTP response, e.g. for a network or conversion failure.
        this(kind, reason, null);
    }

    public SiNetError2(NetErrorKind kind, String reason, Response response) {
        this.kind = kind;
        this.reason = reason;
        this.response = response;
    }

    public NetErrorKind getKind() {
        return kind;
    }

    public String getReason() {
        return reason;
    }

    public Response getResponse() {
        return response;
    }
}
