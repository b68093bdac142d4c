/*
 * Runs the launch screen. It gates start-up on the privacy policy, then fires async requests for
 * the theme config and a splash advert, and after a timed delay moves on to fingerprint
 * verification or the home screen. When the stored privacy flag is 0 a dialog appears. Accepting
 * it stores 1, starts the analytics, push and Alipay verify SDKs and calls startInitial; declining
 * finishes the activity. startApp queues message 300 on MyHandler with a delay of 1500 ms on first
 * install or 4000 ms otherwise. An empty splash list replaces that pending message with one sent
 * 1500 ms after the response, and handling 300 calls turnToNextPage.
 */
package com.neusoft.gopaynt.init;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.lbs.base.BaseLocation;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.PrivacyPolicyDialog;
import com.neusoft.gopaynt.base.utils.BadgeUtil;
import com.neusoft.gopaynt.base.utils.Crc32Util;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.fingerprint.FingerprintVerifyActivity;
import com.neusoft.gopaynt.fingerprint.util.FingerprintUtil;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.store.promotion.PromotionNetOperate;
import com.neusoft.gopaynt.store.promotion.data.ECSplashScreenEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

public class InitialActivity extends SiActivity {

    /**
     * 导航画面显示的时间
     */
    private static final int AD_DISPLAY_TIME = 4000;
    /**
     * Delay in ms before leaving this screen on a first install, or after an empty splash list;
     * AD_DISPLAY_TIME of 4000 ms applies otherwise.
     */
    private static final int NO_DISPLAY_TIME = 1500;
    public static final String PREF_INIT_LOCATION = "pref_init_location";

    /**
     * Set in onCreate before any message is queued. startApp reads it to pick the delay, and
     * MyHandler reads it to decide whether to clear gesture history.
     */
    private static boolean firstInstall;
    private Timer timer;   //时间
    private TimerTask timerTask; //时间安排
    private ImageView imageViewFlash;
    /**
     * The only bitmap clear() recycles; set only when a splash advert loads.
     */
    private Bitmap flashBitmap;
    private BaseLocation location;

    /**
     * Intent extra key; when it is true, onNewIntent closes this activity.
     */
    public static final String EXIST = "exist";

    /**
     * Start value of the countdown task in loadFlashImage.
     */
    private int allTime = 3; //3秒倒计时
    private MyHandler handler;
    /**
     * Shared slot overwritten by startApp and the empty-splash runnable; each one obtains a fresh
     * Message before sending it.
     */
    private Message msg; //消息定义

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial);

        // 是否第一次打开本应用
        firstInstall = AppGlobalHelper.isFirstInstall(InitialActivity.this);
        // 如果是第一次进，需要拷贝设置信息
        copyFirstPref();

        // The handler is created before initEvent so that startApp and the splash callbacks have
        // something to post to.
        handler = new MyHandler(InitialActivity.this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        imageViewFlash = (ImageView) findViewById(R.id.imageViewFlash);
    }

    /**
     * Left empty; all loading starts from initEvent.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        //显示用户隐私协议，同意之后才可以初始化应用
        if (AppGlobalHelper.getSharePrefInt(InitialActivity.this, "PRIVACY_POLICY_FLAG") == 0) {
            // Flag 0 means consent was never given on this device, so nothing else starts until
            // the dialog's OK button calls startInitial.
            showPrivacyPolicyDialog();
        } else {
            // Consent came on an earlier launch, and BaseApplication has already started the SDKs
            // for this process.
            startInitial();
        }
    }

    /**
     * Both requests are asynchronous, so startApp queues the navigation message at once, whatever
     * the timing of their responses.
     */
    private void startInitial() {
        // 加载主题配置
        initThemeConfig();
        // 加载闪屏页
        loadFlashPage();
        startApp();
    }

    private void showPrivacyPolicyDialog() {
        // OK stores flag 1 first, so BaseApplication starts the SDKs itself on later launches. It
        // then starts them here for this run and continues with startInitial.
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog.Builder(this).setOkButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobalHelper.setSharePref(InitialActivity.this, "PRIVACY_POLICY_FLAG", 1);
                UMConfigure.init(InitialActivity.this,1, null);
                JCollectionAuth.setAuth(InitialActivity.this, true);
                JPushInterface.setDebugMode(false);

                JPushInterface.init(InitialActivity.this);

                ServiceFactory.init(InitialActivity.this);

                startInitial();
            }
        }).setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores no flag, so the dialog appears again on the next launch.
                InitialActivity.this.finish();
            }
        }).create();

        if (dialog != null) {
            dialog.show();
            // Width is multiplied before dividing. Example: a frame of 1080 by 2340 gives 6480/7 =
            // 925 wide and 16380/10 = 1638 high.
            dialog.setWidthAndHeight(caculateScreenWidth() * 6 / 7, caculateScreenHeight() * 7 / 10);
        }
    }

    /**
     * Uses the right edge of the window's visible display frame as the width; a frame spanning 0
     * to 1080 returns 1080.
     */
    private int caculateScreenWidth() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.right;
    }

    /**
     * Uses the bottom edge of the visible display frame as the height.
     */
    private int caculateScreenHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.bottom;
    }

    private void startApp() {
        // run() is called directly, not start(), so the 100 ms sleep and new Handler() both run on
        // the calling main thread, where the Handler finds the main Looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    LogUtil.e("InitialActivity", e.getMessage());
                }
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Removing any pending 300 first leaves only one navigation message
                        // queued.
                        msg = handler.obtainMessage();
                        msg.what = 300; //消息(一个整型值)
                        handler.removeMessages(msg.what);
                        if (firstInstall) {
                            // 第一次进入应用
                            handler.sendMessageDelayed(msg, NO_DISPLAY_TIME);
                        } else {
                            handler.sendMessageDelayed(msg, AD_DISPLAY_TIME);
                        }
                    }
                });
            }
        }).run();
    }

    /**
     * 转到下一画面
     */
    private void turnToNextPage() {
        // A logged-in session with fingerprint status "1" goes to FingerprintVerifyActivity. Every
        // other case, including a user who is not logged in, goes to HomeActivity.
        if (LoginModel.hasLogin() && "1".equals(FingerprintUtil.getFpStatus(this))) {
            Intent intent = new Intent();
            intent.setClass(InitialActivity.this, FingerprintVerifyActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(InitialActivity.this, HomeActivity.class);
            startActivity(intent);
        }
        // finish takes the launch screen off the back stack, and onDestroy then marks the first
        // launch as done.
        finish();
    }

    private void turnToWelcome() {
        Intent intent = new Intent();
        intent.setClass(InitialActivity.this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Overwrites the base, store, passport, image and cmcl server URLs in HttpHelper's storage
     * with empty strings.
     */
    private void coveredServerSettings() {
        HttpHelper.saveBaseHttpUrl(InitialActivity.this, "");
        HttpHelper.saveStoreHttpUrl(InitialActivity.this, "");
        HttpHelper.savePassportHttpUrl(InitialActivity.this, "");
        HttpHelper.saveImageHttpUrl(InitialActivity.this, "");
        HttpHelper.saveCmclHttpUrl(InitialActivity.this, "");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A missing extra defaults to false and leaves the activity running.
            boolean exist = intent.getBooleanExtra(EXIST, false);
            if (exist) {
                // 程序崩溃，需要重新运行
                Log.e("InitialActivity", "程序崩溃，需要重新运行");
                finish();
            }
        }
    }

    /**
     * Marks the app as launched on every destroy, a declined privacy dialog included, so
     * firstInstall is false from the next launch on. clear() then frees the splash bitmap and the
     * timer.
     */
    @Override
    protected void onDestroy() {
        // 应用已启动过
        AppGlobalHelper.setFirstInstall(InitialActivity.this);
        // 清理内存
        clear();
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        /**
         * handleMessage reaches the activity only through this reference.
         */
        private WeakReference<InitialActivity> mOuter;

        public MyHandler(InitialActivity activity) {
            mOuter = new WeakReference<InitialActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // When the reference is empty, the message is dropped and any pending messages with
            // the same code are removed, so no navigation happens.
            InitialActivity activity = mOuter.get();
            if (activity != null) {
                switch (msg.what) {
                    case 300:
                        // Both branches navigate. A first install also clears the stored
                        // gesture_history through the application context.
                        if (firstInstall) {
                            AppGlobalHelper.clearSharePref(BaseApplication.getAppContext(), "gesture_history");
                            activity.turnToNextPage();
                        } else {
                            activity.turnToNextPage();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                removeMessages(msg.what);
            }

        }
    }

    /**
     * 加载闪屏页
     */
    private void loadFlashPage() {
        String cityId = CityUtils.getCityId(this);
        // With no stored city no splash request is made. The screen keeps its layout and leaves
        // through the message queued by startApp.
        if (StrUtil.isEmpty(cityId)) {
            return;
        }
        NRestAdapter<PromotionNetOperate> adapter = new NRestAdapter<>(InitialActivity.this, HttpHelper.loadBaseHttpUrl(InitialActivity.this), PromotionNetOperate.class);
        PromotionNetOperate operate = adapter.setTimeout(3).create();
        // A null service ends the request with no callback, which again leaves navigation to
        // startApp's message.
        if (operate == null) {
            return;
        }
        operate.getAdImageList(cityId, new NCallback<List<ECSplashScreenEntity>>(InitialActivity.this,
                new TypeReference<List<ECSplashScreenEntity>>(){}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<ECSplashScreenEntity> entities) {
                // With no adverts the 4000 ms wait is shortened: 1500 ms after the response, the
                // pending 300 is replaced by one sent at once. Example: a response at 200 ms on a
                // repeat launch leads to navigation near 1700 ms instead of 4000 ms.
                if (entities == null || entities.isEmpty()) {
                    // 没有启动页广告，跳过广告展示page
                    Handler delay = new Handler();
                    delay.postDelayed(new Runnable()
                    {

                        public void run()
                        {
                            msg = handler.obtainMessage();
                            msg.what = 300; //消息(一个整型值)
                            handler.removeMessages(msg.what);
                            handler.sendMessage(msg);
                        }
                    }, NO_DISPLAY_TIME);
                } else {
                    // 随机展示
                    int index = new Random().nextInt(entities.size());
                    // nextInt(size) yields 0 to size-1, so three entries give 0, 1 or 2. The check
                    // falls back to 0 only outside that range.
                    if (index < 0 || index > entities.size() - 1) {
                        index = 0;
                    }
                    ECSplashScreenEntity entity = entities.get(index);
                    // The image loads asynchronously; navigation timing still comes from
                    // startApp's message.
                    loadFlashImage(entity.getImageUrl());
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable e) {
                LogUtil.e(InitialActivity.class, message);
                // Falls back to the bundled default picture with the same 500 ms fade-in as an
                // advert; navigation still waits for startApp's message.
                imageViewFlash.setImageResource(R.drawable.initial_activity_bg_default);
                imageViewFlash.setAlpha(0f);
                imageViewFlash.setVisibility(View.VISIBLE);
                imageViewFlash.animate().alpha(1f).setDuration(500).setListener(null);
            }
        });
    }

    /**
     * 加载闪屏页图片
     *
     * @param imageUrl 图片url
     */
    private void loadFlashImage(final String imageUrl) {
        // Loads with no target view, using the options declared below.
        ImageLoader.getInstance().loadImage(imageUrl, options,
                new HardRefSimpleImageLoadingListener(0) {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A null bitmap leaves the screen as it is.
                        if (loadedImage == null)
                            return;
                        // The listener is created with identifier 0, so this check passes for the
                        // splash load.
                        if (identifier != 0)
                            return;

                        imageViewFlash.setImageBitmap(loadedImage);
                        // Kept so clear() can tell this loaded bitmap apart from a resource
                        // drawable.
                        flashBitmap = loadedImage;
                        imageViewFlash.setAlpha(0f);
                        imageViewFlash.setVisibility(View.VISIBLE);
                        imageViewFlash.animate().alpha(1f).setDuration(500).setListener(null);

                        // The countdown ticks at 0, 1000, 2000 and 3000 ms, with what set to 3, 2,
                        // 1 and 0. After the fourth tick, time is -1 and the task cancels itself;
                        // clear() cancels it if the screen closes earlier.
                        timer = new Timer();
                        timerTask = new TimerTask() {
                            int time = allTime;

                            @Override
                            public void run() {
                                Message msg = new Message();

                                msg.what = time--;

                                if (time < 0) {
                                    cancel();
                                }
                            }
                        };

                        timer.schedule(timerTask, 0, 1000);

                    }
                });
    }

    /**
     * Memory caching is off, so the splash bitmap is not added to ImageLoader's memory cache. The
     * disk copy lets a repeat launch show the same advert without downloading it again, and EXIF
     * orientation is applied when decoding.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    /**
     * Base listener whose four callbacks do nothing. Subclasses override only what they need, and
     * identifier lets a callback check which load it belongs to.
     */
    public class HardRefSimpleImageLoadingListener implements ImageLoadingListener {
        public int identifier;

        public HardRefSimpleImageLoadingListener() {
        }

        public HardRefSimpleImageLoadingListener(int identifier) {
            this.identifier = identifier;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }

    private void initThemeConfig() {
        NRestAdapter<PromotionNetOperate> adapter = new NRestAdapter<>(InitialActivity.this, HttpHelper.loadBaseHttpUrl(InitialActivity.this), PromotionNetOperate.class);
        PromotionNetOperate operate = adapter.setTimeout(3).create();
        if (operate == null) {
            return;
        }
        // Stores a non-empty config text in shared preferences under the CRC32 of
        // "pref_theme_config", so readers must compute the same key. A failure or an empty body
        // keeps whatever was stored before.
        operate.getThemeConfig(new NCallback<String>(InitialActivity.this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String themeConfig) {
                if (StrUtil.isNotEmpty(themeConfig)) {
                    AppGlobalHelper.setSharePref(InitialActivity.this, Crc32Util.Crc32("pref_theme_config"), themeConfig);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable e) {
                LogUtil.e(InitialActivity.class, message);
            }
        });
    }

    /**
     * 如果是第一次进，需要拷贝设置信息
     */
    private void copyFirstPref() {
        // Runs on first install only, setting SCRAWL_TAG_CHRONIC to 0.
        if (firstInstall) {
            AppGlobalHelper.setSharePref(InitialActivity.this, "SCRAWL_TAG_CHRONIC", 0);
        }
    }

    /**
     * 清理内存
     */
    private void clear() {
        if (imageViewFlash != null && imageViewFlash.getDrawable() != null) {
            Bitmap bitmap = ((BitmapDrawable) imageViewFlash.getDrawable()).getBitmap();
            imageViewFlash.setImageDrawable(null);    //此处解除imageView或者说imageView的Drawable与图片的Bitmap的关联
            // Recycles only flashBitmap. The default image set in onFailure comes from resources
            // and is just detached from the view.
            if (bitmap != null && bitmap == flashBitmap && !bitmap.isRecycled()) {    //此处对Bitmap进行回收
                bitmap.recycle();
            }
        }
        // Stops the countdown, so no tick runs after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onPause() {
        // JPush's pause and resume hooks are paired with this activity's lifecycle.
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
        // Clears the app icon badge each time this screen comes to the front.
        BadgeUtil.resetBadgeCount(getApplicationContext(), R.drawable.ico_red_circle);
    }

    /**
     * Back is ignored, so this screen closes only through navigation, the privacy dialog's cancel
     * button or an EXIST intent.
     */
    @Override
    public void onBackPressed() {

    }
}
