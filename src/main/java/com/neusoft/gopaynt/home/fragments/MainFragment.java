/*
 * Builds and runs the home page body: a banner slider, a paged menu of custom entries, a hot-entry
 * row, a fixed share-and-interact grid, a rotating news ticker, a scrolling notice bar and a
 * toolbar that fades in as the page scrolls. The fragment asks the hosting HomeActivity to load
 * data from onCreateView, pull-to-refresh, onResume and lazyLoad. The activity then calls back
 * initMain, initMenus, initNews and showReadmeByVersion to fill the views. Grid contents are
 * prepared in AsyncTasks, and each task's onPostExecute builds GridViews and gives them to a
 * ViewPager. Taps go to HomeActivity.executeFunc, AdContentActivity or a web view. The host must
 * be a HomeActivity, because getActivity() is cast to it throughout.
 */
package com.neusoft.gopaynt.home.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.david.gradientuilibrary.GradientIconView;
import com.david.gradientuilibrary.GradientTextView;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.ObservableScrollView;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.gopaynt.core.ui.view.AutoScrollTextView;
import com.neusoft.gopaynt.core.ui.view.swipetoload.header.TwitterRefreshHeaderView;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.main.ComBannerEntity;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.home.SiNewsActivity;
import com.neusoft.gopaynt.home.adapter.HomeEntryGridViewAdapter;
import com.neusoft.gopaynt.home.adapter.HomeHotGridViewAdapter;
import com.neusoft.gopaynt.home.adapter.HomeMenuGridViewAdapter;
import com.neusoft.gopaynt.home.adapter.HomeMenuViewPagerAdapter;
import com.neusoft.gopaynt.home.data.ComEbDynamicEntity;
import com.neusoft.gopaynt.home.data.GetComNoticeResponse;
import com.neusoft.gopaynt.home.data.HomePageResponseDto;
import com.neusoft.gopaynt.home.data.MainEntryModel;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.gopaynt.main.AdContentActivity;
import com.neusoft.gopaynt.message.MessageCategoryListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

/**
 * 首页主体内容
 *
 */
public class MainFragment extends SiHomeFragment {

    /**
     * Root view inflated in onCreateView; initView finds every child through it, so initView must
     * run after inflation.
     */
    private View mView;

    private SwipeToLoadLayout swipeLoadView;
    private TwitterRefreshHeaderView twitterRefreshHeaderView;
    private ObservableScrollView observableScrollView;

    private SliderLayout slider;
    private PagerIndicator sliderIndicator;
    private LinearLayout menuIndicator;
    private RelativeLayout layoutHeaderHot;
    private RelativeLayout frameLayoutHot;
    private ViewPager viewPagerHot;
    private ViewPager viewPagerMenu;
    private RelativeLayout frameLayoutAd;
    private RelativeLayout layoutSC0;
    private RelativeLayout layoutSC1;
    private RelativeLayout layoutSC2;
    private RelativeLayout layoutSC3;
    private ImageView imageViewBannerBg;

    private LinearLayout layoutNews;
    private ViewFlipper viewFlipperNews;
    /**
     * Timer and task that tick the news ticker; onPause cancels and nulls both, and initNews
     * creates a new pair only when both are null.
     */
    private Timer timerNews;
    private TimerTask timerTaskNews;
    /**
     * Created in initEvent on the UI thread, so timer ticks, which run on the Timer's own thread,
     * reach it as message what=1 before any view is touched.
     */
    private Handler handlerNews;
    /**
     * Index of the last news title shown; setView starts the next item from the title after it.
     */
    private int currNewsPos;

    private RelativeLayout layoutTopEntry0;
    private RelativeLayout layoutTopEntry1;

    private RelativeLayout layoutHeaderMulti;
    private ImageView imageViewMultiSearch;
    private ViewPager viewPagerMulti;

    private RelativeLayout layoutReadme;
    private ImageView imageViewReadme;
    private AutoScrollTextView textViewReadme;

    /**
     * Scroll distance over which the toolbar goes from transparent to opaque; it is set once the
     * slider and toolbar have been laid out.
     */
    private int moveHeight;

    private LayoutInflater inflater;

    /**
     * Full entry list for the city, fetched on demand and reused when a short banner link must be
     * looked up by function id.
     */
    private List<MainEntryModel> totalEntryList;
    private List<MainEntryModel> menuModelList;
    private List<MainEntryModel> hotModelList;
    private List<MainEntryModel> multiEntryList;
    private List<GridView> menuGridViewList;
    private List<GridView> hotGridViewList;
    private List<GridView> multiGridViewList;

    private LinearLayout layoutTopEntry;

    private Toolbar toolbar;
    private GradientIconView toolbarHomeMsg;
    private GradientIconView toolbarHomeScan;
    private ImageView toolbarMsgBadge;

    /**
     * Banners currently in the slider; initMain compares the new list against it to skip
     * rebuilding when nothing changed.
     */
    private List<ComBannerEntity> bannerList = new ArrayList<ComBannerEntity>();

    /**
     * Menu entries per ViewPager page; the menu task divides the entry count by it to get the page
     * count.
     */
    private final int menuPageSize = 8;
    /**
     * Page count computed in the background task and read in onPostExecute to inflate that many
     * grids.
     */
    private int menuPageCount;
    /**
     * Index of the page whose indicator dot is blue; onPageSelected grays this dot before marking
     * the new one.
     */
    private int menuPageCurrentPageIndex = 0;

    /**
     * Group size used to pad the share-and-interact list to a multiple of two entries.
     */
    private final int multiPageSize = 2;

    /**
     * Inflates the layout, then finds views, initialises data and registers listeners in that
     * order, because initData and initEvent use views found in initView. It then asks HomeActivity
     * for home data, with or without login, passing true. Custom entries and news are requested
     * 300 ms later. The slider's auto cycle starts after 100 ms with an 8000 ms delay and
     * interval.
     */
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_main, container, false);

        initView();

        initData();

        initEvent();

        isInit = true;

        if (LoginModel.hasLogin())
            ((HomeActivity) getActivity()).loadHomeDatas(true);
        else
            ((HomeActivity) getActivity()).loadHomeDatasWithoutLogin(true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((HomeActivity) getActivity()).loadDiyFunc();
                ((HomeActivity) getActivity()).loadNews();
            }
        }, 300);

        isLoad = true;

        if (slider != null)
            slider.postDelayed(new Runnable() {
                public void run() {
                    slider.startAutoCycle(8000, 8000, true);
                }
            }, 100);

        return mView;
    }

    /**
     * Finds every view under mView and sets the slider's transition duration to 7000 ms. It
     * enables pull-to-refresh but not load-more. The toolbar fade is installed last, since it
     * needs the toolbar, refresh header and slider found above.
     */
    @Override
    protected void initView() {
        swipeLoadView = (SwipeToLoadLayout) mView.findViewById(R.id.swipeLoadView);
        twitterRefreshHeaderView = (TwitterRefreshHeaderView) mView.findViewById(R.id.swipe_refresh_header);
        observableScrollView = (ObservableScrollView) mView.findViewById(R.id.swipe_target);

        slider = (SliderLayout) mView.findViewById(R.id.slider);
        sliderIndicator = (PagerIndicator) mView.findViewById(R.id.slider_indicator);
        menuIndicator = (LinearLayout) mView.findViewById(R.id.menu_indicator);
        layoutHeaderHot = (RelativeLayout) mView.findViewById(R.id.layoutHeaderHot);
        frameLayoutHot = (RelativeLayout) mView.findViewById(R.id.frameLayoutHot);
        viewPagerHot = (ViewPager) mView.findViewById(R.id.viewPagerHot);
        viewPagerMenu = (ViewPager) mView.findViewById(R.id.viewPagerMenu);
        frameLayoutAd = (RelativeLayout) mView.findViewById(R.id.frameLayoutAd);
        imageViewBannerBg = (ImageView) mView.findViewById(R.id.imageViewBannerBg);
        layoutNews = (LinearLayout) mView.findViewById(R.id.layoutNews);
        viewFlipperNews = (ViewFlipper) mView.findViewById(R.id.viewFlipperNews);
        layoutTopEntry = (LinearLayout) mView.findViewById(R.id.layoutTopEntry);
        layoutTopEntry0 = (RelativeLayout) mView.findViewById(R.id.layoutTopEntry0);
        layoutTopEntry1 = (RelativeLayout) mView.findViewById(R.id.layoutTopEntry1);
        layoutSC0 = (RelativeLayout) mView.findViewById(R.id.layoutSC0);
        layoutSC1 = (RelativeLayout) mView.findViewById(R.id.layoutSC1);
        layoutSC2 = (RelativeLayout) mView.findViewById(R.id.layoutSC2);
        layoutSC3 = (RelativeLayout) mView.findViewById(R.id.layoutSC3);
        layoutHeaderMulti = (RelativeLayout) mView.findViewById(R.id.layoutHeaderMulti);
        viewPagerMulti = (ViewPager) mView.findViewById(R.id.viewPagerMulti);
        imageViewMultiSearch = (ImageView) mView.findViewById(R.id.imageViewMultiSearch);

        toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        toolbarHomeMsg = (GradientIconView) mView.findViewById(R.id.toolbarHomeMsg);
        toolbarHomeScan = (GradientIconView) mView.findViewById(R.id.toolbarHomeScan);
        toolbarMsgBadge = (ImageView) mView.findViewById(R.id.toolbarMsgBadge);

        layoutReadme = (RelativeLayout) mView.findViewById(R.id.layoutReadme);
        imageViewReadme = (ImageView) mView.findViewById(R.id.imageViewReadme);
        textViewReadme = (AutoScrollTextView) mView.findViewById(R.id.textViewReadme);

        // Kept for the AsyncTasks, which inflate GridViews and indicator dots with it in
        // onPostExecute.
        inflater = LayoutInflater.from(getActivity());

        slider.setDuration(7000);

        swipeLoadView.setLoadMoreEnabled(false);
        swipeLoadView.setRefreshEnabled(true);

        initToolbarListener();
    }

    /**
     * Creates the empty entry cache and gives the top entry strip elevation 10 with a rounded
     * outline of radius 12. Clipping to that outline lets the strip cast a rounded shadow. It then
     * starts building the menu, hot row and share grid.
     */
    @Override
    protected void initData() {
        totalEntryList = new ArrayList<>();
        layoutTopEntry.setElevation(10f);
        layoutTopEntry.setClipToOutline(true);//裁剪
        // The outline is computed from the view's current width and height when the system asks
        // for it.
        layoutTopEntry.setOutlineProvider(new ViewOutlineProvider() {//生成阴影
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 12f);
            }
        });

        initMenus();
        initHolderMulti();
    }

    /**
     * Registers the refresh, toolbar, news, entry and search listeners and creates handlerNews. It
     * must run before initNews starts the ticker, since every tick is sent to handlerNews.
     */
    @Override
    protected void initEvent() {

        // A pull reloads home data, custom entries and news. The menu and hot grids, or the share
        // grid, are rebuilt only when one of their model or GridView lists is still null or empty.
        swipeLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (LoginModel.hasLogin())
                    ((HomeActivity) getActivity()).loadHomeDatas(true);
                else
                    ((HomeActivity) getActivity()).loadHomeDatasWithoutLogin(true);

                ((HomeActivity) getActivity()).loadDiyFunc();
                ((HomeActivity) getActivity()).loadNews();

                if (menuModelList == null || menuModelList.isEmpty()
                        || menuGridViewList == null || menuGridViewList.isEmpty()
                        || hotModelList == null || hotModelList.isEmpty()
                        || hotGridViewList == null || hotGridViewList.isEmpty())
                    initMenus();

                if (multiEntryList == null || multiEntryList.isEmpty()
                        || multiGridViewList == null || multiGridViewList.isEmpty())
                    initHolderMulti();
            }
        });

        // Opening the message list is wrapped in a LoginAgent passed to LoginManager.run, not
        // started directly.
        toolbarHomeMsg.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                LoginManager.run(getActivity(), new LoginAgent() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MessageCategoryListActivity.class);
                        getActivity().startActivity(intent);
                    }
                });
            }
        });

        // This scan icon and each fixed tile below pass type "1" and their own function id to
        // HomeActivity.executeFunc, with an empty title.
        toolbarHomeScan.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                ((HomeActivity) getActivity()).executeFunc("1", "9", "");
            }
        });

        layoutNews.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SiNewsActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // Only message what=1 is handled; it advances the news ticker by one item.
        handlerNews = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        moveNext();
                        break;
                }
            }
        };

        layoutTopEntry0.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                ((HomeActivity) getActivity()).executeFunc("1", "80", "");
            }
        });

        layoutTopEntry1.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                ((HomeActivity) getActivity()).executeFunc("1", "81", "");
            }
        });

        layoutSC0.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                ((HomeActivity) getActivity()).executeFunc("1", "82", "");
            }
        });

        layoutSC1.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                ((HomeActivity) getActivity()).executeFunc("1", "83", "");
            }
        });

        layoutSC2.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                ((HomeActivity) getActivity()).executeFunc("1", "84", "");
            }
        });

        layoutSC3.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                ((HomeActivity) getActivity()).executeFunc("1", "85", "");
            }
        });

        // Opens the search page, built from the configured base URL plus a fixed path, in the app
        // web view with a search title.
        imageViewMultiSearch.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                AppSiWebViewActivity.startJ2CActivity(getActivity(), HttpHelper.loadCmclHttpUrl(getActivity()) + "/hudong/view/searchs.html", "搜索", false);
            }
        });
    }

    /**
     * Runs the banner auto cycle only while the fragment is visible; when hidden it also stops any
     * refresh spinner. The null checks cover calls made before onCreateView has created the views.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (slider != null)
                slider.startAutoCycle(8000, 8000, true);
        } else {
            if (slider != null)
                slider.stopAutoCycle();

            if (swipeLoadView != null)
                swipeLoadView.setRefreshing(false);
        }
    }

    /**
     * Stops the news ticker and drops both timer objects so the next onResume can schedule a fresh
     * pair; a cancelled Timer cannot be scheduled again.
     */
    @Override
    public void onPause() {
        if (timerNews != null) {
            timerNews.cancel();
            timerNews = null;
        }
        if (timerTaskNews != null) {
            timerTaskNews.cancel();
            timerTaskNews = null;
        }
        super.onPause();
    }

    /**
     * Reloads home data with false when logged in, then restarts the news ticker if there is news.
     */
    @Override
    public void onResume() {

        if (LoginModel.hasLogin())
            ((HomeActivity) getActivity()).loadHomeDatas(false);

        initNews();
        super.onResume();
    }

    /**
     * Makes the same three requests as onCreateView, but passes false to both home-data loaders.
     */
    @Override
    protected void lazyLoad() {
        if (LoginModel.hasLogin())
            ((HomeActivity) getActivity()).loadHomeDatas(false);
        else
            ((HomeActivity) getActivity()).loadHomeDatasWithoutLogin(false);
        ((HomeActivity) getActivity()).loadDiyFunc();
        ((HomeActivity) getActivity()).loadNews();
    }

    /**
     * 根据首页返回数据初始化banner及其他控件
     */
    public void initMain(HomePageResponseDto homePageResponseDto, boolean appIsFirstRun) {
        // A null response means no data, so the placeholder banner background is shown and the
        // unread badge hidden. Otherwise banners may be rebuilt and the badge updated. The refresh
        // spinner is stopped at the end either way.
        if (homePageResponseDto != null) {
            // Banners are replaced only when appIsFirstRun is true and the new list differs under
            // List.equals. Repeated callbacks with the same banners leave the running slider
            // untouched.
            if (appIsFirstRun && !this.bannerList.equals(homePageResponseDto.getBannerList())) {
                this.bannerList.clear();
                this.bannerList.addAll(homePageResponseDto.getBannerList());

                // Slides are rebuilt only when the new list holds at least one banner.
                if (bannerList != null && bannerList.size() > 0) {

                    if (imageViewBannerBg != null)
                        imageViewBannerBg.setVisibility(android.view.View.GONE);

                    // Auto cycling is stopped before the slides are removed, so the slider does
                    // not advance while its pages are replaced.
                    slider.stopAutoCycle();
                    slider.removeAllSliders();

                    //轮播图
                    for (final ComBannerEntity comBannerEntity : this.bannerList) {
                        // One slide per banner. It shows pic_ad_loading while its image loads, and
                        // banner_home when the image is empty or fails.
                        DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
                        textSliderView.setOnImageLoadListener(new BaseSliderView.ImageLoadListener() {
                            @Override
                            public void onStart(BaseSliderView target) {
                                target.image(R.drawable.pic_ad_loading);
                            }

                            @Override
                            public void onEnd(boolean result, BaseSliderView target) {
                            }
                        });
                        textSliderView.image(comBannerEntity.getImageUrl());
                        textSliderView.setScaleType(DefaultSliderView.ScaleType.Fit);
                        textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                // Tap handling goes by detailUrl. An empty value does nothing. A
                                // value of 12 characters or fewer that lacks the prefix is treated
                                // as a function id and looked up in the full entry list; "80", of
                                // length 2, goes to that lookup. Any longer value opens
                                // AdContentActivity with the URL and the banner title.
                                if (StrUtil.isEmpty(comBannerEntity.getDetailUrl()))
                                    return;

                                // A "main:" prefix carries a function id after the five-character
                                // prefix, for example "main:80" gives "80". That branch runs the
                                // function and returns without opening AdContentActivity.
                                if (comBannerEntity.getDetailUrl().startsWith("main:")) {
                                    String id = comBannerEntity.getDetailUrl().substring(5).trim();
                                    ((HomeActivity) getActivity()).executeFunc("1", id, "");
                                    return;
                                } else if (comBannerEntity.getDetailUrl().length() <= 12) {
                                    //短地址按功能id处理
                                    loadServiceTotalFuncDoById(comBannerEntity.getDetailUrl());
                                    return;
                                }

                                Intent intent = new Intent();
                                intent.putExtra("AdContentUrl", comBannerEntity.getDetailUrl());
                                intent.putExtra("title", comBannerEntity.getTitle());
                                intent.setClass(getActivity(), AdContentActivity.class);
                                startActivity(intent);
                            }
                        });

                        textSliderView.empty(R.drawable.banner_home);
                        textSliderView.error(R.drawable.banner_home);

                        slider.addSlider(textSliderView);
                    }
                    // Cycling restarts after 1000 ms and only with at least two banners, so a
                    // single banner stays still.
                    slider.stopAutoCycle();
                    if (bannerList.size() > 1) {
                        slider.postDelayed(new Runnable() {
                            public void run() {
                                if (slider != null)
                                    slider.startAutoCycle(8000, 8000, true);
                            }
                        }, 1000);
                    }
                }
            }

            // The badge shows only for a logged-in user whose unread count is above zero.
            if (toolbarMsgBadge != null) {
                if (LoginModel.hasLogin())
                    toolbarMsgBadge.setVisibility(homePageResponseDto.getUnReadMsgCnt() > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
                else
                    toolbarMsgBadge.setVisibility(android.view.View.GONE);
            }
        } else {
            if (imageViewBannerBg != null)
                imageViewBannerBg.setVisibility(android.view.View.VISIBLE);

            if (toolbarMsgBadge != null)
                toolbarMsgBadge.setVisibility(android.view.View.GONE);
        }

        if (swipeLoadView != null)
            swipeLoadView.setRefreshing(false);
    }


    /**
     * 初始化界面
     */
    public void initMenus() {
        // Menu pages are rebuilt only from a non-empty custom entry list. Old pages and dots are
        // removed first so the task's new grids and dots do not add to them.
        List<MainEntryModel> diyEntryList = ((HomeActivity) getActivity()).getDiyEntryList();
        if (diyEntryList != null && diyEntryList.size() > 0) {
            if (viewPagerMenu != null)
                viewPagerMenu.removeAllViews();
            if (menuIndicator != null)
                menuIndicator.removeAllViews();

            new MainInitAsyncTask().execute(diyEntryList);
        }

        List<MainEntryModel> hotEntryList = ((HomeActivity) getActivity()).getHotEntryList();
        // The hot row needs at least three entries. With fewer, for example two, its header and
        // frame are hidden and no task runs.
        if (hotEntryList != null && hotEntryList.size() >= 3) {
            layoutHeaderHot.setVisibility(android.view.View.VISIBLE);
            frameLayoutHot.setVisibility(android.view.View.VISIBLE);
            if (viewPagerHot != null)
                viewPagerHot.removeAllViews();
            new MainInitAsyncTaskHot().execute(hotEntryList);
        } else {
            layoutHeaderHot.setVisibility(android.view.View.GONE);
            frameLayoutHot.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * 新闻列表
     */
    public void initNews() {
        // Shows the news strip when HomeActivity has news and hides it otherwise. The list must
        // not be null, since isEmpty is called on it directly.
        List<ComEbDynamicEntity> list = ((HomeActivity) getActivity()).getNewsList();
        if (list.isEmpty()) {
            layoutNews.setVisibility(android.view.View.GONE);
        } else {
            layoutNews.setVisibility(android.view.View.VISIBLE);

            // Both fields are checked so a running ticker is not duplicated; currNewsPos is reset
            // to 0 only when a new ticker starts.
            if (timerNews == null && timerTaskNews == null) {
                currNewsPos = 0;
                timerNews = new Timer();
                timerTaskNews = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        handlerNews.sendMessage(msg);
                    }
                };
                // The first tick comes after delay 0, so an item is added at once, then one every
                // 2000 ms.
                timerNews.schedule(timerTaskNews, 0, 2000);
            }
        }
    }

    /**
     * 实现轮播更新
     */
    private void moveNext() {
        // Adds the next item to the flipper, then animates to it, coming in from the bottom and
        // pushing the old one out at the top.
        setView(currNewsPos);
        viewFlipperNews.setInAnimation(getActivity(), R.anim.push_bottom_in5);
        viewFlipperNews.setOutAnimation(getActivity(), R.anim.push_top_out5);
        viewFlipperNews.showNext();
    }

    /**
     * 增加界面内容
     */
    private void setView(int page) {
        // Builds one news item from the two titles that follow page, wrapping to index 0 past the
        // end, and stores the second title's index as the new position. With three titles and page
        // 0, the item shows titles 1 and 2 and currNewsPos becomes 2. The next call wraps and
        // shows titles 0 and 1.
        List<ComEbDynamicEntity> list = ((HomeActivity) getActivity()).getNewsList();

        // Inflated without a parent because it is added to the flipper below.
        android.view.View view = getLayoutInflater().inflate(R.layout.view_home_news_item, null);

        TextView textView = (TextView) view.findViewById(R.id.textViewContent1);
        int currentContent = page + 1;
        if (currentContent > list.size() - 1)
            currentContent = 0;  //判断，如果大于集合最大长度，则重头再来
        textView.setText(list.get(currentContent).getTitle());

        TextView textView1 = (TextView) view.findViewById(R.id.textViewContent2);
        currentContent++;
        if (currentContent > list.size() - 1)
            currentContent = 0;  //判断，如果大于集合最大长度，则重头再来
        textView1.setText(list.get(currentContent).getTitle());

        // Keeps at most three children: once more than two exist, the oldest is removed before the
        // new item is appended at the end.
        if (viewFlipperNews.getChildCount() > 2)
            viewFlipperNews.removeViewAt(0);
        viewFlipperNews.addView(view, viewFlipperNews.getChildCount());

        currNewsPos = currentContent;
    }

    /**
     * Clears the share grid's pager and rebuilds its fixed entries in a background task.
     */
    private void initHolderMulti() {
        if (viewPagerMulti != null)
            viewPagerMulti.removeAllViews();
        new MainInitAsyncTaskMulti().execute();
    }

    /**
     * Waits 300 ms before showing the notice bar.
     */
    public void showReadmeByVersion(final GetComNoticeResponse getComNoticeResponse) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showReadme(getComNoticeResponse);
            }
        }, 300);

    }

    /**
     * Shows the notice content scrolling; init gets the window manager before scrolling starts.
     * The close icon stops scrolling and hides the bar. Tapping the text first opens the detail
     * URL in AdContentActivity when one is set, then also stops and hides the bar.
     */
    private void showReadme(final GetComNoticeResponse getComNoticeResponse) {
        layoutReadme.setVisibility(android.view.View.VISIBLE);
        textViewReadme.setText(getComNoticeResponse.getContent());
        textViewReadme.init(getActivity().getWindowManager());
        textViewReadme.startScroll();

        imageViewReadme.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                textViewReadme.stopScroll();
                layoutReadme.setVisibility(android.view.View.GONE);
            }
        });

        textViewReadme.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                if (StrUtil.isNotEmpty(getComNoticeResponse.getDetailUrl())) {
                    Intent intent = new Intent();
                    intent.putExtra("AdContentUrl", getComNoticeResponse.getDetailUrl());
                    intent.putExtra("title", getComNoticeResponse.getTitle());
                    intent.setClass(getActivity(), AdContentActivity.class);
                    startActivity(intent);
                }

                textViewReadme.stopScroll();
                layoutReadme.setVisibility(android.view.View.GONE);
            }
        });
    }

    /**
     * 根据id执行功能
     */
    private void loadServiceTotalFuncDoById(final String id) {
        // Resolves a function id from the cached full entry list when it is non-empty. Otherwise
        // it first fetches all entries for the current city, then resolves the id once they
        // arrive. A null result or a failed request leaves the tap without effect; a failure is
        // only logged.
        if (totalEntryList != null && totalEntryList.size() > 0) {
            doServerFuncById(id);
            return;
        }

        NRestAdapter nRestAdapter = new NRestAdapter(getActivity(),
                HttpHelper.loadBaseHttpUrl(getActivity()),
                HomeActivity.HomeDataFetchUnify.class);
        HomeActivity.HomeDataFetchUnify dataFetch = (HomeActivity.HomeDataFetchUnify) nRestAdapter.create();
        // If create() returns null, the lookup is dropped.
        if (dataFetch == null)
            return;

        // The TypeReference tells the callback to parse the response as a list of MainEntryModel.
        dataFetch.getAllEntryList(CityUtils.getCityId(getActivity()), new NCallback<List<MainEntryModel>>(getActivity(), new TypeReference<List<MainEntryModel>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<MainEntryModel> result) {
                if (result != null) {
                    // The cache is replaced rather than appended to, so a later fetch does not
                    // duplicate entries.
                    totalEntryList.clear();
                    totalEntryList.addAll(result);

                    doServerFuncById(id);
                }
            }

            @Override
            public void onFailure(int errorCode, List<Header> headers, int statusCode, String errorMessage, Throwable t) {
                LogUtil.e("ServiceFragment", errorMessage);
            }
        });
    }

    /**
     * Linear search by id; the first match's event type, content and title go to executeFunc, and
     * an unknown id does nothing.
     */
    private void doServerFuncById(String id) {
        for (MainEntryModel mainEntryModel : totalEntryList) {
            if (id.equals(mainEntryModel.getId())) {
                ((HomeActivity) getActivity()).executeFunc(mainEntryModel.getEventType(), mainEntryModel.getEventContent(), mainEntryModel.getTitle());
                break;
            }
        }
    }

    /**
     * Fades the toolbar in with scrolling, in three cases. At or above the top, the background,
     * divider, title and icons are fully transparent. Within moveHeight their alpha grows linearly
     * with the scroll. Beyond it they are fully opaque.
     */
    private void initToolbarListener() {
        if (toolbar == null)
            return;

        // The refresh header gets the toolbar as its title view.
        twitterRefreshHeaderView.setTitleView(toolbar);

        final RelativeLayout layoutLine = (RelativeLayout) toolbar.findViewById(R.id.layoutLine);
        final GradientTextView textViewTitle = (GradientTextView) toolbar.findViewById(R.id.textViewTitle);
        final GradientIconView imageViewMsg = (GradientIconView) toolbar.findViewById(R.id.toolbarHomeMsg);
        final GradientIconView imageViewScan = (GradientIconView) toolbar.findViewById(R.id.toolbarHomeScan);

        // Heights are known only after layout, so moveHeight is computed in the first global
        // layout pass. The listener then removes itself so it runs just once.
        slider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                slider.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Example: a 600 px slider and a 150 px toolbar give moveHeight 600 - 150 - 50 =
                // 400.
                moveHeight = slider.getHeight() - toolbar.getHeight() - 50;

                observableScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                        if (y <= 0) {
                            //top
                            toolbar.setVisibility(android.view.View.VISIBLE);
                            toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                            layoutLine.setBackgroundColor(Color.argb(0, 221, 221, 221));
                            textViewTitle.setTextViewAlpha(0f);
                            imageViewMsg.setIconAlpha(0f);
                            imageViewScan.setIconAlpha(0f);
                        } else if (y > 0 && y <= moveHeight) {
                            //alpha,从0-255
                            toolbar.setVisibility(android.view.View.VISIBLE);
                            // Example with moveHeight 400 and y 100: scale is 0.25 and alpha
                            // 63.75, cast to 63 for the background and divider. The title and
                            // icons take 0.25 directly.
                            float scale = (float) y / moveHeight;
                            float alpha = (255 * scale);
                            toolbar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                            layoutLine.setBackgroundColor(Color.argb((int) alpha, 221, 221, 221));
                            textViewTitle.setTextViewAlpha(scale);
                            imageViewMsg.setIconAlpha(scale);
                            imageViewScan.setIconAlpha(scale);
                        } else {
                            //not in range
                            toolbar.setVisibility(android.view.View.VISIBLE);
                            toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            layoutLine.setBackgroundColor(Color.argb(255, 221, 221, 221));
                            textViewTitle.setTextViewAlpha(1f);
                            imageViewMsg.setIconAlpha(1f);
                            imageViewScan.setIconAlpha(1f);
                        }
                    }
                });
            }
        });
    }


    /**
     * the Task of initializing the entries 分享互动
     */
    class MainInitAsyncTaskMulti extends AsyncTask<Void, Integer, Void> {

        /**
         * Builds the share-and-interact list from scratch on each run. It holds five fixed entries
         * with ids 1002 to 1006 and order numbers 1 to 5, all under the share-and-interact title.
         */
        protected Void doInBackground(Void... params) {
            int progress = 0;
            publishProgress(progress);

            multiEntryList = new ArrayList<>();
            multiEntryList.add(new MainEntryModel(getActivity(), getString(R.string.main_entry_law),
                    getString(R.string.main_entry_law_desp),
                    "1002",
                    getString(R.string.main_title_multi),
                    HttpHelper.loadCmclHttpUrl(getActivity()) + "/hudong/view/laws_regulations.html",
                    "3y",
                    1));
            multiEntryList.add(new MainEntryModel(getActivity(), getString(R.string.main_entry_policy),
                    getString(R.string.main_entry_policy_desp),
                    "1003",
                    getString(R.string.main_title_multi),
                    HttpHelper.loadCmclHttpUrl(getActivity()) + "/hudong/view/laws_read.html",
                    "3y",
                    2));
            multiEntryList.add(new MainEntryModel(getActivity(), getString(R.string.main_entry_servpub),
                    getString(R.string.main_entry_servpub_desp),
                    "1004",
                    getString(R.string.main_title_multi),
                    HttpHelper.loadCmclHttpUrl(getActivity()) + "/hudong/view/personService.html",
                    "3y",
                    3));
            multiEntryList.add(new MainEntryModel(getActivity(), getString(R.string.main_entry_focus),
                    getString(R.string.main_entry_focus_desp),
                    "1005",
                    getString(R.string.main_title_multi),
                    HttpHelper.loadCmclHttpUrl(getActivity()) + "/hudong/view/hotQuestion.html",
                    "3y",
                    4));
            multiEntryList.add(new MainEntryModel(getActivity(), getString(R.string.main_entry_suggest),
                    getString(R.string.main_entry_suggest_desp),
                    "1006",
                    getString(R.string.main_title_multi),
                    "73",
                    "1",
                    5));

            // Pads with size % 2 placeholders: five entries give mod 1, so one empty model makes
            // six.
            int mod = multiEntryList.size() % multiPageSize;
            if (mod > 0) {
                for (int i = 0; i < mod; i++) {
                    MainEntryModel emptyModel = new MainEntryModel();
                    multiEntryList.add(emptyModel);
                }
            }

            progress = 100;
            publishProgress(progress);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread and puts all share entries on a single page; the padding only
            // fills out the grid.
            multiGridViewList = new ArrayList<GridView>();

            GridView gridView = (GridView) inflater.inflate(R.layout.view_home_entry_gridview, viewPagerMulti, false);
            gridView.setAdapter(new HomeEntryGridViewAdapter(getActivity(), multiEntryList));
            gridView.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
            multiGridViewList.add(gridView);

            viewPagerMulti.setAdapter(new HomeMenuViewPagerAdapter(multiGridViewList));
        }
    }


    /**
     * the Task of initializing the hot entries
     */
    class MainInitAsyncTaskHot extends AsyncTask<List<MainEntryModel>, Integer, Void> {

        protected Void doInBackground(List<MainEntryModel>... entryList) {
            int progress = 0;
            publishProgress(progress);

            // Each slot holds the result of the entry's clone() rather than the entry passed in.
            hotModelList = new ArrayList<>();
            hotModelList.clear();
            for (int i = 0; i < entryList[0].size(); i++) {
                hotModelList.add((MainEntryModel) entryList[0].get(i).clone());
            }

            progress = 100;
            publishProgress(progress);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            hotGridViewList = new ArrayList<GridView>();

            GridView gridView = (GridView) inflater.inflate(R.layout.view_home_hot_gridview, viewPagerHot, false);
            gridView.setAdapter(new HomeHotGridViewAdapter(getActivity(), hotModelList));
            // One column per hot entry, so all hot entries sit in a single row on one page.
            gridView.setNumColumns(hotModelList.size());
            gridView.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
            hotGridViewList.add(gridView);

            viewPagerHot.setAdapter(new HomeMenuViewPagerAdapter(hotGridViewList));
        }
    }

    /**
     * the Task of initializing the menu entries
     */
    class MainInitAsyncTask extends AsyncTask<List<MainEntryModel>, Integer, Void> {

        protected Void doInBackground(List<MainEntryModel>... entryList) {
            int progress = 0;
            publishProgress(progress);

            // Replaces menuModelList with the clone() results of the passed entries.
            menuModelList = new ArrayList<>();
            menuModelList.clear();
            for (int i = 0; i < entryList[0].size(); i++) {
                menuModelList.add((MainEntryModel) entryList[0].get(i).clone());
            }

            // The page count rounds up: nine entries give ceil(9 / 8.0) = 2 pages.
            menuPageCount = (int) Math.ceil(menuModelList.size() * 1.0 / menuPageSize);

            // With four or fewer entries the list is padded up to four; for example, three entries
            // get one placeholder. With more, the padding count is the size modulo pageCount times
            // menuPageSize.
            int mod = 0;
            if (menuModelList.size() <= 4)
                mod = 4 - menuModelList.size();
            else
                mod = menuModelList.size() % (menuPageCount * menuPageSize);

            if (mod > 0) {
                for (int i = 0; i < mod; i++) {
                    MainEntryModel emptyModel = new MainEntryModel();
                    menuModelList.add(emptyModel);
                }
            }

            progress = 100;
            publishProgress(progress);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            menuGridViewList = new ArrayList<GridView>();

            // One GridView per page; each adapter gets the whole list plus its page index and the
            // page size.
            for (int i = 0; i < menuPageCount; i++) {
                GridView gridView = (GridView) inflater.inflate(R.layout.view_home_menu_gridview, viewPagerMenu, false);
                gridView.setAdapter(new HomeMenuGridViewAdapter(getActivity(), menuModelList, i, menuPageSize));
                gridView.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
                menuGridViewList.add(gridView);

                // Dots are inflated only when there is more than one page, one dot per page.
                if (menuPageCount > 1)
                    menuIndicator.addView(inflater.inflate(R.layout.view_home_menu_indicator, null));
            }

            // The pager is one menu item tall for up to four entries and two items tall otherwise.
            ViewGroup.LayoutParams layoutParams = viewPagerMenu.getLayoutParams();
            if (menuModelList.size() <= 4)
                layoutParams.height = (int) (getResources().getDimension(R.dimen.main_menu_item_height));
            else
                layoutParams.height = (int) (getResources().getDimension(R.dimen.main_menu_item_height) * 2);
            viewPagerMenu.setLayoutParams(layoutParams);

            viewPagerMenu.setAdapter(new HomeMenuViewPagerAdapter(menuGridViewList));

            // The indicator is shown only with at least two dots, and the first dot starts blue to
            // match page 0.
            if (menuIndicator.getChildCount() > 1) {
                menuIndicator.setVisibility(android.view.View.VISIBLE);

                View group = menuIndicator.getChildAt(0);
                View imageView = group.findViewById(R.id.imageView);
                imageView.setBackgroundResource(R.drawable.ico_circle_blue);

                viewPagerMenu.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Grays the previously selected dot, colours the new one and records the
                        // new index. The null checks skip any index that has no dot.
                        View group = menuIndicator.getChildAt(menuPageCurrentPageIndex);
                        if (group != null) {
                            View imageView = group.findViewById(R.id.imageView);
                            imageView.setBackgroundResource(R.drawable.ico_circle_gray);
                        }

                        group = menuIndicator.getChildAt(i);
                        if (group != null) {
                            View imageView = group.findViewById(R.id.imageView);
                            imageView.setBackgroundResource(R.drawable.ico_circle_blue);
                        }

                        menuPageCurrentPageIndex = i;
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
            } else {
                // A single page gets no indicator.
                menuIndicator.setVisibility(android.view.View.GONE);
            }
        }
    }
}
