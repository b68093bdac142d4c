// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout.OnLoadMoreListener).
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
