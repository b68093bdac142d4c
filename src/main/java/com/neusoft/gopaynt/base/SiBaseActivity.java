package com.neusoft.gopaynt.base;

import android.os.Bundle;

import com.neusoft.gopaynt.core.ui.activity.SiActivity;

/**
 * Base activity that sets the layout and then runs the three init hooks in a fixed order.
 */
public abstract class SiBaseActivity extends SiActivity {
    /**
     * 初始化Activity的布局
     * <ul>
     *     <li>override该方法实现视图创建</li>
     * </ul>
     * @return 返回布局的视图ID
     */
    protected abstract int initLayout();

    /**
     * 初始化视图
     * <ul>
     *     <li>初始化对象</li>
     *     <li>查找视图</li>
     * </ul>
     */
    @Override
    protected void initView() {}

    /**
     * 初始化数据
     * <ul>
     *     <li>初始化数据</li>
     * </ul>
     */
    @Override
    protected void initData() {}

    /**
     * 初始化事件
     * <ul>
     *     <li>设置监听事件</li>
     * </ul>
     */
    @Override
    protected void initEvent() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView so that views can be looked up there.
        setContentView(initLayout());

        // Order is view, then data, then events, so data and listeners can rely on views already
        // found.
        initView();
        initData();
        initEvent();
    }
}
