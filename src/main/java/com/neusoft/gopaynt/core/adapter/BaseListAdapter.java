/*
 * Base for ListView adapters that keeps the items, a context and a LayoutInflater, and answers
 * count, item and id from that list, so subclasses only build row views.
 */
package com.neusoft.gopaynt.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表（调用方修改列表后 notifyDataSetChanged），子类只需实现 getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final Context context;

    private final List<T> list;

    private final LayoutInflater mInflater;

    /**
     * 以空列表开始，数据通过 getList() 加入
     */
    public BaseListAdapter(Context context) {
        // A fresh ArrayList means getList() never returns null for adapters made with this
        // constructor.
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list from the two-argument constructor yields an empty adapter, and getItem then
        // returns null; an index outside a non-null list throws from List.get.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getList() {
        return list;
    }

    public LayoutInflater getmInflater() {
        return mInflater;
    }
}
