/*
 * Application base class that stores itself as a static instance in onCreate, starts the logger
 * and installs a Glide-based image loader for NineGridView. The log overrides supply a fixed
 * directory, the logged-in account as file prefix, and LogUploader as storage. When NineGridView
 * asks to save an image, saveImageToCache loads the URL as a bitmap through Glide inside an RxJava
 * Observable, writes it to the gallery through BitmapUtils on the main thread, and shows a failure
 * toast on any error. Subclasses supply getPlatform.
 */
package com.lornevel.parentxstudy.parentlibs.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jiongbull.jlog.IStorage;
import com.lzy.ninegrid.NineGridView;
import com.lornevel.library.common.LogApplication;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.upload.LogUploader;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public abstract class BaseApp extends LogApplication {
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static BaseApp instance;
    /**
     * Replaced with a new container on each saveImageToCache call and cleared when that save
     * finishes or fails.
     */
    public CompositeDisposable mCompositeDisposable;
    /**
     * payType and hasSavedProfile are plain app-wide state with getters and setters; they start at
     * 0 and false in each process.
     */
    public int payType = 0;
    public boolean hasSavedProfile = false;

    public boolean isHasSavedProfile() {
        return hasSavedProfile;
    }

    public void setHasSavedProfile(boolean hasSavedProfile) {
        this.hasSavedProfile = hasSavedProfile;
    }
    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public BaseApp(){

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The logger starts after instance is set; its prefix is read from UserInfo and its
        // storage is a new LogUploader.
        super.initLogger();
        NineGridView.setImageLoader(new NineGridImageLoader());
    }

    public abstract int getPlatform();

    public static BaseApp getInstance(){
        return instance;
    }

    @Override
    public String getLogDir() {
        return "LorneVel" + File.separator + "ParentLorneVel";
    }

    @Override
    public String getLogPrefix() {
        // Returns an empty prefix rather than null when no account is logged in.
        return !TextUtils.isEmpty(UserInfo.getInstance().getLoginAccount())
                ? UserInfo.getInstance().getLoginAccount() : "";
    }

    @Override
    public IStorage getLogStorage() {
        return new LogUploader();
    }

    public CompositeDisposable getmCompositeDisposable(){
        return mCompositeDisposable;
    }

    private void saveImageToCache(final String imageUrl){

        // Emits one bitmap and completes when Glide delivers it, or signals a single error when
        // Glide reports a failure.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Bitmap>() {

            @Override
            public void subscribe(final ObservableEmitter<Bitmap> emitter) throws Exception {
                Glide.with(getApplicationContext()).load(imageUrl)
                        .asBitmap().override(Integer.MIN_VALUE, Integer.MIN_VALUE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        emitter.onNext(bitmap);
                        emitter.onComplete();
                    }

                    @Override
                    public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                        if (!emitter.isDisposed()) {
                            // A null exception from Glide is replaced by one naming the URL, so
                            // the error consumer always receives a Throwable.
                            emitter.onError(e != null ? e : new Exception("load failed: " + imageUrl));
                        }
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                              // The bitmap is written to the gallery on the main thread; an
                              // exception thrown while saving is routed to the error consumer
                              // below.
                              @Override
                              public void accept(Bitmap bitmap) throws Exception {
                                  saveBitmap(bitmap);
                              }

                              // 保存图片的函数
                              public void saveBitmap(Bitmap bmp) throws Exception {
                                  BitmapUtils.saveToGallery(getApplicationContext(),bmp);
                                  if (mCompositeDisposable != null) {
                                      mCompositeDisposable.clear();
                                  }
                              }
                          },
                        new Consumer<Throwable>() {
                            // Both load and save failures end here with a "保存失败" toast, then the
                            // container is cleared.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtils.showToast("保存失败");
                                if (mCompositeDisposable != null) {
                                    mCompositeDisposable.clear();
                                }
                            }
                        });

        // Keeping the subscription in the container lets callers dispose it through
        // getmCompositeDisposable.
        mCompositeDisposable=new CompositeDisposable();
        mCompositeDisposable.add(disposable);
    }

    /**
     * Inner class, so onSaveImage can reach the private saveImageToCache.
     */
    class NineGridImageLoader implements NineGridView.ImageLoader {

        @Override
        public void onDisplayImage(Context context, final ImageView imageView, String url) {

            // The placeholder also serves as the error image, DiskCacheStrategy.ALL keeps both the
            // source and resized results on disk, and the drawable is set by hand through a
            // SimpleTarget.
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.bg_placeholder)
                    .error(R.drawable.bg_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imageView.setImageDrawable(resource);
                        }
                    });
        }

        @Override
        public Bitmap getCacheImage(String url) {
            // Always null, so NineGridView gets no cached bitmap from this loader.
            return null;
        }

        /**
         * Hands the URL to saveImageToCache, which ends in a save to the gallery.
         */
        @Override
        public void onSaveImage(String url) {
            // 在这里拿到Url后进行本地持久化处理
            saveImageToCache(url);
        }
    }
}
