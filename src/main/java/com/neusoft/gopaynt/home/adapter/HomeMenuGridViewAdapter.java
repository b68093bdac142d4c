/*
 * Shows a single page of a longer entry list by handing the parent adapter only that page's slice.
 */
package com.neusoft.gopaynt.home.adapter;

import android.content.Context;

import com.neusoft.gopaynt.home.data.MainEntryModel;

import java.util.List;

/**
 * 首页功能菜单的一页：第 page 页的 pageSize 个条目（空标题的条目为占位）；每格与热门功能相同（HomeHotGridViewAdapter）
 */
public class HomeMenuGridViewAdapter extends HomeHotGridViewAdapter {

    public HomeMenuGridViewAdapter(Context context, List<MainEntryModel> datas, int page, int pageSize) {
        // Both ends of the slice are clamped to the list size. With 10 entries and pageSize 8,
        // page 1 gets subList(8, 10), two items, and page 2 gets subList(10, 10), which is empty.
        // subList returns a view backed by datas, so structurally changing datas afterwards makes
        // this adapter's list undefined.
        super(context, datas.subList(Math.min(page * pageSize, datas.size()), Math.min((page + 1) * pageSize, datas.size())));
    }
}
