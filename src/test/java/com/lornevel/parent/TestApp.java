/*
 * Test application that gives Robolectric what an installed APK provides, then hands ARouter this
 * instance. attachBaseContext runs before onCreate, so the native-library folder, the empty source
 * APK and the cached route list exist before App.onCreate starts ARouter. onCreate then swaps
 * ARouter's stored context for the current application.
 */
package com.lornevel.parent;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipOutputStream;

/**
 * The app under Robolectric, with what an installed APK gives it on a device: a source APK and a
 * native library folder (Fresco), and the route classes ARouter finds by scanning the APK's dex
 * (Robolectric has no dex; the list goes where ARouter caches its scan). Then App runs as is.
 * ARouter initialises once per JVM and keeps the first test's application: each test's takes its place.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Runs after super.onCreate; replaces the static context ARouter kept from an earlier
            // test's application.
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The cache directory stands in for the native library folder.
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        File apk = new File(getCacheDir(), "base.apk");
        try {
            // An empty zip is enough to give sourceDir a real file.
            new ZipOutputStream(new FileOutputStream(apk)).close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        getApplicationInfo().sourceDir = apk.getPath();
        // Its version is stored beside the route list, so ARouter treats the cache as current and
        // skips scanning the dex.
        PackageInfo info = Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        Set<String> routes = new HashSet<>();
        for (String name : Arrays.asList("Root$$arouterapi", "Providers$$arouterapi", "Root$$parentlibs", "Providers$$parentlibs")) {
            try {
                routes.add(Class.forName("com.alibaba.android.arouter.routes.ARouter$$" + name).getName());
            } catch (ClassNotFoundException e) {
                // not in this build, so not in the APK either
            }
        }
        // commit writes at once, so the cache exists before onCreate reads it.
        getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit().putStringSet("ROUTER_MAP", routes)
                .putString("LAST_VERSION_NAME", info.versionName).putInt("LAST_VERSION_CODE", info.versionCode).commit();
    }
}
