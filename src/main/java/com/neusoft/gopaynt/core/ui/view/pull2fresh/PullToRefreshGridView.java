/*
 * Supplies a GridView as the scrollable child of the pull-to-refresh base, passing the same XML
 * attributes on to it, and exposes its adapter setter.
 */
package com.neusoft.gopaynt.core.ui.view.pull2fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、上拉加载的 GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // The grid is built from the wrapper's own attributes, so XML settings reach both views.
        GridView gridView = new GridView(context, attrs);
        // Giving the grid the platform list id replaces any id copied from those shared
        // attributes, so the grid does not carry the same id as its wrapper.
        gridView.setId(android.R.id.list);
        return gridView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
