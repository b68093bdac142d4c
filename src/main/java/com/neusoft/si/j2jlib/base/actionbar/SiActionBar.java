/*
 * Builds custom ActionBar headers for screens. Every get...ActionBar helper follows the same
 * steps. It switches the bar to custom-view display, hides the stock home, title and logo,
 * inflates one layout with setCustomView, and fills the title TextView. It then attaches any given
 * click listeners to views found by id and returns the same ActionBar for chaining. Each call
 * replaces the previous custom view, so lookups only see the layout installed last. The three
 * setActionBar...Show methods toggle the controls of the getWebViewActionBar layout and expect it
 * to be current.
 */
package com.neusoft.si.j2jlib.base.actionbar;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.si.j2jlib.R;

/**
 * The class keeps no state. Every method works only on the ActionBar passed in, which must be
 * non-null.
 */
public class SiActionBar {

    /**
     * Shows a title plus a tappable Me image. This helper leaves the bar's elevation unchanged, so
     * any existing shadow stays.
     */
    public static ActionBar getHomeAndMeActionBar(ActionBar actionBar,String strTitle, OnClickListener onClickListener){
        // Hiding home, title and logo lets the inflated layout fill the bar. The same four calls
        // open every builder in this class.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        // Inflates the layout into the bar. getCustomView then returns the layout's root, which
        // the findViewById lookups below search.
        actionBar.setCustomView(R.layout.actionbar_home);

        TextView title = (TextView) actionBar
                .getCustomView().findViewById(R.id.textViewTitle);
        title.setText(strTitle);

        ImageView me = (ImageView) actionBar.getCustomView()
                .findViewById(R.id.imageViewMe);
        me.setOnClickListener(onClickListener);

        return actionBar;
    }

    /**
     * Shows the title only, with no listeners. Elevation is set to 0 from API 21, where
     * setElevation exists, to remove the bar's shadow.
     */
    public static ActionBar getTitleActionBar(ActionBar actionBar, String strTitle) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(0);
        }

        actionBar.setCustomView(R.layout.actionbar_title);

        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle);
        title.setText(strTitle);

        return actionBar;
    }

    /**
     * Shows a title with two image buttons whose bitmaps, listeners and visibility come from the
     * caller. leftHidden and rightHidden go straight into setVisibility, so they must be
     * View.VISIBLE, View.INVISIBLE or View.GONE despite their names. For example, passing
     * View.GONE as rightHidden removes the right button and its space.
     */
    public static ActionBar getTitleAndCustomBackgroundActionBar(ActionBar actionBar, String strTitle,
                                                                 Bitmap iconLeft, Bitmap iconRight, OnClickListener onClickListenerLeft,
                                                                 OnClickListener onClickListenerRight, int leftHidden, int rightHidden) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(0);
        }

        actionBar.setCustomView(R.layout.actionbar_title_and_custom_background);

        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle);
        title.setText(strTitle);

        ImageView imgLeft = (ImageView) actionBar.getCustomView().findViewById(R.id.imageViewLeft);
        imgLeft.setImageBitmap(iconLeft);
        // Each call looks the view up again by id; it is the same view already held in imgLeft.
        actionBar.getCustomView().findViewById(R.id.imageViewLeft).setVisibility(leftHidden);
        actionBar.getCustomView().findViewById(R.id.imageViewLeft).setOnClickListener(onClickListenerLeft);

        ImageView imgRight = (ImageView) actionBar.getCustomView().findViewById(R.id.imageViewRight);
        imgRight.setImageBitmap(iconRight);
        // The right side sets its listener before its visibility, the reverse of the left side.
        // The end state is the same.
        actionBar.getCustomView().findViewById(R.id.imageViewRight).setOnClickListener(onClickListenerRight);
        actionBar.getCustomView().findViewById(R.id.imageViewRight).setVisibility(rightHidden);

        return actionBar;
    }

    /**
     * Shows a back image and a title. What back does is decided entirely by the listener; nothing
     * is finished here.
     */
    public static ActionBar getTitleAndBackActionBar(ActionBar actionBar, OnClickListener onClickListener, String strTitle) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(0);
        }

        actionBar.setCustomView(R.layout.actionbar_title_and_back);

        ImageView back = (ImageView) actionBar.getCustomView().findViewById(R.id.imageViewBack);
        back.setOnClickListener(onClickListener);

        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle);
        title.setText(strTitle);

        return actionBar;
    }

    /**
     * Follows the same steps as getTitleActionBar with a different layout. Only the title text is
     * set.
     */
    public static ActionBar getTitleAndMessageActionBar(ActionBar actionBar, String strTitle) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(0);
        }

        actionBar.setCustomView(R.layout.actionbar_title_and_message);

        TextView title = (TextView) actionBar.getCustomView().findViewById(
                R.id.textViewTitle);
        title.setText(strTitle);

        return actionBar;
    }

    /**
     * Shows a title, a list image and a back-id image. onClickListenerHome is attached to
     * imageViewBack; no view named home is looked up.
     */
    public static ActionBar getHomeAndListActionBar(ActionBar actionBar,
                                                    OnClickListener onClickListenerList,
                                                    OnClickListener onClickListenerHome,
                                                    String strTitle) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        actionBar.setCustomView(R.layout.actionbar_title_and_list);

        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle);
        title.setText(strTitle);

        ImageView list = (ImageView) actionBar.getCustomView().findViewById(R.id.imageViewList);
        list.setOnClickListener(onClickListenerList);

        ImageView back = (ImageView) actionBar.getCustomView().findViewById(R.id.imageViewBack);
        back.setOnClickListener(onClickListenerHome);

        return actionBar;
    }

    /**
     * Shows a title, a search image and a home image, each wired to its own listener. Elevation is
     * left as it is.
     */
    public static ActionBar getSearchAndHomeActionBar(ActionBar actionBar,
                                                      OnClickListener onClickListenerSearch,
                                                      OnClickListener onClickListenerHome,
                                                      String strTitle) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        actionBar.setCustomView(R.layout.actionbar_search_and_home);

        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle);
        title.setText(strTitle);

        ImageView search = (ImageView) actionBar.getCustomView().findViewById(R.id.imageViewSearch);
        search.setOnClickListener(onClickListenerSearch);

        ImageView home = (ImageView) actionBar.getCustomView().findViewById(R.id.imageViewHome);
        home.setOnClickListener(onClickListenerHome);

        return actionBar;
    }

    /**
     * The search image, the btnFireSearch button and the back-id image each get their own
     * listener, and the home listener goes on imageViewBack. The parameter order differs from
     * getSearchAndHomeActionBar, so check call sites when editing either.
     */
    public static ActionBar getHomeAndSearchActionBar(ActionBar actionBar,
                                                      OnClickListener onClickListenerSearch,
                                                      OnClickListener onClickListenerFireSearch,
                                                      OnClickListener onClickListenerHome, String strTitle) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        actionBar.setCustomView(R.layout.actionbar_title_and_search);

        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle);
        title.setText(strTitle);

        ImageView search = (ImageView) actionBar.getCustomView().findViewById(
                R.id.imageViewSearch);
        search.setOnClickListener(onClickListenerSearch);

        ImageView home = (ImageView) actionBar.getCustomView().findViewById(R.id.imageViewBack);
        home.setOnClickListener(onClickListenerHome);

        Button fireSearch = (Button) actionBar.getCustomView().findViewById(R.id.btnFireSearch);
        fireSearch.setOnClickListener(onClickListenerFireSearch);

        return actionBar;
    }

    /**
     * Sets the title and the textViewAction text but attaches no listener, so that text only
     * displays.
     */
    public static ActionBar getTitleAndLeftTextActionBar(ActionBar actionBar,String strTitle,String strLeft) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        actionBar.setCustomView(R.layout.actionbar_title_and_left_text);

        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle);
        title.setText(strTitle);

        TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.textViewAction);
        textView.setText(strLeft);

        return actionBar;
    }

    /**
     * Uses the same title and action ids as getTitleAndLeftTextActionBar, but here the action text
     * is clickable and strLeft is its label.
     */
    public static ActionBar getHomeAndTextActionBar(ActionBar actionBar,
                                                    OnClickListener onClickListener,
                                                    String strTitle,
                                                    String strLeft) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        actionBar.setCustomView(R.layout.actionbar_home_and_text);

        TextView title = (TextView) actionBar
                .getCustomView().findViewById(R.id.textViewTitle);
        title.setText(strTitle);

        TextView textView = (TextView) actionBar
                .getCustomView().findViewById(R.id.textViewAction);
        textView.setText(strLeft);
        textView.setOnClickListener(onClickListener);

        return actionBar;
    }

    /**
     * Builds a header for web pages with back, close and refresh controls and a title. The back
     * listener goes on the ll_layout_actionbar container, so the whole back area responds to taps.
     * The three Show methods below toggle these same ids.
     */
    public static ActionBar getWebViewActionBar(ActionBar actionBar, OnClickListener backListener, String title, OnClickListener closeListener, OnClickListener refreshListener) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        actionBar.setCustomView(R.layout.j2jlib_actionbar_webview);

        // 返回键
        actionBar.getCustomView().findViewById(R.id.ll_layout_actionbar).setOnClickListener(backListener);

        // 关闭键
        actionBar.getCustomView().findViewById(R.id.actionBar_webView_close).setOnClickListener(closeListener);

        // 标题
        TextView proTitle = (TextView) actionBar
                .getCustomView().findViewById(R.id.actionBar_webView_title);
        proTitle.setText(title);

        // 刷新
        actionBar.getCustomView().findViewById(R.id.actionBar_webView_refresh).setOnClickListener(refreshListener);

        return actionBar;
    }

    /**
     * 设置Actionbar上的返回键是否显示
     * @param actionBar
     * @param isVisible
     */
    public static void setActionBarBackBtnShow(ActionBar actionBar, boolean isVisible) {
        // Requires the getWebViewActionBar layout to be the current custom view. If the current
        // layout lacks this id, findViewById returns null and the call throws
        // NullPointerException. GONE is used rather than INVISIBLE, so neighbouring views close
        // the gap.
        if (isVisible) {
            actionBar.getCustomView().findViewById(R.id.ll_layout_actionbar).setVisibility(View.VISIBLE);
        } else {
            actionBar.getCustomView().findViewById(R.id.ll_layout_actionbar).setVisibility(View.GONE);
        }
    }

    /**
     * 设置Actionbar上的关闭键是否显示
     * @param actionBar
     * @param isVisible
     */
    public static void setActionBarCloseBtnShow(ActionBar actionBar, boolean isVisible) {
        // Same precondition as the back toggle. Hiding with GONE lets the layout reclaim the close
        // button's space.
        if (isVisible) {
            actionBar.getCustomView().findViewById(R.id.actionBar_webView_close).setVisibility(View.VISIBLE);
        } else {
            actionBar.getCustomView().findViewById(R.id.actionBar_webView_close).setVisibility(View.GONE);
        }
    }

    /**
     * 设置Actionbar上的刷新键是否显示
     * @param actionBar
     * @param isVisible
     */
    public static void setActionBarRefreshBtnShow(ActionBar actionBar, boolean isVisible) {
        // Same precondition as the back toggle: true gives VISIBLE and false gives GONE.
        if (isVisible) {
            actionBar.getCustomView().findViewById(R.id.actionBar_webView_refresh).setVisibility(View.VISIBLE);
        } else {
            actionBar.getCustomView().findViewById(R.id.actionBar_webView_refresh).setVisibility(View.GONE);
        }
    }

    /**
     * 添加扫一扫ActionBar点击事件和"Me"点击的事件
     * @param actionBar
     * @param onScanClickListener
     * @param strTitle
     * @param onMeClickListener
     * @return
     */
    public static ActionBar getScanAndMeActionBar(ActionBar actionBar,
                                                      OnClickListener onScanClickListener,
                                                      String strTitle, OnClickListener onMeClickListener) {
        // Shows a title with scan and Me images. The listeners are set directly on the found views
        // without casting, and elevation is left unchanged.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        actionBar.setCustomView(R.layout.actionbar_scan_and_me);

        actionBar.getCustomView().findViewById(R.id.imageViewScan).setOnClickListener(onScanClickListener);
        actionBar.getCustomView().findViewById(R.id.imageViewMe).setOnClickListener(onMeClickListener);

        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle);
        title.setText(strTitle);

        return actionBar;
    }
}
