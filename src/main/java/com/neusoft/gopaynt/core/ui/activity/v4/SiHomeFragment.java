/*
 * Lazy-loading base for home-screen tab fragments: each visibility change passed to
 * setUserVisibleHint calls isCanLoadData, which loads only once the view exists and stops loading
 * when the tab is hidden after a load.
 */
package com.neusoft.gopaynt.core.ui.activity.v4;

import androidx.fragment.app.Fragment;

/**
 * 首页各标签页的基类：视图建好（isInit）且对用户可见时才加载数据（lazyLoad），isLoad 记录是否已加载。
 */
public abstract class SiHomeFragment extends Fragment {

    /** 视图是否已初始化，子类在 onCreateView 结束时置为 true */
    protected boolean isInit = false;

    /** 是否已经加载过数据 */
    protected boolean isLoad = false;

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    /**
     * 可见且视图已建好时加载数据
     */
    protected abstract void lazyLoad();

    /**
     * 变为不可见时停止加载，子类按需覆盖
     */
    protected void stopLoad() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists, when isInit blocks loading, so a subclass
        // must call isCanLoadData itself after setting isInit.
        isCanLoadData();
    }

    /**
     * 视图已建好时：可见则 lazyLoad，不可见且加载过则 stopLoad
     */
    protected void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            lazyLoad();
            // lazyLoad runs on every visible hint, not only the first; isLoad only decides whether
            // stopLoad runs.
            isLoad = true;
        } else if (isLoad) {
            stopLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so a recreated view loads again.
        isInit = false;
        isLoad = false;
    }
}
