/*
 * A WebView with two lifecycle helpers. initWebView sets zoom, JavaScript, file access, cache and
 * viewport options and picks a default zoom from the screen density. destroys removes the view
 * from its parent, stops loading, turns off JavaScript, clears its state and destroys it, ignoring
 * any throwable from destroy. The view cannot be used after destroys.
 */
package com.cynonex.xmeeting.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;

import com.cynonex.xmeeting.common.Log;

public class MeetingWebView extends WebView {
    private static final String TAG = "MeetingWebView";

    public MeetingWebView(Context context) {
        super(context);
    }

    public MeetingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetingWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @Description：停止、销毁WebView
     */
    public void destroys() {
        ViewParent p = getParent();
        // The view is removed from its parent before destroy, and the parent is cast directly to
        // ViewGroup.
        if (p != null) {
            ViewGroup group = (ViewGroup) p;
            group.removeView(this);
        }
        stopLoading();

        getSettings().setJavaScriptEnabled(false);
        clearHistory();
        clearView();
        removeAllViews();
        try {
            // Any throwable from destroy is caught and dropped without logging.
            destroy();
        } catch (Throwable ex) {
        }
    }

    public void initWebView() {
        WebSettings settings = getSettings();
        // Holds densityDpi, not a width. Examples: 120 gives CLOSE, 240 gives FAR, and 320 or any
        // other value keeps MEDIUM.
        int widthPixels = getResources().getDisplayMetrics().densityDpi;
        ZoomDensity density = ZoomDensity.MEDIUM;
        switch (widthPixels) {
        case 120:
            density = ZoomDensity.CLOSE;
            break;
        case 160:
            density = ZoomDensity.MEDIUM;
            break;
        case 240:
            density = ZoomDensity.FAR;
            break;

        default:
            break;
        }
        Log.d(TAG, "zoomDensity : " + density + "//" + widthPixels);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultZoom(density);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(Boolean.FALSE);
        // Cached content is used first and the network only on a miss, but clearCache(true) below
        // empties the cache, disk files included, on every init.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, this zooms out so a page first appears at its full
        // width.
        settings.setLoadWithOverviewMode(true);
        settings.setBlockNetworkImage(false);
        clearCache(true);
    }
}
