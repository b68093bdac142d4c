/*
 * Response holder whose data is a single untyped Gson JsonObject, so callers read room fields by
 * key.
 */
package com.neusoft.gopaynt.jsvideo.bean;

import com.google.gson.JsonObject;

/**
 * 视频问诊初始化配置（联通/移动：一路房间信息）；code 为 "0" 时 data 有效
 */
public class VideoSingleConfigResult {

    private String code;
    private JsonObject data;

    public String getCode() {
        return code;
    }

    public JsonObject getData() {
        return data;
    }
}
