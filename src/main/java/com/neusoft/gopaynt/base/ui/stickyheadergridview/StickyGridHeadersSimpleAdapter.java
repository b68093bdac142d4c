/*
 * A ListAdapter whose positions also carry a group key and a header view;
 * StickyGridHeadersGridView inserts that header before each run of equal keys.
 */
package com.neusoft.gopaynt.base.ui.stickyheadergridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 分组网格的适配器：相邻且 getHeaderId 相同的条目属于同一组，组前显示 getHeaderView
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
