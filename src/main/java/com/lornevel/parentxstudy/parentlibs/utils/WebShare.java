/*
 * Shares a web page link or an image to a chat session or to the timeline through an IWXAPI
 * client, set up either with the setters or with the nested Builder. shareWebpage sends at once
 * with a bundled thumbnail. shareWebpageAsync runs an RxJava chain that gets a thumbnail bitmap,
 * compresses it to bytes and sends the card on the main thread, and it reports any failure with a
 * toast. The bitmap is a bundled default when sharePicUrl is empty and a 200x200 Glide load
 * otherwise. The chain's subscription is added to the caller's CompositeDisposable, so disposing
 * it drops a share that is still pending.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;

public class WebShare {

    private Context context;
    private IWXAPI wxApi;

    private String shareUrl;
    private String title;
    private String description;
    private String sharePicUrl;
    /**
     * Owned by the caller; shareWebpageAsync adds its subscription to it, so it must be set before
     * that call.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    public WebShare(Context context) {
        this.context = context;
    }

    public void setDisposable(io.reactivex.disposables.CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    public void setApi(IWXAPI api) {
        this.wxApi = api;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSharePicUrl(String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }



    /**
     * Returns before anything is sent, because the request goes out later from the Rx subscriber.
     * shareTarget 1 selects a chat session, and any other value selects the timeline.
     */
    public void shareWebpageAsync(int shareTarget){
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "\u8bbe\u5907\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef", Toast.LENGTH_LONG).show();
            return;
        }
        sendWebpageWithRemoteThumb(shareTarget);
    }

    public void shareWebpage(int shareTarget){
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "\u8bbe\u5907\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef", Toast.LENGTH_LONG).show();
            return;
        }
        sendWebpage(shareTarget);
    }

    /**
     * 网页分享，使用本地缩略图
     * @param shareTarget   1:好友;   其他:朋友圈
     */
    private void sendWebpage(int shareTarget){
        WXWebpageObject webpageObj = new WXWebpageObject();
        webpageObj.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpageObj);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pdfviewpager);
        // Halves both sides by integer division before encoding, so a 200x200 drawable becomes
        // 100x100, and then frees the decoded original.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, thumb.getWidth()/2, thumb.getHeight()/2, true);
        thumb.recycle();
        msg.thumbData = BitmapUtils.bitmapToBytes(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;   // 配置好的分享对象
        req.scene = (shareTarget == 1) ?
                SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     *  图片分享
     * @param shareTarget   1:好友;   其他:朋友圈
     */
    public void shareImage(int shareTarget, Bitmap bitmap, Bitmap thumbnail){
        // Sends immediately. bitmap is the shared image, thumbnail is encoded as given without
        // scaling, and the scene follows the same 1-or-other rule as the webpage methods.
        WXImageObject imageObj = new WXImageObject(bitmap);
        // 设置缩略图
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;
        msg.thumbData = BitmapUtils.bitmapToBytes(thumbnail, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = (shareTarget == 1) ?
                SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * 网页分享，使用网络缩略图
     * @param shareTarget   1:好友;   其他:朋友圈
     */
    private void sendWebpageWithRemoteThumb(int shareTarget){
        // The subscribeOn nearest the source decides where subscribe runs, so Glide is started on
        // the main thread; the later io() subscribeOn does not change that.
        io.reactivex.disposables.Disposable disposable = io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter<Bitmap> emitter) throws Exception {
                // A null or empty URL skips Glide and emits the bundled default picture directly.
                if (TextUtils.isEmpty(sharePicUrl)) {
                    emitter.onNext(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_default));
                } else {
                    // Skips both the memory cache and the disk cache so the picture is fetched
                    // fresh, and center-crops it to 200x200 before it is compressed.
                    Glide.with(context).load(sharePicUrl)
                            .asBitmap()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .centerCrop()
                            .override(200, 200)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                    emitter.onNext(bitmap);
                                }

                                @Override
                                public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                                    // Delivers the error only while the emitter is live, so a
                                    // failure after disposal never reaches it; a null exception is
                                    // replaced by one that names the URL.
                                    if (!emitter.isDisposed()) {
                                        emitter.onError(e != null ? e : new Exception("load failed: " + sharePicUrl));
                                    }
                                }
                            });
                }
            }
        })
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new io.reactivex.functions.Function<Bitmap, byte[]>() {
                    @Override
                    public byte[] apply(Bitmap bitmap) throws Exception {
                        // Converts the bitmap to the thumbnail bytes by calling compressToSize
                        // with 32.
                        return BitmapUtils.compressToSize(bitmap, 32);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] bytes) throws Exception {
                        // Builds the card from the fields as they are at this moment, so setters
                        // called after shareWebpageAsync and before the image arrives change what
                        // is sent.
                        WXWebpageObject webpageObj = new WXWebpageObject();
                        webpageObj.webpageUrl = shareUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpageObj);
                        msg.title = title;
                        msg.description = description;
                        msg.thumbData = bytes;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;   // 配置好的分享对象
                        req.scene = (shareTarget == 1) ?
                                SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        // Errors from loading or from compressing both end here; the share is
                        // dropped with a toast and is not retried.
                        Logger2.e("wxshare-->" + t.getMessage());
                        ToastUtils.showToast("\u5206\u4eab\u5931\u8d25");
                    }
                });
        // Lets the caller cancel a pending load; disposables must already be set, since the chain
        // has been subscribed by this point.
        disposables.add(disposable);
    }


    /**
     * Uses the current time in milliseconds after type, so webpage at time 12345 gives
     * webpage12345; a null type gives the digits alone.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Holds the same values as WebShare's setters and copies them over in build. The builder
     * itself requires none of them, but withApi, and withDisposable for the async share, must be
     * given before sharing.
     */
    public static class Builder{

        private Context context;
        private IWXAPI wxApi;

        private String shareUrl;
        private String title;
        private String description;
        private String sharePicUrl;
        private io.reactivex.disposables.CompositeDisposable disposables;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withDisposable(io.reactivex.disposables.CompositeDisposable disposables) {
            this.disposables = disposables;
            return this;
        }

        public Builder withApi(IWXAPI api) {
            this.wxApi = api;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder withSharePicUrl(String sharePicUrl) {
            this.sharePicUrl = sharePicUrl;
            return this;
        }

        /**
         * Each call makes a new WebShare from the builder's current values, so one builder can
         * produce several sharers.
         */
        public WebShare build(){
            WebShare result = new WebShare(context);
            result.setDisposable(disposables);
            result.setApi(wxApi);
            result.setTitle(title);
            result.setDescription(description);
            result.setShareUrl(shareUrl);
            result.setSharePicUrl(sharePicUrl);
            return result;
        }
    }
}
