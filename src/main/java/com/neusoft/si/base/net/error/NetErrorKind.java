package com.neusoft.si.base.net.error;

/**
 * 网络错误类型
 */
public enum NetErrorKind {
    /** 与服务器通信时发生 IO 错误 */
    NETWORK,
    /** 响应体无法(反)序列化 */
    CONVERSION,
    /** 非 2xx 的 HTTP 状态码 */
    HTTP,
    /** 身份认证失败 (401/403 等) */
    AUTH,
    /** 业务错误 (服务器返回的业务失败) */
    BUSINESS,
    /** 其他未知错误 */
    UNEXPECTED
}
