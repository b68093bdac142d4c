/*
 * List-backed BaseAdapter: the count, items and ids come from the list, and subclasses supply
 * getView using getContext and getmInflater.
 */
package com.neusoft.commpay.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 List 为数据源的基础适配器, 子类只需实现 getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private Context context;

    private LayoutInflater mInflater;

    private List<T> list;

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getmInflater() {
        return mInflater;
    }

    public List<T> getList() {
        // Returns the backing list itself, so changes made through it alter what the adapter
        // shows.
        return list;
    }
}
