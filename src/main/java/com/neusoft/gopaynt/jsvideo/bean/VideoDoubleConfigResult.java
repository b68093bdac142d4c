/*
 * Response holder for the video setup call; data stays as untyped Gson JsonObjects, so callers
 * read room fields by key.
 */
package com.neusoft.gopaynt.jsvideo.bean;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * 视频问诊初始化配置（腾讯/电信：两路房间信息）；code 为 "0" 时 data 有效
 */
public class VideoDoubleConfigResult {

    private String code;
    private List<JsonObject> data;

    public String getCode() {
        return code;
    }

    public List<JsonObject> getData() {
        return data;
    }
}
