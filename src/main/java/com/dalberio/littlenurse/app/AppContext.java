/*
 * Application subclass that starts the app's libraries in onCreate and keeps them reachable. It
 * stores itself in a static field read through getAppContext, starts Weex and registers its named
 * modules and components. It then sets up preferences, the crash handler, a GreenDao database
 * whose session getDaoSession hands out, the Unicorn SDK with a Glide image loader, Alibaba cloud
 * push, utilcode, the Alibaba trade SDK and the Weibo SDK. MultiDex is installed in
 * attachBaseContext, which runs before onCreate.
 */
package com.dalberio.littlenurse.app;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;

import com.ali.auth.third.core.MemberSDK;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalberio.base.ui.activity.error.CustomActivityOnCrash;
import com.dalberio.base.utils.LUtils;
import com.dalberio.base.utils.PreferencesUtils;
import com.dalberio.littlenurse.component.WXGifImageComponent;
import com.dalberio.littlenurse.component.WXVideoComponent;
import com.dalberio.littlenurse.component.WXViewPagerComponent;
import com.dalberio.littlenurse.component.WXWheelComponent;
import com.dalberio.littlenurse.component.webview.WXWebViewComponent;
import com.dalberio.littlenurse.db.dao.DaoMaster;
import com.dalberio.littlenurse.db.dao.DaoSession;
import com.dalberio.littlenurse.helper.auth.Constants;
import com.dalberio.littlenurse.module.WXAliModule;
import com.dalberio.littlenurse.module.WXAnimationModule;
import com.dalberio.littlenurse.module.WXAudioModule;
import com.dalberio.littlenurse.module.WXAuthModule;
import com.dalberio.littlenurse.module.WXBleModule;
import com.dalberio.littlenurse.module.WXCameraModule;
import com.dalberio.littlenurse.module.WXGifModule;
import com.dalberio.littlenurse.module.WXLogModule;
import com.dalberio.littlenurse.module.WXLyfecycleModule;
import com.dalberio.littlenurse.module.WXModalModule;
import com.dalberio.littlenurse.module.WXOSSModule;
import com.dalberio.littlenurse.module.WXPayModule;
import com.dalberio.littlenurse.module.WXRouterModule;
import com.dalberio.littlenurse.module.WXShakeModule;
import com.dalberio.littlenurse.module.WXShareModule;
import com.dalberio.littlenurse.module.WXTitleToolBarModule;
import com.dalberio.littlenurse.module.WXToolModule;
import com.dalberio.littlenurse.module.WXUnicornModule;
import com.dalberio.littlenurse.module.WXViewPagerModule;
import com.dalberio.littlenurse.module.WXWebViewModule;
import com.dalberio.littlenurse.module.WXWheelModule;
import com.dalberio.littlenurse.module.push.WXPushModule;
import com.dalberio.littlenurse.ui.adapter.WXImageAdapter;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.YSFOptions;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class AppContext extends Application {

    /**
     * Null until onCreate runs; static fields that read getAppContext, such as the paths in
     * AppConfig, fail if they are loaded earlier.
     */
    private static AppContext application;

    /**
     * This helper and the database, master and session below are created once by initGreenDao and
     * kept for the life of the process.
     */
    private DaoMaster.DevOpenHelper mHelper;

    private SQLiteDatabase db;

    private DaoMaster mDaoMaster;

    private DaoSession mDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before every other step because initWeex and the later setup calls get the context
        // through getAppContext().
        application = this;
        initWeex();
        PreferencesUtils.initSharedPreferences(getAppContext());
        CustomActivityOnCrash.install(getAppContext(), true);
        //初始化数据库
        initGreenDao();
        //接入七鱼
        unicorn();
        //初始化阿里推送服务
        initCloudChannel();
        // Runs before initAlibcTradeSDK, whose callbacks log through LogUtils from the same
        // library.
        Utils.init(this);
        //初始化电商sdk
        initAlibcTradeSDK();

        // Registers the Weibo SDK with an app key plus the redirect URL and scope from Constants.
        WbSdk.install(this,new AuthInfo(this,"YOUR_WEIBO_APP_KEY", Constants.REDIRECT_URL, Constants.SCOPE));
    }

    public static AppContext getAppContext() {
        return application;
    }

    /**
     * 阿里巴巴SDK初始化
     */
    private void initAlibcTradeSDK() {
        MemberSDK.turnOnDebug();
        // Initialization finishes asynchronously; both outcomes are only logged, so a failure does
        // not stop startup.
        AlibcTradeSDK.asyncInit(AppContext.getAppContext(), new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                LogUtils.v("电商SDK初始化成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.v("电商SKD初始化失败  code:" + code + "  msg:" + msg);
            }
        });
    }


    /**
     * 初始化GreenDao
     */
    private void initGreenDao() {
        // Opens the database file named "ismart-weex-db"; the null argument leaves SQLite's
        // default cursor factory.
        mHelper = new DaoMaster.DevOpenHelper(
                getAppContext(),
                "ismart-weex-db",
                null);
        // Opening for writing creates the file if needed, and it runs on the main thread during
        // startup.
        db = mHelper.getWritableDatabase();
        // 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
        mDaoMaster = new DaoMaster(db);
        // One session is created here, and every getDaoSession caller shares it.
        mDaoSession = mDaoMaster.newSession();
    }

    /**
     * Returns null if called before onCreate has run initGreenDao.
     */
    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    private void unicorn(){
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        Unicorn.init(getAppContext(), "YOUR_UNICORN_APP_KEY", options, new UnicornImageLoader() {
            @Nullable
            @Override
            public Bitmap loadImageSync(String uri, int width, int height) {
                // No bitmap is produced synchronously; every call returns null.
                return null;
            }

            @Override
            public void loadImage(String uri, int width, int height, final ImageLoaderListener imageLoaderListener) {
                // Glide decodes the uri as a Bitmap; width and height are not passed on, and only
                // success reaches imageLoaderListener because no failure method is overridden.
                Glide.with(getAppContext())
                        .asBitmap()
                        .load(uri)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                imageLoaderListener.onLoadComplete(resource);
                            }

                        });
            }
        });
    }


    //初始化阿里云推送服务
    private void initCloudChannel(){
        // 初始化推送服务
        PushServiceFactory.init(getAppContext());
        // Kept in a local so the callback below can read the device id once registration succeeds.
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(getAppContext(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // Inside the anonymous callback getClass() names the anonymous class, so the log
                // tag is not AppContext itself.
                LUtils.i(getClass().getName(),"init cloudchannel success id=" + pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LUtils.i(getClass().getName(),"init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * weex的初始化
     */
    private void initWeex() {
        InitConfig config = new InitConfig.Builder()
                .setImgAdapter(new WXImageAdapter())
                .build();
        // The engine is initialized with the image adapter before any module or component is
        // registered.
        WXSDKEngine.initialize(getAppContext(), config);
        // All registrations share one try, so a WXException from any call skips every registration
        // after it and is only printed.
        try {
            // Each string is the name Weex pages use to reach the class; "ismart-gif" and
            // "ismart-wheel" are registered both as a module and as a component.
            WXSDKEngine.registerModule("ismart-router", WXRouterModule.class);
            WXSDKEngine.registerModule("ismart-log", WXLogModule.class);
            WXSDKEngine.registerModule("ismart-toobar", WXTitleToolBarModule.class);
            WXSDKEngine.registerModule("ismart-ble", WXBleModule.class);
            WXSDKEngine.registerModule("ismart-camera", WXCameraModule.class);
            WXSDKEngine.registerModule("ismart-pay", WXPayModule.class);
            WXSDKEngine.registerModule("ismart-lifecycle", WXLyfecycleModule.class);
            WXSDKEngine.registerModule("ismart-tool", WXToolModule.class);
            WXSDKEngine.registerModule("ismart-modal", WXModalModule.class);
            WXSDKEngine.registerModule("ismart-webview", WXWebViewModule.class);
            WXSDKEngine.registerModule("ismart-oss",WXOSSModule.class);
            WXSDKEngine.registerModule("ismart-auth",WXAuthModule.class);
            WXSDKEngine.registerModule("ismart-share",WXShareModule.class);
            WXSDKEngine.registerModule("ismart-push", WXPushModule.class);
            WXSDKEngine.registerModule("ismart-unicorn",WXUnicornModule.class);
            WXSDKEngine.registerModule("ismart-shake", WXShakeModule.class);
            WXSDKEngine.registerModule("ismart-viewpager", WXViewPagerModule.class);
            WXSDKEngine.registerModule("ismart-gif", WXGifModule.class);
            WXSDKEngine.registerModule("ismart-anim", WXAnimationModule.class);
            WXSDKEngine.registerModule("ismart-audio", WXAudioModule.class);
            WXSDKEngine.registerModule("ismart-ali", WXAliModule.class);
            WXSDKEngine.registerModule("ismart-wheel", WXWheelModule.class);
            WXSDKEngine.registerComponent("ismart-web", WXWebViewComponent.class);
            WXSDKEngine.registerComponent("ismart-video", WXVideoComponent.class);
            WXSDKEngine.registerComponent("ismart-tab-viewpager",WXViewPagerComponent.class);
            WXSDKEngine.registerComponent("ismart-gif", WXGifImageComponent.class);
            WXSDKEngine.registerComponent("ismart-wheel", WXWheelComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install must run here, before onCreate, so classes kept in secondary dex files
        // can load during startup.
        super.attachBaseContext(base);
        // 方法数超出单个dex，需启用MultiDex
        MultiDex.install(base);
    }
}
