/*
 * Static map that passes the latest liveness images between screens.
 */
package com.neusoft.sdk.utils;

import java.util.HashMap;

/**
 * 最近一次活体检测得到的图片 (名称 -> base64), 由人脸页面交给比对请求
 */
public class FaceResultBase64 {

    public static HashMap<String, String> base64ImageMap = new HashMap<>();
}
