/*
 * Path templates for CommFaceNetInf, where each {name} is filled by the @Path argument of the same
 * name.
 */
package com.neusoft.sdk.net;

/**
 * Retrofit方式网络连接标准接口url定义<br>
 * 方便进行连接实现
 *
 */

public class Urls {
    /**
     * The leading slash makes Retrofit resolve each path from the host root of the base URL,
     * dropping any path the base URL carries.
     */
    public static final String COMPARE_URL = "/baiduai/api/sdk/face/async/{platform}/{pkgname}/{sdk_access}/submit";
    public static final String GET_FACE_CONFIG_SYNC = "/baiduai/api/sdk/face/check/sync/{scope}/{platform}/{pkgname}/config";
    public static final String GET_FACE_CONFIG_ASYNC = "/baiduai/api/sdk/face/check/async/{platform}/{pkgname}/{sdk_token}";
}
