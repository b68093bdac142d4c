/*
 * Relative endpoint paths for the passport service: record-existence check, face registration and
 * two verification-result endpoints.
 */
package com.neusoft.si.facescan.url;

public class Urls {

    /**
     * 是否存在
     */
    public static final String exist = "/passport2/pub/exist";

    /**
     * 注册人脸
     */
    public static final String reg = "/passport2/pub/reg/face";

    /**
     * 获取人脸核验结果
     */
    public static final String auth = "/passport2/pub/fauth";

    /**
     * 获取人脸核验结果
     */
    public static final String pAuth = "/passport2/pub/auth";


}
