/*
 * Callback for a marker click; it passes the clicked object untyped.
 */
package com.neusoft.gopaynt.base.lbs.base;

public interface MarkerOnClickListener {
    /**
     * 点击覆盖物
     */
    void OnMarkerClick(Object obj);
}
