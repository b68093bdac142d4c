// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout.SwipeTrigger): what a header or
// footer view may implement to follow the swipe.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
