/*
 * Callback for an info-window click; it passes the clicked object untyped.
 */
package com.neusoft.gopaynt.base.lbs.base;

public interface InfoWindowOnClickListener {
    /**
     * 点击覆盖物
     */
    void OnInfoWindowClick(Object obj);
}
