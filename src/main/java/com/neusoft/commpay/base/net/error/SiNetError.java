/*
 * Turns a Retrofit 1 RetrofitError into an app error kind, keeping its message as the reason along
 * with its HTTP response; the other constructors take the kind, reason and response directly.
 */
package com.neusoft.commpay.base.net.error;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit 1 的网络错误信息: 类型、原因、原始响应 (无 HTTP 响应时为 null)
 */
public class SiNetError {

    private NetErrorKind kind;

    private String reason;

    private Response response;

    public SiNetError(RetrofitError error) {
        this.response = error.getResponse();
        this.reason = error.getMessage();
        // NETWORK and CONVERSION map one to one, and any other Retrofit kind becomes UNEXPECTED.
        switch (error.getKind()) {
            case NETWORK:
                kind = NetErrorKind.NETWORK;
                break;
            case CONVERSION:
                kind = NetErrorKind.CONVERSION;
                break;
            case HTTP:
                // HTTP errors are split by status: 401 or 403 gives AUTH, 500 and above gives
                // BUSINESS, and anything else, such as 404, gives HTTP. A missing response counts
                // as status 0 and so gives HTTP.
                int status = response == null ? 0 : response.getStatus();
                if (status == 401 || status == 403) {
                    kind = NetErrorKind.AUTH;
                } else if (status >= 500) {
                    kind = NetErrorKind.BUSINESS;
                } else {
                    kind = NetErrorKind.HTTP;
                }
                break;
            default:
                kind = NetErrorKind.UNEXPECTED;
                break;
        }
    }

    public SiNetError(NetErrorKind kind, Response response) {
        // The reason is the response's HTTP reason phrase, or null when there is no response.
        this(kind, response == null ? null : response.getReason(), response);
    }

    public SiNetError(NetErrorKind kind, String reason, Response response) {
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
