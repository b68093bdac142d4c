/*
 * Turns Retrofit 1 raw Response callbacks into typed onSuccess and onFailure calls. success reads
 * the whole body as UTF-8 and parses it with the shared NRestAdapter.MAPPER. failure first takes
 * the errorCode and Error headers, fills whatever is still missing from a JSON body, then falls
 * back to the raw body and the HTTP status. Subclasses can override kickOnUnauthorized to stop the
 * 401 logout, which runs before onFailure is called.
 */
package com.neusoft.gopaynt.base.net;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.account.LoginModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * 网络请求回调。Retrofit 交给它原始响应，由它用给定的类或 TypeReference（Jackson）解析响应体。
 * <ul>
 * <li>2xx：onSuccess(HTTP状态码, 响应头, 解析后的对象)；空响应体为 null；T 为 String 时直接给出文本。</li>
 * <li>业务错误：非 2xx，响应体为 {"code": n, "msg": "..."}（也接受 errorCode 字段、message/errorMsg 字段、
 * errorCode 响应头或 URL 编码的 Error 响应头）；其它响应体：errorCode 为 HTTP 状态码，信息为响应体文本。
 * -10 &lt; errorCode &lt; 10 的信息由调用方显示给用户。</li>
 * <li>401：登录失效，先清除登录状态并打开登录页（NoKickCallback 不会这样做），再同样回调 onFailure。</li>
 * <li>没有响应（网络错误）：statusCode 0，errorCode {@link #ERROR_NETWORK}；响应体无法解析：
 * errorCode {@link #ERROR_CONVERSION}。</li>
 * </ul>
 */
public abstract class NCallback<T> implements Callback<Response> {

    /**
     * Both error codes lie outside -10 to 10, so AddressAddModActivity, which toasts only codes in
     * that range, does not show them.
     */
    public static final int ERROR_NETWORK = -100;

    public static final int ERROR_CONVERSION = -101;

    public static final int HTTP_UNAUTHORIZED = 401;

    private static final String MSG_NETWORK = "对不起，网络出错，请检查您的网络！";

    private static final String MSG_UNKNOWN = "对不起，未知错误，请重试！";

    private static final String MSG_AUTH = "对不起，无法验证您的身份信息，请重新登录！";

    private final Context context;

    /**
     * Only one of valueType and typeReference is set, depending on the constructor; parse uses
     * typeReference when it is present.
     */
    private Class<T> valueType;

    private TypeReference<T> typeReference;

    public NCallback(Context context, Class<T> valueType) {
        this.context = context;
        this.valueType = valueType;
    }

    public NCallback(Context context, TypeReference<T> typeReference) {
        this.context = context;
        this.typeReference = typeReference;
    }

    public abstract void onSuccess(int statusCode, List<Header> headers, T data);

    public abstract void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error);

    protected Context getContext() {
        return context;
    }

    /**
     * 401 时是否踢出登录
     */
    protected boolean kickOnUnauthorized() {
        return true;
    }

    @Override
    public void success(Response ignored, Response response) {
        List<Header> headers = headers(response);
        T data;
        try {
            data = parse(readBody(response));
        } catch (IOException | RuntimeException e) {
            LogUtil.e(NCallback.class, "parse error: " + e.getMessage());
            onFailure(response.getStatus(), headers, ERROR_CONVERSION, MSG_UNKNOWN, e);
            return;
        }
        onSuccess(response.getStatus(), headers, data);
    }

    @Override
    public void failure(RetrofitError error) {
        Response response = error.getResponse();
        // A missing response or a NETWORK error kind is reported as status 0 with empty headers,
        // without reading any body.
        if (response == null || error.getKind() == RetrofitError.Kind.NETWORK) {
            onFailure(0, new ArrayList<Header>(), ERROR_NETWORK, MSG_NETWORK, error);
            return;
        }
        int status = response.getStatus();
        List<Header> headers = headers(response);
        // The logout happens before the body is read and before onFailure, so the subclass already
        // sees the logged-out state.
        if (status == HTTP_UNAUTHORIZED && kickOnUnauthorized()) {
            kick();
        }
        String body = null;
        try {
            body = readBody(response);
        } catch (IOException e) {
            LogUtil.e(NCallback.class, e.getMessage());
        }
        Integer errorCode = null;
        String msg = null;
        // Headers are scanned in order, so a later match overwrites an earlier one; errorCode is
        // matched ignoring case, Error only with exact case, and a non-numeric errorCode is
        // skipped.
        for (Header header : headers) {
            if (header.getName() == null || header.getValue() == null) {
                continue;
            }
            if (header.getName().equalsIgnoreCase("errorCode")) {
                try {
                    errorCode = Integer.valueOf(header.getValue().trim());
                } catch (NumberFormatException e) {
                    // 不是数字时忽略
                }
            } else if (header.getName().equals("Error")) {
                try {
                    // URL decoding turns + into a space; a malformed % escape throws
                    // IllegalArgumentException and the raw header value is kept.
                    msg = URLDecoder.decode(header.getValue(), "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    msg = header.getValue();
                }
            }
        }
        boolean json = false;
        // Only a body that starts with { after trimming is tried as JSON, so arrays and plain text
        // go to the text path below.
        if (body != null && body.trim().startsWith("{")) {
            try {
                JsonNode node = NRestAdapter.MAPPER.readTree(body);
                json = true;
                for (String name : new String[]{"errorCode", "code"}) {
                    // Header values win because a field is read only while errorCode is still
                    // null; errorCode is tried before code, and only numeric values that fit an
                    // int count: {"code":3,"msg":"x"} gives 3 and x.
                    if (errorCode == null && node.has(name) && node.get(name).canConvertToInt()) {
                        errorCode = node.get(name).asInt();
                    }
                }
                for (String name : new String[]{"msg", "message", "errorMsg"}) {
                    if (msg == null && node.hasNonNull(name)) {
                        msg = node.get(name).asText();
                    }
                }
            } catch (IOException e) {
                json = false;
            }
        }
        // Valid JSON with none of the message fields leaves msg null instead of using the body.
        if (msg == null && !json && body != null && body.length() > 0) {
            msg = body;
        }
        if (msg == null && status == HTTP_UNAUTHORIZED) {
            msg = MSG_AUTH;
        }
        // With no code from headers or JSON the HTTP status is used, e.g. a 500 with an HTML body
        // gives errorCode 500 and that HTML as msg.
        if (errorCode == null) {
            errorCode = status;
        }
        LogUtil.e(NCallback.class, "HTTP " + status + " errorCode=" + errorCode + " " + msg);
        onFailure(status, headers, errorCode, msg, error);
    }

    /**
     * Both tries keep a failing logout from aborting the failure path; if startLoginActivity
     * throws, startUnionLogin opens the login page instead.
     */
    private void kick() {
        try {
            LoginModel loginModel = LoginModel.Instance(context);
            loginModel.setLoginFailed();
            try {
                loginModel.startLoginActivity();
            } catch (RuntimeException e) {
                // 取不到当前运行的界面时直接打开登录页
                LoginManager.startUnionLogin(context);
            }
        } catch (RuntimeException e) {
            LogUtil.e(NCallback.class, "kick: " + e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(String body) throws IOException {
        // For String results a body starting with a double quote is decoded as a JSON string, so a
        // quoted "ok" comes back without its quotes; any other body, including null, empty or one
        // with leading spaces, is returned as is.
        boolean isString = valueType == String.class
                || (typeReference != null && typeReference.getType() == String.class);
        if (isString) {
            if (body != null && body.startsWith("\"")) {
                return (T) NRestAdapter.MAPPER.readValue(body, String.class);
            }
            return (T) body;
        }
        // For other types an empty or whitespace-only body gives null, which onSuccess receives as
        // data.
        if (body == null || body.trim().length() == 0) {
            return null;
        }
        if (typeReference != null) {
            return NRestAdapter.MAPPER.readValue(body, typeReference);
        }
        return NRestAdapter.MAPPER.readValue(body, valueType);
    }

    private static List<Header> headers(Response response) {
        return response.getHeaders() == null ? new ArrayList<Header>() : response.getHeaders();
    }

    /**
     * Reads the whole stream in 4096-byte chunks until read returns 0 or -1, decodes it as UTF-8
     * whatever charset the response declares, and closes the stream even on error; a missing body
     * gives null.
     */
    private static String readBody(Response response) throws IOException {
        if (response.getBody() == null) {
            return null;
        }
        InputStream in = response.getBody().in();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
