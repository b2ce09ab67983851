/*
 * Splash ad screen: reads an ADBean from the adInfo extra, loads the image entry whose type fits
 * the screen shape, and once it is shown runs a countdown in timeText. When the countdown ends or
 * the skip layout is tapped it goes to /main/main and finishes; tapping the image reports the
 * click and opens the ad link instead. A null countDownTimer marks the countdown as over, which
 * onRestart uses to navigate after the app comes back from the background.
 */
package com.lornevel.parent.uis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.ScreenUtils;
import com.lornevel.parent.App;
import com.lornevel.parent.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.ADBean;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;

import java.math.BigDecimal;
import java.util.List;

public class ADActivity extends BaseActivity implements View.OnClickListener {

    public static String TAG = "ADActivity";
    /**
     * Countdown length in ms; replaced by the ad's duration × 1000 once the extra is read.
     */
    private int time = 3 * 1000;
    private ImageView adImageView;
    private LinearLayout jumpLayout;
    private ADBean adBean;
    private CountDownTimer countDownTimer;
    /**
     * Image type to show: 3 for screens wider than 9:16, otherwise 1.
     */
    int type = 1;
    private boolean isLargeScreen;
    private int remainingSeconds;
    private TextView timeText;
    /**
     * Stores the bean under the same adInfo key that getArgument reads back as a Serializable.
     */
    public static void  startAdActivity(Context context, ADBean bean){
        Intent intent = new Intent(context,ADActivity.class);
        intent.putExtra("adInfo",bean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_layout);
        int screenWidth = KeyboardUtils.getScreenWidth(this);
        int screenHeight = KeyboardUtils.getScreenHeight(this);
        // Worked out before getArgument, which uses it to choose the image type.
        isLargeScreen = isLargeRatio(screenWidth,screenHeight);
        Logger2.d(TAG, "isLarge->" + isLargeScreen + ",width->" + screenWidth + ",height->" + screenHeight);
        initView();
        getArgument();
    }

    /**
     * 判断当前屏幕宽高比是否大于9:16
     * @param screenWidth 手机宽
     * @param screenHeight 手机高
     * @return true:当前手机屏幕宽高比大于9:16
     */
    private boolean isLargeRatio(int screenWidth, int screenHeight) {
        BigDecimal current = KeyboardUtils.getRatio(screenWidth,screenHeight);
        BigDecimal def = KeyboardUtils.getRatio(9,16);
        Logger2.d(TAG,"ratio->"+current+",defaultRatio->"+def);
        // Strictly greater, so a screen at exactly 9:16 does not count as large.
        return current.compareTo(def) > 0;
    }

    private void getArgument() {
        Intent intent = getIntent();
        adBean = (ADBean) intent.getSerializableExtra("adInfo");
        // With no bean, no image loads and no countdown starts.
        if (adBean == null) {
            return;
        }
        time = adBean.getDuration() * 1000;
        if (isLargeScreen){
            type = 3;
        }else {
            type = 1;
        }
        List<ADBean.ImageBean> list = adBean.getImageList();
        // Only the first entry whose type matches is loaded; if none matches, no countdown starts.
        for (final ADBean.ImageBean bean : list) {
            if (type == bean.getType()) {
                Glide.with(this)
                        .load(bean.getImage())
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                        adImageView.setImageDrawable(resource);
                                        // The timer starts only after the image is shown, with one
                                        // extra second so the first tick shows the full duration:
                                        // duration 3 gives 4000 ms, first tick about 3999 ms, so
                                        // 3S.
                                        startCountdown(time + 1000);
                                    }
                                });
                break;
            }
        }
    }

    private void startCountdown(int countdown) {
        countDownTimer = new CountDownTimer(countdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingSeconds = (int) (millisUntilFinished / 1000);
                Logger2.d(TAG, "countdown->" +remainingSeconds);
                // Integer division gives 0 once under 1000 ms remain, so 1 is shown instead and
                // the label never reads 0S.
                timeText.setText((remainingSeconds > 0 ? remainingSeconds : 1) + "S");
            }

            @Override
            public void onFinish() {
                Logger2.d(TAG,"CountDownTimer onFinish");
                // Nulls the timer so onRestart can see that the countdown has ended.
                stopCountdown();
                App application = (App) getApplication();
                Logger2.d(TAG,"run in background->"+application.isRunInBackground);
                // In the background no navigation happens here; onRestart takes over when the user
                // returns.
                if (!application.isRunInBackground){
                    jumpToMain();
                }
            }
        }.start();
    }

    private void stopCountdown() {
        Logger2.d(TAG,"countdown stopCount->"+remainingSeconds);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On returning to this screen, waits 500 ms and navigates only if no countdown is running,
        // that is, it ended, was skipped or never started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countDownTimer == null) {
                    jumpToMain();
                }
            }
        },500);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so onFinish cannot navigate after this screen is gone.
        stopCountdown();
    }

    private void initView() {
        jumpLayout = (LinearLayout) findViewById(R.id.jump);
        adImageView = (ImageView) findViewById(R.id.adView);
        timeText = (TextView) findViewById(R.id.tvtime);
        jumpLayout.setOnClickListener(this);
        adImageView.setOnClickListener(this);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) jumpLayout.getLayoutParams();
        BigDecimal decimal = KeyboardUtils.getRatio(ScreenUtils.getScreenWidth(this),ScreenUtils.getScreenHeight(this));
        // Scales 155 by the ratio helper and truncates: a ratio of 0.56 gives 86.8, so 86. The
        // params object is changed in place.
        layoutParams.bottomMargin = new BigDecimal(155).multiply(decimal).intValue();
        Logger2.d(TAG,"bottomMargin->"+layoutParams.bottomMargin);
    }

    private void jumpToMain() {
        // finish runs only on arrival, so this screen stays open if the route is not reached.
        ARouter.getInstance().build("/main/main").navigation(this,new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jump){
            stopCountdown();
            jumpToMain();
        }else if (v.getId() == R.id.adView){
            // With no bean or no link, the tap does nothing and the countdown keeps running.
            if (adBean == null){
                return;
            }
            if (TextUtils.isEmpty(adBean.getLinkUrl())){
                return;
            }
            stopCountdown();

            // The click report is sent without waiting for its reply; the web page opens and this
            // screen finishes straight away.
            getApiHelper().reportAdClick(String.valueOf(adBean.getAdId()), new HttpCallback() {
                @Override
                public void onFailure(String message) {

                }

                @Override
                public void onSuccess(Object o) {
                    handleResponse((String) o);
                }

                public void handleResponse(String data) {

                }
            });


            WebViewActivity.start(this,"",adBean.getLinkUrl(),WebViewActivity.SOURCE_AD);
            finish();
        }
    }
}
