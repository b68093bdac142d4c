/*
 * Static helpers that turn a platform ActionBar into a custom-view bar. Each method first clears
 * the built-in home, title and logo displays and turns on custom-view mode, then inflates one
 * layout resource. It then looks up views in that layout by id to set the title text, images,
 * visibility and click listeners supplied by the caller. Some methods also reset the bar's
 * elevation on API 21 and above. Most methods return the same ActionBar for chaining; the web-view
 * variant returns its title TextView, and the logo variant returns nothing.
 */
package com.neusoft.si.lib.lvrip.base.actionbar;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.si.lib.lvrip.base.R;

/**
 * Holds no state, so every call rewrites the display flags and custom view of whatever bar is
 * passed in, and the last call on a bar decides what it shows.
 */
public class SiActionBar {


    /**
     * 首页-我的
     * getCustomView() ->
     * module_base_actionbar_home.xml
     *
     * @param actionBar          object
     * @param title              标题
     * @param mimeCallbackRunner 回调
     * @see ActionBar
     */
    public static android.app.ActionBar getHomeAndMeActionBar(android.app.ActionBar actionBar,
                                                              String title, View.OnClickListener mimeCallbackRunner) {
        // These four flag calls open every method here: together they hide the platform home icon,
        // title and logo so that only the inflated custom layout is visible.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        // setCustomView(int) inflates the layout and replaces any custom view already on the bar,
        // so each getCustomView() lookup below must run after it or it would search the previous
        // view.
        actionBar.setCustomView(R.layout.module_base_actionbar_home);
        ((TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle)).setText(title);
        ((ImageView) actionBar.getCustomView().findViewById(R.id.imageViewMe)).setOnClickListener(mimeCallbackRunner);
        // Returns the same instance it was given; textViewTitle and imageViewMe must exist in this
        // layout, otherwise findViewById yields null and the chained call throws
        // NullPointerException.
        return actionBar;
    }

    /**
     * 首页-自定义
     * getCustomView() ->
     * module_base_actionbar_title.xml
     *
     * @param actionBar object
     * @param title     标题
     */
    public static android.app.ActionBar getTitleActionBar(android.app.ActionBar actionBar,
                                                          String title) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        // ActionBar.setElevation exists only from API 21 (LOLLIPOP), so this check keeps older
        // platforms from calling it; an elevation of zero removes the shadow under the bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(0);
        }
        // Only the title is filled in for this layout; nothing in it gets a listener from here.
        actionBar.setCustomView(R.layout.module_base_actionbar_title);
        ((TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle)).setText(title);
        return actionBar;
    }

    /**
     * 自定义返回菜单
     * getCustomView() ->
     * module_base_actionbar_title_and_custom_background.xml
     *
     * @param actionBar      object
     * @param rightImageView 自定义背景
     * @param title          标题
     */
    public static android.app.ActionBar getTitleAndCustomBackgroundActionBar(android.app.ActionBar actionBar,
                                                                             String title,
                                                                             Bitmap logoBitmap,
                                                                             int rightImageView,
                                                                             View.OnClickListener leftLayoutRunner,
                                                                             View.OnClickListener rightLayoutRunner,
                                                                             String rightTitle,
                                                                             int leftLayoutVisibility,
                                                                             int rightLayoutVisibility) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        // Same API 21 guard as the other methods, written as the literal 21, which equals
        // LOLLIPOP.
        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(0);
        }
        // The left image receives the bitmap, a visibility and a listener; the right view receives
        // a background resource, a listener, a visibility and text. Because the right view is cast
        // to Button for setText, the layout must declare imageViewRight as a Button or subclass. A
        // rightImageView of 0 clears its background, and the visibility ints take View.VISIBLE,
        // INVISIBLE or GONE.
        actionBar.setCustomView(R.layout.module_base_actionbar_title_and_custom_background);
        ((TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle)).setText(title);
        ((ImageView) actionBar.getCustomView().findViewById(R.id.imageViewLeft))
                .setImageBitmap(logoBitmap);
        (actionBar.getCustomView().findViewById(R.id.imageViewLeft)).setVisibility(leftLayoutVisibility);
        (actionBar.getCustomView().findViewById(R.id.imageViewLeft)).setOnClickListener(leftLayoutRunner);
        (actionBar.getCustomView().findViewById(R.id.imageViewRight))
                .setBackgroundResource(rightImageView);
        (actionBar.getCustomView().findViewById(R.id.imageViewRight)).setOnClickListener(rightLayoutRunner);
        (actionBar.getCustomView().findViewById(R.id.imageViewRight)).setVisibility(rightLayoutVisibility);
        ((Button) actionBar.getCustomView().findViewById(R.id.imageViewRight)).setText(rightTitle);
        // Example: leftLayoutVisibility = View.GONE with rightLayoutVisibility = View.VISIBLE
        // hides the left image, so it takes no space or clicks, and leaves only the titled right
        // button and rightLayoutRunner active.
        return actionBar;
    }

    /**
     * 返回菜单
     * getCustomView() ->
     * module_base_actionbar_title_and_back.xml
     *
     * @param actionBar    object
     * @param goBackRunner 回调事件
     * @param title        标题
     */
    public static android.app.ActionBar getTitleAndBackActionBar(android.app.ActionBar actionBar,
                                                                 View.OnClickListener goBackRunner, String title) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(0);
        }
        // Only the back image gets a listener; the title is plain text with no click handling.
        actionBar.setCustomView(R.layout.module_base_actionbar_title_and_back);
        ((ImageView) actionBar.getCustomView().findViewById(R.id.imageViewBack)).setOnClickListener(goBackRunner);
        ((TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle)).setText(title);
        return actionBar;
    }

    /**
     * 标题-消息
     * getCustomView() ->
     * module_base_actionbar_title_and_message.xml
     *
     * @param actionBar object
     * @param title     标题名称
     */
    public static android.app.ActionBar getTitleAndMessageActionBar(android.app.ActionBar actionBar,
                                                                    String title) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(0);
        }
        // Only the title is set and no listener is attached, so any other interaction in this
        // layout has to be wired by the caller through getCustomView().
        actionBar.setCustomView(R.layout.module_base_actionbar_title_and_message);
        ((TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle)).setText(title);
        return actionBar;
    }

    /**
     * 返回选择列表
     * getCustomView() ->
     * module_base_actionbar_title_and_list.xml
     *
     * @param actionBar 目标
     * @param listener  listener
     * @param runner    runner
     * @param title     标题名称
     */
    public static android.app.ActionBar getHomeAndListActionBar(android.app.ActionBar actionBar,
                                                                View.OnClickListener listener, View.OnClickListener runner, String title) {
        // Like getHomeAndMeActionBar, this path does not touch elevation, so a zero elevation
        // applied earlier to the same bar stays in effect.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        // listener goes to imageViewList and runner to imageViewBack; both are plain
        // OnClickListeners, so swapping the arguments silently swaps what the two icons do.
        actionBar.setCustomView(R.layout.module_base_actionbar_title_and_list);
        ((TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle)).setText(title);
        ((ImageView) actionBar.getCustomView().findViewById(R.id.imageViewList)).setOnClickListener(listener);
        ((ImageView) actionBar.getCustomView().findViewById(R.id.imageViewBack)).setOnClickListener(runner);
        return actionBar;
    }

    /**
     * 首页-搜索
     * getCustomView() ->
     * module_base_actionbar_search_and_home.xml
     *
     * @param actionBar 目标
     * @param listener  searchListener
     * @param runner    searchHomeRunner
     * @param title     标题名称
     */
    public static android.app.ActionBar getSearchAndHomeActionBar(android.app.ActionBar actionBar,
                                                                  View.OnClickListener listener, View.OnClickListener runner,
                                                                  String title) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        // listener is attached to imageViewSearch and runner to imageViewHome.
        actionBar.setCustomView(R.layout.module_base_actionbar_search_and_home);
        ((TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle)).setText(title);
        ((ImageView) actionBar.getCustomView().findViewById(R.id.imageViewSearch)).setOnClickListener(listener);
        ((ImageView) actionBar.getCustomView().findViewById(R.id.imageViewHome)).setOnClickListener(runner);
        return actionBar;
    }

    /**
     * 搜索-返回
     * getCustomView() ->
     * module_base_actionbar_title_and_search.xml
     *
     * @param actionBar           目标
     * @param showSearchBarRunner searchRunner
     * @param goBackRunner        goBackRunner
     * @param doSearchRunner      doSearchRunner
     * @param title               标题名称
     */
    public static android.app.ActionBar getHomeAndSearchActionBar(android.app.ActionBar actionBar,
                                                                  View.OnClickListener showSearchBarRunner, View.OnClickListener doSearchRunner,
                                                                  View.OnClickListener goBackRunner, String title) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        // The argument order differs from the Javadoc order. The second argument goes to
        // imageViewSearch, the third (doSearchRunner) to the btnFireSearch button, and the fourth
        // (goBackRunner) to imageViewBack. Passing them in Javadoc order would mix up the three
        // controls.
        actionBar.setCustomView(R.layout.module_base_actionbar_title_and_search);
        ((TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle)).setText(title);
        ((ImageView) actionBar.getCustomView().findViewById(R.id.imageViewSearch)).setOnClickListener(showSearchBarRunner);
        ((ImageView) actionBar.getCustomView().findViewById(R.id.imageViewBack)).setOnClickListener(goBackRunner);
        ((Button) actionBar.getCustomView().findViewById(R.id.btnFireSearch)).setOnClickListener(doSearchRunner);
        return actionBar;
    }

    /**
     * 标题-右文本
     * getCustomView() ->
     * module_base_actionbar_title_and_left_text.xml
     *
     * @param action      参数
     * @param title       标题名称
     * @param actionItems 执行方法
     */
    public static android.app.ActionBar getTitleAndLeftTextActionBar(android.app.ActionBar action,
                                                                     String title, String actionItems) {
        action.setDisplayShowCustomEnabled(true);
        action.setDisplayShowHomeEnabled(false);
        action.setDisplayShowTitleEnabled(false);
        action.setDisplayUseLogoEnabled(false);
        // The parameter is named action here but gets the same flag sequence; both texts are set
        // and no listener is attached, so the caller reaches textViewAction through
        // getCustomView() to make it clickable.
        action.setCustomView(R.layout.module_base_actionbar_title_and_left_text);
        ((TextView) action.getCustomView().findViewById(R.id.textViewTitle)).setText(title);
        ((TextView) action.getCustomView().findViewById(R.id.textViewAction)).setText(actionItems);
        return action;
    }

    /**
     * 首页-文本
     * getCustomView() ->
     * module_base_actionbar_home_and_text.xml
     *
     * @param actionBar object
     * @param runner    动作
     * @param title     标题名称
     * @param action    动作名称
     */
    public static android.app.ActionBar getHomeAndTextActionBar(android.app.ActionBar actionBar,
                                                                View.OnClickListener runner, String title, String action) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        // The same textViewAction view carries both the action label and the runner listener, so
        // the label itself is the tap target.
        actionBar.setCustomView(R.layout.module_base_actionbar_home_and_text);
        ((TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle)).setText(title);
        ((TextView) actionBar.getCustomView().findViewById(R.id.textViewAction)).setText(action);
        ((TextView) actionBar.getCustomView().findViewById(R.id.textViewAction)).setOnClickListener(runner);
        return actionBar;
    }

    /**
     * 网页标题
     * getCustomView() ->
     * module_base_actionbar_webview.xml
     *
     * @param actionBar 目标
     */
    public static TextView getWebViewActionBar(android.app.ActionBar actionBar,
                                               View.OnClickListener showTitleRunner, String title, View.OnClickListener goHomeRunner,
                                               View.OnClickListener goRefreshRunner) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        // Four views are wired. The whole ll_layout_actionbar container triggers showTitleRunner,
        // actionBar_webView_close triggers goHomeRunner and actionBar_webView_refresh triggers
        // goRefreshRunner, while the title view only gets text.
        actionBar.setCustomView(R.layout.module_base_actionbar_webview);
        actionBar.getCustomView().findViewById(R.id.ll_layout_actionbar).setOnClickListener(showTitleRunner);
        actionBar.getCustomView().findViewById(R.id.actionBar_webView_close).setOnClickListener(goHomeRunner);
        // The generic findViewById needs no cast here, and the reference is kept because it
        // becomes the return value.
        TextView tvTitleView = actionBar.getCustomView().findViewById(R.id.actionBar_webView_title);
        tvTitleView.setText(title);
        actionBar.getCustomView().findViewById(R.id.actionBar_webView_refresh).setOnClickListener(goRefreshRunner);
        // Returns the title view instead of the bar, so the caller can change the title text later
        // without searching the custom view again.
        return tvTitleView;
    }

    /**
     * 标题-更多图标
     *
     * @param actionBar           目标
     * @param title               标题
     * @param resLeft             更多图标
     * @param resRight            更多图标
     * @param LeftLayoutListener  左图标的监听
     * @param RightLayoutListener 右图标的监听
     */
    public static android.app.ActionBar getTitleAndMoreIconActionBar(android.app.ActionBar actionBar,
                                                                     String title, int resLeft, int resRight, View.OnClickListener LeftLayoutListener,
                                                                     View.OnClickListener RightLayoutListener, String tvLeftTitle, String tvRightTitle, int ll_LeftVisibility,
                                                                     int ll_RightVisibility, int img_LeftVisibility, int img_RightVisibility, int tv_LeftVisibility,
                                                                     int tv_RightVisibility) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(0);
        }
        // Each side has a container (ll_), an icon (img_) and a text (tv_) with separately
        // controlled visibility, and the click listener sits on the container, not the icon or
        // text. Example: ll_LeftVisibility = View.VISIBLE, img_LeftVisibility = View.VISIBLE and
        // tv_LeftVisibility = View.GONE shows only the left icon, still clickable through ll_left.
        actionBar.setCustomView(R.layout.module_base_actionbar_title_and_more_icon);
        // The custom view is fetched once and reused for every lookup below instead of calling
        // getCustomView() each time.
        View view = actionBar.getCustomView();
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(title);
        (view.findViewById(R.id.img_left)).setBackgroundResource(resLeft);
        ((TextView) view.findViewById(R.id.tv_left)).setText(tvLeftTitle);
        (view.findViewById(R.id.ll_left)).setVisibility(ll_LeftVisibility);
        (view.findViewById(R.id.img_left)).setVisibility(img_LeftVisibility);
        (view.findViewById(R.id.tv_left)).setVisibility(tv_LeftVisibility);
        (view.findViewById(R.id.ll_left)).setOnClickListener(LeftLayoutListener);
        (view.findViewById(R.id.img_right)).setBackgroundResource(resRight);
        ((TextView) view.findViewById(R.id.tv_right)).setText(tvRightTitle);
        (view.findViewById(R.id.ll_right)).setVisibility(ll_RightVisibility);
        (view.findViewById(R.id.img_right)).setVisibility(img_RightVisibility);
        (view.findViewById(R.id.tv_right)).setVisibility(tv_RightVisibility);
        (view.findViewById(R.id.ll_right)).setOnClickListener(RightLayoutListener);

        return actionBar;
    }

    /**
     * logo-标题-更多图标
     *
     * @param actionBar       目标
     * @param title           标题
     * @param resLeft         左图标
     * @param resRight        右更多图标
     * @param RightIconListen 图标监听
     */
    public static void getLogoTitleAndMoreActionBar(android.app.ActionBar actionBar, String title, int resLeft, int resRight, View.OnClickListener RightIconListen) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(0);
        }
        // Returns nothing, unlike the other methods, so the call cannot be chained.
        actionBar.setCustomView(R.layout.module_base_actionbar_logotitle_and_more);
        View view = actionBar.getCustomView();
        // Generic findViewById assigns straight to ImageView and TextView without casts; a wrong
        // view type in the layout would fail with ClassCastException at these assignments.
        ImageView imgLeft = view.findViewById(R.id.img_left);
        ImageView imgRight = view.findViewById(R.id.img_right);
        TextView tvTitle = view.findViewById(R.id.textViewTitle);

        tvTitle.setText(title);
        imgLeft.setBackgroundResource(resLeft);
        // Both icons are set as backgrounds, but only imgRight receives a listener below, so the
        // left logo image is display-only.
        imgRight.setBackgroundResource(resRight);

        imgRight.setOnClickListener(RightIconListen);
    }


}
