/*
 * Shows one image from the "picUrl" intent extra, sized to the screen width less 20dp on each side
 * and drawn with rounded corners. start builds the intent; onCreate reads the extra, shows a
 * progress bar and loads the bitmap with Glide, then sizes the view to keep the image's aspect
 * ratio. A failed load hides the progress bar and shows a toast.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.util.ScreenUtils;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;

public class SignInPicActivity extends ParentActivity {
    SimpleDraweeView picView;
    String picUrl;
    public static void start(Context context, String url){
        Intent intent = new Intent(context, SignInPicActivity.class);
        intent.putExtra("picUrl",url);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_sign_pic);
        picUrl = getIntent().getStringExtra("picUrl");
        initHeader("签到详情");
        picView = (SimpleDraweeView) findViewById(R.id.simpleDraweeView);
        showProgressBar();
        // E.g. a 1080px screen at density 3 gives 1080 - 60 * 2 = 960px for the image width.
        int screenWidth = ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this,20)*2;
        // Integer.MIN_VALUE for both sizes is Glide's original-size value, so the bitmap arrives
        // unscaled and the ratio below uses its real dimensions.
        Glide.with(this).load(picUrl).asBitmap().into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE,Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                hideProgressBar();
                int with = resource.getWidth();
                int height = resource.getHeight();
                // Multiplying before dividing keeps integer precision, e.g. a 1200x1600 bitmap at
                // width 960 gives 1600 * 960 / 1200 = 1280.
                int targetHeight = height * screenWidth/with;
                ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
                layoutParams.height = targetHeight;
                layoutParams.width = screenWidth;
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                // The radius is in pixels, so the visible rounding varies with screen density.
                roundedBitmapDrawable.setCornerRadius(16);
                roundedBitmapDrawable.setAntiAlias(true);
                picView.setImageDrawable(roundedBitmapDrawable);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                hideProgressBar();
                showToast("图片加载失败");
            }
        });
    }
}
