/*
 * Shows a per-lesson score ranking and lets the user share it to WeChat as one long image. start
 * passes the lesson id, course id and lesson number; onCreate reads them, shows a progress bar and
 * asks a RankingPresenter to load the ranking for the lesson id. The presenter answers through
 * onSuccess or onFailed, and each one sets its own content layout. Views are bound and listeners
 * attached only after onSuccess sets the full layout, so scrolling and sharing work only after a
 * successful load. Sharing stitches resource images and view snapshots into one bitmap, sends it
 * through IWXAPI and reports share events back to the presenter.
 */
package com.lornevel.parentxstudy.parentlibs.ui.integral;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.ranking.RankingLoader;
import com.lornevel.parentxstudy.parentlibs.ranking.RankingPresenter;
import com.lornevel.parentxstudy.parentlibs.ranking.RankingView;
import com.lornevel.parentxstudy.parentlibs.request.model.RankingDataBean;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.widgets.ObservableScrollView;
import com.lornevel.parentxstudy.parentlibs.widgets.ShareDialogFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements RankingView so the presenter can deliver load results, share results and dialog
 * requests back to this screen.
 */
public class NewIntegralActivity extends ParentActivity implements RankingView {

    /**
     * Created and registered in onCreate; only used later, when the user picks a scene in the
     * share dialog.
     */
    private IWXAPI wxApi;

    private TextView titleText;
    private ImageView backImage;
    private TextView headTitleText;
    private SimpleDraweeView headImage1, headImage2, headImage3;
    private TextView scoreText1, scoreText2, scoreText3;
    private TextView nameText1, nameText2, nameText3;
    private TextView schoolText1, schoolText2, schoolText3;
    private LinearLayout itemContainer;
    private LinearLayout titleBar;

    private TextView footMsgText;

    private LinearLayout bottomView;
    private LinearLayout footContainer;

    private ObservableScrollView scrollView;
    private TextView shareText;

    private ShareDialogFragment shareDialog;
    private List<RankingDataBean.ScoreRankingListBean> rankingList;

    /**
     * Thumbnail size in pixels for the WeChat message; the shared image is scaled to exactly this,
     * whatever its aspect ratio.
     */
    private int thumbWidth = 100;
    private int thumbHeight = 100;
    /**
     * Scene values compared with the one the share dialog reports; a match is copied into
     * req.scene unchanged.
     */
    private int sceneTwo = 1;
    private int sceneOne = 0;

    /**
     * Filled by getArgument; seqId is the key passed to loadRanking, while courseId and seq go
     * into every share report.
     */
    private String seqId;           // 课节id
    private String courseId = "";   // 课程id
    private int seq;                // 第几课节
    private RankingPresenter presenter;

    public static final String AI_UNFINISH_MSG = "孩子完成\"AI练习\"后排名可能会更靠前哦~";
    public static final String REVIEW_UNFINISH_MSG = "下节课老师会进行本节课知识的\"复习检测\"，完成后排名可能会更靠前哦~";

    public static final int AI_UNFINISH_CODE = 1;
    public static final int REVIEW_UNFINISH_CODE = 2;

    public static final int RANKINGVIEW_UNCHECK_STATUS = 0;

    /**
     * Kept non-negative so the alpha derived from it never starts below 0.
     */
    private int scrollOffset = 0;   //记录scrollView的滚动位置

    /**
     * The extra keys must match the ones getArgument reads, or the screen loads with null ids and
     * seq 0.
     */
    public static void start(Context context, String seqId, String courseId, int seq) {
        Intent intent = new Intent(context, NewIntegralActivity.class);
        intent.putExtra("seqId", seqId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("seq", seq);
        context.startActivity(intent);
    }


    /**
     * With no intent the fields keep their defaults; a missing string extra comes back as null,
     * replacing the "" default of courseId.
     */
    public void getArgument() {
        Intent intent = getIntent();
        if (intent != null) {
            seqId = intent.getStringExtra("seqId");
            courseId = intent.getStringExtra("courseId");
            seq = intent.getIntExtra("seq", 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app is registered with the same id used to create the API, before any sendReq can
        // run.
        wxApi =  WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        // Arguments must be read before loadRanking, since seqId is its only input; the progress
        // bar is hidden again in both onSuccess and onFailed.
        getArgument();
        presenter = new RankingPresenter();
        presenter.setView(this);

        showProgressBar();
        presenter.loadRanking(seqId);


    }

    /**
     * Looks up ids from activity_newintegral, so it must run after that layout is set; under the
     * empty layout these lookups would find nothing.
     */
    private void initViews() {
        shareText = (TextView) findViewById(R.id.tv_integral_share1);
        backImage = (ImageView) findViewById(R.id.img_integral_back1);
        headTitleText = (TextView) findViewById(R.id.tv_integral_head_title1);
        headImage1 = (SimpleDraweeView) findViewById(R.id.img_integral_head1);
        headImage2 = (SimpleDraweeView) findViewById(R.id.img_integral_head2);
        headImage3 = (SimpleDraweeView) findViewById(R.id.img_integral_head3);
        nameText1 = (TextView) findViewById(R.id.tv_integral_name1);
        nameText2 = (TextView) findViewById(R.id.tv_integral_name2);
        nameText3 = (TextView) findViewById(R.id.tv_integral_name3);
        scoreText1 = (TextView) findViewById(R.id.tv_integral_score1);
        scoreText2 = (TextView) findViewById(R.id.tv_integral_score2);
        scoreText3 = (TextView) findViewById(R.id.tv_integral_score3);
        schoolText1 = (TextView) findViewById(R.id.tv_integral_school1);
        schoolText2 = (TextView) findViewById(R.id.tv_integral_school2);
        schoolText3 = (TextView) findViewById(R.id.tv_integral_school3);
        itemContainer = (LinearLayout) findViewById(R.id.ll_integral_container);
        titleText = (TextView) findViewById(R.id.tv_integral_title1);
        titleBar = (LinearLayout) findViewById(R.id.rl_integral_title);
        footContainer = (LinearLayout) findViewById(R.id.ll_foot_container);
        footMsgText = (TextView) findViewById(R.id.tv_integralfoot_msg1);
        bottomView = (LinearLayout) findViewById(R.id.ll_bottomView);
        scrollView = (ObservableScrollView) findViewById(R.id.scroll_integral);

    }

    /**
     * Called right after initViews, because each listener here reads the view fields it binds.
     */
    private void initListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Background and brand images are decoded from resources again on each tap and
                // form the top and bottom of the stitched image.
                Bitmap bmpBack = BitmapFactory.decodeResource(getResources(), R.drawable.img_bg_integral);
                //生成scollview部分的长图
                Bitmap bmpScroll = getScrollViewBitmap(scrollView);
                Bitmap bmpBrand = BitmapFactory.decodeResource(getResources(), R.drawable.ranking_img_brand_red);
                // 拼接后的长图
                Bitmap bmpAll = null;

                // The bottom view is included only when it has been measured with a non-zero size;
                // its drawing cache is copied into a new bitmap, then released so the view stops
                // caching.
                if (bottomView.getMeasuredWidth() > 0 && bottomView.getMeasuredHeight() > 0) {
                    bottomView.setDrawingCacheEnabled(true);
                    bottomView.buildDrawingCache();
                    Bitmap bmpBottom = Bitmap.createBitmap(bottomView.getDrawingCache(),
                            0, 0, bottomView.getMeasuredWidth(), bottomView.getMeasuredHeight());
                    bottomView.setDrawingCacheEnabled(false);
                    bottomView.destroyDrawingCache();
                    bmpAll = merge4Bitmap(bmpBack, bmpScroll, bmpBottom, bmpBrand);
                } else {
                    bmpAll = mergeBitmap(bmpBack, bmpScroll, bmpBrand);
                }


                shareIntegralImage(bmpAll);
            }
        });

        scrollView.setScrollViewListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // vy is the current vertical scroll; the two checks below only log when the view
                // is at the top or when scrollY plus the visible height inside the padding equals
                // the child's height.
                int vy = scrollView.getScrollY();//当前滑动y方向值
                if (scrollView.getScrollY() == 0) {
                    Logger2.i("顶部", "顶部");
                }
                if (scrollView.getScrollY() + scrollView.getHeight() - scrollView.getPaddingTop() -
                        scrollView.getPaddingBottom() == scrollView.getChildAt(0).getHeight()) {
                    System.out.println("底部");
                }

                Logger2.e("dy========" + vy);
                scrollOffset = vy;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                // Alpha grows over the first 100 pixels of scrolling, e.g. scrollY 40 gives
                // 40*255/100 = 102, and 100 or more is clamped to 255.
                int alpha = scrollOffset * 255 / 100;//动态计算透明度
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 255) {
                    alpha = 255;
                }

                //当alpha为0时，返回箭头与文字为白色，否则为灰色
                if (alpha == 0) {
                    backImage.setBackgroundResource(R.drawable.integral_back);
                    shareText.setTextColor(Color.WHITE);
                    titleText.setTextColor(Color.WHITE);
                } else {
                    backImage.setBackgroundResource(R.drawable.ico_navback_nor);
                    shareText.setTextColor(Color.parseColor("#3b424c"));
                    titleText.setTextColor(Color.parseColor("#3b424c"));
                }

                // The title bar turns white with that alpha, from fully clear at the top to opaque
                // after 100 pixels.
                titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            }
        });
    }

    /**
     * Sizes the bitmap to the full content rather than the visible area: the width of the scroll
     * view and the sum of its children's heights. It then draws the scroll view into that bitmap.
     */
    public static Bitmap getScrollViewBitmap(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap = null;
        // 获取scrollView实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }



    /**
     * Reports scene 0 with flag 0 before the dialog opens; after a pick, the same report goes out
     * with the chosen scene code and flag 1.
     */
    public void shareIntegralImage(Bitmap bmp) {

        shareByWX(0,0);

        WXImageObject imgObj = new WXImageObject(bmp);

        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is stretched to 100x100 and stored as bytes in the message, while the full
        // bitmap travels in the image object.
        final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumbWidth, thumbHeight, true);
        msg.thumbData = BitmapUtils.bitmapToBytes(thumbBmp, true);

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction is "img" followed by the current milliseconds, so two shares in different
        // milliseconds get different ids.
        req.transaction = makeTransaction("img");
        req.message = msg;

        //弹出分享框
        shareDialog = new ShareDialogFragment();
        shareDialog.show(getSupportFragmentManager(), "share");
        shareDialog.setShareListener(new ShareDialogFragment.ShareListener() {
            @Override
            public void onShare(int scene) {
                // Dialog scene 0 is sent and reported as share code 1, scene 1 as code 2; any
                // other value sends nothing and reports nothing.
                if (scene == sceneOne) {
                    req.scene = scene;
                    wxApi.sendReq(req);
                    shareScene = 1;
                    shareByWX(shareScene, 1);
                } else if (scene == sceneTwo) {
                    req.scene = scene;
                    wxApi.sendReq(req);
                    shareScene = 2;
                    shareByWX(shareScene, 1);
                }

            }
        });
    }

    /**
     * Holds the last reported share code, 1 or 2, and stays 0 until a scene is picked.
     */
    private int shareScene = 0;
    public void shareByWX(int scene, int flag) {
        // The user id must be a decimal number string, or Long.parseLong throws
        // NumberFormatException before the presenter is called; the callbacks passed here do
        // nothing.
        presenter.shareRanking(Long.parseLong(UserInfo.getInstance().getUserId()), courseId, seq, scene, flag, "courseSeqRanking", new RankingLoader.ShareCallback() {
            @Override
            public void onShareSuccess() {

            }

            @Override
            public void onShareFailed() {

            }
        });
    }


    /**
     * Picks between the empty layout and the full ranking layout, fills the top three slots and
     * one row for each further entry, then shows the footer message when there is one.
     */
    @Override
    public void onSuccess(RankingDataBean dataBean) {
        hideProgressBar();

        // When the last entry's rank exceeds 50, it is removed from the list the getter returned;
        // e.g. ranks 1 to 10 followed by an entry ranked 63 lose that final entry.
        rankingList = dataBean.getScoreRankingList();
        if (rankingList != null && rankingList.size() > 0) {
            if (rankingList.get(rankingList.size() - 1).getRanking() > 50) {
                rankingList.remove(rankingList.size() - 1);
            }
        }

        //排名数据为空则展示空布局
        if (dataBean.getScoreRankingList() == null || dataBean.getScoreRankingList().size() == 0) {
            setContentView(R.layout.activity_integral_empty);
            ImageView tv_empty_back;
            TextView tv_empty_title;
            TextView tv_msg;

            tv_msg = (TextView) findViewById(R.id.tv_msg);
            tv_empty_back = (ImageView) findViewById(R.id.img_integral_back_empty);
            tv_empty_title = (TextView) findViewById(R.id.tv_integral_title_empty);

            if (dataBean == null || TextUtils.isEmpty(dataBean.getCourseTitle())) {

            } else {
                tv_empty_title.setVisibility(View.VISIBLE);
                tv_empty_title.setText(dataBean.getCourseTitle());
                tv_msg.setText(dataBean.getMessage());
            }


            tv_empty_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            return;
        }

        // The layout must be set before initViews and initListeners, since both need the views it
        // creates.
        setContentView(R.layout.activity_newintegral);
        initViews();
        initListeners();
        //设置课程标题
        headTitleText.setText(dataBean.getCourseTitle());

        // Arrays let entries 0 to 2 fill the three top slots by index.
        SimpleDraweeView[] headImages = {headImage1, headImage2, headImage3};
        TextView[] names = {nameText1, nameText2, nameText3};
        TextView[] schools = {schoolText1, schoolText2, schoolText3};
        TextView[] scores = {scoreText1, scoreText2, scoreText3};

        // Entries from index 3 on each inflate a row, built without attaching to itemContainer and
        // then added at the end, so rows appear in list order.
        for (int i = 0; i < dataBean.getScoreRankingList().size(); i++) {
            if (i < 3) {
                headImages[i].setImageURI(dataBean.getScoreRankingList().get(i).getHeadPic());
                names[i].setText(dataBean.getScoreRankingList().get(i).getStudentName());
                schools[i].setText(dataBean.getScoreRankingList().get(i).getSchoolName());
                scores[i].setText(dataBean.getScoreRankingList().get(i).getTotalScore() + "分");

            } else {
                View view = LayoutInflater.from(this).inflate(R.layout.item_top10view, itemContainer, false);
                TextView name = (TextView) view.findViewById(R.id.tv_integraltop_studname);
                TextView school = (TextView) view.findViewById(R.id.tv_integraltop_classname);
                TextView rank = (TextView) view.findViewById(R.id.tv_integraltop_rank);
                TextView score = (TextView) view.findViewById(R.id.tv_integraltop_score);

                SimpleDraweeView top10head = (SimpleDraweeView) view.findViewById(R.id.img_top_head);
                LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.rl_top10_container1);
                LinearLayout llthreepoint = (LinearLayout) view.findViewById(R.id.ll_threepoint);

                //前三名之后的第一项使用排名背景
                if (i == 3) {
                    itemLayout.setBackgroundResource(R.drawable.bg_integral_rank);
                } else {
                    //其余项为白色背景
                    itemLayout.setBackgroundColor(0xffffffff);
                }

                //如果是自己则改变文字颜色
                if (dataBean.getScoreRankingList().get(i).isMine()) {
                    name.setTextColor(Color.parseColor("#ff7400"));
                    school.setTextColor(Color.parseColor("#60ff7400"));
                    score.setTextColor(Color.parseColor("#ff7400"));
                    rank.setTextColor(Color.parseColor("#ff7400"));
                }

                // A rank above 11 shows the three-point marker in that row.
                if (dataBean.getScoreRankingList().get(i).getRanking() > 11) {
                    llthreepoint.setVisibility(View.VISIBLE);
                }

                name.setText(dataBean.getScoreRankingList().get(i).getStudentName());
                school.setText(dataBean.getScoreRankingList().get(i).getSchoolName());
                rank.setText(dataBean.getScoreRankingList().get(i).getRanking() + "");
                score.setText(dataBean.getScoreRankingList().get(i).getTotalScore() + "分");
                top10head.setImageURI(dataBean.getScoreRankingList().get(i).getHeadPic());

                itemContainer.addView(view);
            }
        }
        // The footer shows only when the message is non-empty and the list has entries. With fewer
        // than 4 entries no row took the rank background, so the footer takes it; above 4 it is
        // white; at exactly 4 the layout's own background stays.
        if (dataBean.getMessage() == null || "".equals(dataBean.getMessage()) ||
                dataBean.getScoreRankingList().size() == 0) {
           return;
        } else {
            if (dataBean.getScoreRankingList().size() < 4) {
                footContainer.setBackgroundResource(R.drawable.bg_integral_rank);
            } else if (dataBean.getScoreRankingList().size() > 4) {
                footContainer.setBackgroundColor(0xffffffff);
            }
            footContainer.setVisibility(View.VISIBLE);
            footMsgText.setText(dataBean.getMessage());
        }

    }

    /**
     * Unlike the empty-data case, no title or message is filled in; only the back button is wired.
     */
    @Override
    public void onFailed(String content) {
        hideProgressBar();
        showToast(content);
        setContentView(R.layout.activity_integral_empty);

        ImageView back = (ImageView) findViewById(R.id.img_integral_back_empty);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Share report results are only logged.
     */
    @Override
    public void onShareSuccess() {
        Logger2.e("请求成功");
    }

    @Override
    public void onShareFailed() {
        Logger2.e("请求失败");
    }

    /**
     * 接收分享结果事件
     */
    @Subscribe
    public void getShareResult(Integer integer){
        integer.intValue();
    }

    @Override
    public void showAiDialog(String title) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage(title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
    }

    /**
     * A null type gives only the millisecond digits; otherwise the type is prefixed, as in "img"
     * followed by the digits.
     */
    private String makeTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * The width comes from the body, and the height leaves room for a title-bar-high strip above
     * it and the brand below. The background is drawn unscaled at the origin. E.g. title 150, body
     * 2000, brand 120 gives 2270 rows, with the body at y 150 and the brand at y 2150.
     */
    public Bitmap mergeBitmap(Bitmap bg, Bitmap body, Bitmap brand) {
        Bitmap newBmp = Bitmap.createBitmap(body.getWidth(), titleBar.getHeight() + body.getHeight() + brand.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBmp);
        canvas.drawBitmap(bg, new Matrix(), null);
        canvas.drawBitmap(body, 0, titleBar.getHeight(), null);
        canvas.drawBitmap(brand, 0, titleBar.getHeight() +  body.getHeight(), null);


        return newBmp;
    }


    /**
     * Same as mergeBitmap with the bottom snapshot between body and brand; offsets use
     * bottomView's laid-out height. E.g. title 150, body 2000, bottom 200, brand 120 gives 2470
     * rows, with the bottom at y 2150 and the brand at y 2350.
     */
    public Bitmap merge4Bitmap(Bitmap bg, Bitmap body, Bitmap bottom, Bitmap brand) {
        Bitmap newBmp = Bitmap.createBitmap(body.getWidth(), titleBar.getHeight() + body.getHeight() + bottomView.getHeight() + brand.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBmp);
        canvas.drawBitmap(bg, new Matrix(), null);
        canvas.drawBitmap(body, 0, titleBar.getHeight(), null);
        canvas.drawBitmap(bottom, 0, titleBar.getHeight() + body.getHeight(), null);
        canvas.drawBitmap(brand, 0, titleBar.getHeight() + body.getHeight() + bottomView.getHeight(), null);


        return newBmp;
    }
}
