/*
 * Application class that sets the app up once per start, in the main process only, and tracks
 * whether any of its activities is visible. onCreate sets AppConfig.environment, starts the X5 web
 * core, ARouter, Fresco, Umeng and WeChat registration, then registers lifecycle callbacks. Those
 * callbacks count started activities and set isRunInBackground, which screens read before
 * navigating.
 */
package com.lornevel.parent;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.base.BaseApp;
import com.lornevel.parentxstudy.parentlibs.utils.AppConfig;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;

import java.util.List;

public class App extends BaseApp {
    /**
     * Number of activities between onStart and onStop; 0 means none of the app's activities is
     * visible.
     */
    private int activeActivityCount = 0;

    /**
     * Public so screens can read it; it stays false until the app has gone to the background once,
     * so the very first activity start is not treated as a return to the foreground.
     */
    public boolean isRunInBackground = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed before onCreate so classes in secondary dex files can load during the rest of
        // startup.
        MultiDex.install(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Every process of the app runs onCreate, so SDK setup is limited to the main one.
        if (isMainProcess()) {

            Logger2.e("App init");

            // 设置运行环境，0 为测试（Debug）
            AppConfig.environment = 2;

            if (AppConfig.environment == 0) {
                ARouter.openLog();
                ARouter.openDebug();
            }

            initX5();

            ARouter.init(this);

            // 图片库初始化
            Fresco.initialize(this);
            // 注册生命周期监听
            registerActivityCallbacks();

            UMConfigure.init(this, 1, null);

            // 注册微信
            com.symetor.ccbnetpay.platform.WechatApiHolder.getInstance().register(this, "YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * 腾讯app_X5内核初始化
     */
    private void initX5() {
        // Lets the X5 core download over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), preInitCallback);
    }

    /**
     * Finds this pid in the running-process list and accepts it only if its name equals the
     * package name, which is the default process name; returns false when no entry matches.
     */
    private boolean isMainProcess() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private void registerActivityCallbacks() {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activeActivityCount++;
                if (isRunInBackground) {
                    onEnterForeground(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activeActivityCount--;
                // Count 1 → 0 means the last visible activity stopped; moving between two
                // activities stays above 0 because the new one starts before the old one stops.
                if (activeActivityCount == 0) {
                    // Going to the background from some active Activity
                    onEnterBackground(activity);
                }
            }
        });
    }

    private void onEnterForeground(Activity activity) {
        isRunInBackground = false;
        Logger2.d("run in foreground");
    }

    private void onEnterBackground(Activity activity) {
        Logger2.d("run in background");
        isRunInBackground = true;
        // The stored cancel_update flag is reset to false on every trip to the background.
        SpUtils.putBoolean("cancel_update", false);
    }

    @Override
    public int getPlatform() {
        return 1;
    }

}
