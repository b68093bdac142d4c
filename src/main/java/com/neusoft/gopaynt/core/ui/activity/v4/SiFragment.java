package com.neusoft.gopaynt.core.ui.activity.v4;

import androidx.fragment.app.Fragment;

/**
 * 普通 Fragment 的基类。子类在 onCreateView 中依次调用 initView、initData、initEvent；
 * 宿主界面通过 setData 把数据交给它。
 */
public abstract class SiFragment extends Fragment {

    /**
     * Called in this order: views, then data, then listeners that may use both.
     */
    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    /**
     * 宿主界面传入数据
     */
    public abstract <T> void setData(T data);
}
