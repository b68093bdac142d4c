/*
 * Sets up process-wide services when the app starts: multidex, the analytics and push SDKs, the
 * image loader, a static application Context, and the saved login and message push. Analytics,
 * JPush and the Alipay verify SDK are fully started here only when the stored privacy flag is 1.
 * Otherwise only the pre-initialisation runs, and InitialActivity starts them after the user
 * accepts its dialog.
 */
package com.neusoft.gopaynt.init;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.neusoft.gopaynt.base.http.OkHttpImageDownloader;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.core.helper.AppSystem;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

import okhttp3.OkHttpClient;

public class BaseApplication extends Application {

    private static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes held in secondary dex files can
        // be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Umeng pre-initialisation runs with no key or channel, and JPush collection is switched
        // off until the privacy flag is checked below.
        UMConfigure.preInit(this,null, null);
        JCollectionAuth.setAuth(this, false);

        initImageLoader(getApplicationContext());
        // Stored so getAppContext can return it; any call made before this line gets null.
        appContext = getApplicationContext();

        // Flag 1 means the privacy dialog was accepted on an earlier launch. On a first launch
        // this branch is skipped, and the dialog's OK handler in InitialActivity runs the same
        // calls.
        if (AppGlobalHelper.getSharePrefInt(getApplicationContext(), "PRIVACY_POLICY_FLAG") == 1) {
            UMConfigure.init(this,1, null);
            JCollectionAuth.setAuth(this, true);
            JPushInterface.setDebugMode(false);

            JPushInterface.init(this);

            ServiceFactory.init(this);
        }

        //自动登陆
        LoginModel.Instance(getApplicationContext()).refreshLoginForStart();
        //极光推送初始化
        LoginModel.Instance(getApplicationContext()).initMsgPush();
    }

    /**
     * Configures the global ImageLoader singleton. It must run before any
     * ImageLoader.getInstance() load call, such as loadFlashImage in InitialActivity.
     */
    public static void initImageLoader(Context context) {
        File cacheDir = AppSystem.getAppCachePath(context);

        // Maximum age is given in seconds: 60*60*24*30 = 2,592,000 s, so cached files older than
        // 30 days count as expired.
        LimitedAgeDiskCache diskCache = new LimitedAgeDiskCache(cacheDir, 60 * 60 * 24 * 30);

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPoolSize(4);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps one decoded size per image URI in memory rather than several.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(100 * 1024 * 1024); // 100 MiB
        config.discCache(diskCache);
        // LIFO: the most recently requested image is loaded first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        // Downloads go through a project downloader backed by a new OkHttpClient with default
        // settings.
        config.imageDownloader(new OkHttpImageDownloader(context, new OkHttpClient())); // 引入OKHttp

        ImageLoader.getInstance().init(config.build());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Returns null until onCreate has run. MyHandler in InitialActivity uses it to reach shared
     * preferences.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
