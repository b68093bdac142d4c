/*
 * Serializable request body that carries the city id used to ask for announcements.
 */
package com.neusoft.gopaynt.home.data;

import java.io.Serializable;

/**
 * 查询公告的请求
 */
public class GetComNoticeRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cityId;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
