/*
 * Base for location providers: it holds the context and the listener that receives results, and it
 * defines the init, configure, start and finish steps each provider implements.
 */
package com.neusoft.gopaynt.base.lbs.base;

import android.content.Context;

/**
 * @Title 定位基础类
 * @Description 完成定位基本配置，包括初始化方法、定位设置方法、参数配置和结束方法
 */
public abstract class BaseLocation {
    protected Context context;

    public BaseLocation(Context context,LocationResultListener listener) {
        this.context = context;
        mLocationListener = listener;
    }

    protected LocationResultListener mLocationListener;

    public abstract void initLocation();

    public abstract void startLocation();

    public abstract void finishLocation();

    public abstract void configLocation(boolean isHighAccuracy, int interval, int timeOut);
}
