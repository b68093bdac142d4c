package com.neusoft.si.liveness.sense.view;

/**
 * SenseView时间条接口，用于显示活体时间条
 */
public interface ITimeViewBase {
    /**
     * 显示时间条
     */
    public void show();

    /**
     * 隐藏时间条
     */
    public void hide();

    /**
     * 设置时间条当前时间
     *
     * @param progress 当前时间
     */
    public void setProgress(float progress);

    /**
     * 获取时间条最大时间
     *
     * @return 返回最大时间
     */
    public int getMaxTime();
}
