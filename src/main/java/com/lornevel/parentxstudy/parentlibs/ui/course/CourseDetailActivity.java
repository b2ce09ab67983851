/*
 * Shows one course's detail page, reloading the course from the server in onStart through one of
 * two API calls chosen by the launch extra "CourseDetail_type", then filling the sequence and
 * basic-info views and setting the cart, signup, share and phone controls from the returned flags.
 * Button clicks lead into login, cart, purchase (CoursePurchaser), coupon, share and phone-call
 * flows, and several of them end by calling getData again to redraw the page. Separately,
 * dispatchTouchEvent watches every touch and works with the scroll listener to slide the gift icon
 * off the right edge while the page is dragged, then a Timer slides it back shortly after release.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.http.HttpErrorCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.CacheEvent;
import com.lornevel.parentxstudy.parentlibs.event.CartStatusEvent;
import com.lornevel.parentxstudy.parentlibs.event.CourseSelectEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseDetailBean;
import com.lornevel.parentxstudy.parentlibs.ui.active.ActiveActivity;
import com.lornevel.parentxstudy.parentlibs.ui.cart.CartActivity;
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponsDialogActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.view.CourseBasicInfoView;
import com.lornevel.parentxstudy.parentlibs.ui.course.view.CourseSeqView;
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExamRedyActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderDetailActivity;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ImageUtils;
import com.lornevel.parentxstudy.parentlibs.utils.MiniProgramShare;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.PermissionUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.WebShare;
import com.lornevel.parentxstudy.parentlibs.widgets.ObservableScrollView;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 课程详情页
 *
 */
public class CourseDetailActivity extends ParentActivity implements View.OnClickListener {
    View backButton;
    TextView addCartButton,bottomPhoneText;
    TextView signupButton;

    View verticalLine;
    private RelativeLayout bottomLayout;
    private RelativeLayout cartBottomLayout;


    CourseSeqView seqView;
    CourseBasicInfoView basicInfoView;
    ImageView customerPhoneIcon;
    ImageView cartIcon;
    TextView cartNumText;
    ImageView shareButton;
    private RelativeLayout rootView;
    private CourseDetailShareDialogFragment shareDialog;
    private IWXAPI wxApi;
    private ImageView giftIcon;
    private ObservableScrollView scrollView;

    /**
     * Values of courseBean.buyStatus and of the purchase callback's orderStatus; bindCourseDetail
     * tests buyStatus against the literals 1, 3, 5, 6 and 7, and showPurchaseDialog switches on
     * BUYSTATUS_COURSE_UNPAY and BUYSTATUS_SUCCESS.
     */
    public static final int BUYSTATUS_NORMAL = 1; //可正常购买，可放入购物车
    public static final int BUYSTATUS_SAMEMAINCOURSE_FIELDCOURSE_IN_CART_EXIST = 2; //相同年级、学科已有购物车中的领域课程
    public static final int BUYSTATUS_COURSE_IN_CART_EXIST = 3; //已有购物车中的课程
    public static final int BUYSTATUS_SAMEMAINCOURSE_FIELDCOURSE_PURCHASED = 4; //相同年级、学科已有已购的领域课程
    public static final int BUYSTATUS_COURSE_PURCHASED = 5; //已有已购的课程
    public static final int BUYSTATUS_COURSE_UNPAY = 6; //未支付的课程
    public static final int BUYSTATUS_COURSE_SAMEINCOURSE_FIELDCOURSE_UNPAY = 7; //同一课程包领域课未支付
    public static final int BUYSTATUS_SUCCESS = 99; //购买成功

    /**
     * Action codes passed to showAddCartDialog and dispatched by handleDialogAction;
     * REPLACE_COURSE_CODE shares the value 1 with BUYSTATUS_NORMAL, so in showPurchaseDialog an
     * orderStatus of 1 takes the REPLACE_COURSE_CODE branch.
     */
    public static final int DONOTHING_CODE = -1;
    public static final int GO_CART_CODE = 0;
    public static final int REPLACE_COURSE_CODE = 1;
    public static final int NEED_ASSESSMENT_CODE = 201;
    public static final int ASSESSMENT_SUBSTANDARD_CODE = 202;
    public static final int ASSESSMENT_NUMBER_LIMIT_CODE = 203;

    /**
     * The "#" pattern prints no fraction digits and rounds half-even by default, so 12.5 becomes
     * "12" and 13.5 becomes "14".
     */
    DecimalFormat priceFormat = new DecimalFormat("#");
    String courseId;
    String courseTitle = "";
    private String gradeId;
    private String subjectId;
    String seasonId;
    private int year;
    private int courseType = 0;
    /**
     * Stays 0 in this class and is sent as the source argument of checkCoursePurchase.
     */
    private int sourceType = 0;
    CourseDetailBean courseDetailBean;
    /**
     * Mirrors courseBean.buyAllSeq == 1 after each regular load; the coupon path leaves it
     * unchanged.
     */
    private boolean buyAllSeq = false;

    /**
     * 1 selects the coupon course path in getData and hides the bottom purchase bar; any other
     * value, including the default 0, selects the regular path.
     */
    private int type;
    /**
     * 1 when opened through startFromCart, otherwise 0; forwarded unchanged to getCourseDetail.
     */
    private int accessType;
    private String customServicePhone, phoneServiceTime;//客服电话
    private String courseName;
    private String activityUrl;
    /**
     * Last oldy seen by the scroll listener, compared with the next oldy to decide whether the
     * content really moved.
     */
    private int lastScrollY;
    /**
     * Starts true because the icon begins in place; flipped by slideGiftOut and slideGiftIn so
     * drag events don't restart the same animation.
     */
    private boolean giftShown = true;
    /**
     * Horizontal distance in pixels the gift icon travels; zero until the first layout pass fills
     * it in.
     */
    private int giftOffset;


    /**
     * @param activity activity
     * @param courseId 课程包id
     */
    public static void start(Context activity, String courseId) {
        Intent intent = new Intent(activity, CourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        activity.startActivity(intent);
    }

    /**
     * Passing type 1 makes the page load through getCouponsCourseDetail and keep the purchase bar
     * hidden.
     */
    public static void start(Context activity, String courseId, int type){
        Intent intent = new Intent(activity, CourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("CourseDetail_type",type);
        activity.startActivity(intent);
    }

    /**
     * 从选课单进入课程详情
     */
    public static void startFromCart(Context activity, String courseId){
        Intent intent = new Intent(activity, CourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("accessType",1);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);

        type = getIntent().getIntExtra("CourseDetail_type",0);
        accessType = getIntent().getIntExtra("accessType",0);
        courseId = getIntent().getStringExtra("courseId");
        initView();
        // The WeChat API object is created once here and later handed to both share helpers built
        // in showShareDialog.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    /**
     * Binds the views and wires their listeners; it uses no course data, so the course-dependent
     * listeners (gift click, share dialog) are attached later in getData.
     */
    private void initView() {

        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        cartBottomLayout = (RelativeLayout) findViewById(R.id.bottomCartLayout);
        verticalLine = findViewById(R.id.vertical_line);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        addCartButton = (TextView) findViewById(R.id.tv_add);
        addCartButton.setOnClickListener(this);
        signupButton = (TextView) findViewById(R.id.tv_signup);
        signupButton.setOnClickListener(this);
        seqView = (CourseSeqView) findViewById(R.id.courseSeqView);
        basicInfoView = (CourseBasicInfoView) findViewById(R.id.coursebBasicInfoView);
        customerPhoneIcon = (ImageView) findViewById(R.id.iv_customer_phone);
        cartIcon = (ImageView) findViewById(R.id.iv_cart);
        cartIcon.setOnClickListener(this);
        cartNumText = (TextView) findViewById(R.id.tv_cart_num);
        shareButton = (ImageView) findViewById(R.id.sharebtn);
        shareButton.setOnClickListener(this);
        rootView = (RelativeLayout) findViewById(R.id.rl_coursedetail_rootview);
        giftIcon = (ImageView) findViewById(R.id.img_course_gift);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView_course);
        // The gift icon appears only when the user's active switch is on; otherwise it stays gone,
        // although the touch logic still animates it.
        if (UserInfo.getInstance().getActiveSwitch())
            giftIcon.setVisibility(View.VISIBLE);
        else
            giftIcon.setVisibility(View.GONE);
        // Sets scrolled whenever oldy differs from the previous oldy, e.g. lastScrollY 100 and
        // oldy 120 give true, so dispatchTouchEvent hides the gift only when the content actually
        // moved rather than on a drag at the scroll limits.
        scrollView.setScrollViewListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolled(ObservableScrollView scrollView, int x, int oldx, int y, int oldy) {
                if (oldy - lastScrollY != 0)
                    scrolled = true;
                else
                    scrolled = false;
                lastScrollY = oldy;
            }
        });
        bottomPhoneText = (TextView) findViewById(R.id.bottomphone);
        bottomPhoneText.setOnClickListener(this);
        // type 1 is the coupon course view, where buying from this page is not offered.
        if(type ==1){
            bottomLayout.setVisibility(View.GONE);

        }else{
            bottomLayout.setVisibility(View.VISIBLE);
        }
        customerPhoneIcon.setOnClickListener(this);
        // A coupon tapped in the sequence view opens the coupon dialog only for a logged-in user;
        // otherwise the login page opens instead.
        seqView.setOnCouponseClickListener(new CourseSeqView.OnCouponClickListener() {
            @Override
            public void onCouponClick(String couponId) {
                if (!UserInfo.getInstance().isLogin()) {
                    ToastUtils.showToast("请先登录");
                    //登录页面
                    NewLoginActivity.start(CourseDetailActivity.this,true);
                } else {
                    CouponsDialogActivity.start(CourseDetailActivity.this, couponId,1);
                }
            }
        });

        ParentUtils.setBoldText(addCartButton, 0.8f);

        // getRight and getWidth are 0 until layout, so the offset is computed in the first
        // global-layout callback and the listener then removes itself to run once; with a 1080 px
        // screen, right 1040 and width 120 the offset is 1080 - 1040 + 60 = 100, which leaves half
        // the icon past the right screen edge.
        giftIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                giftOffset = getScreenWidth() - giftIcon.getRight() + giftIcon.getWidth() / 2;
                giftIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Moves the icon right by offset and fades it to half alpha over 300 ms; fillAfter keeps it at
     * the end position after the animation stops.
     */
    private void slideGiftOut(int offset) {
        // Flagged before the animation starts so the next ACTION_MOVE does not start a second
        // slide-out.
        giftShown = false;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, offset, 0, 0);
        translateAnimation.setDuration(300);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        alphaAnimation.setDuration(300);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        giftIcon.startAnimation(animationSet);
    }

    /**
     * Reverse of slideGiftOut: starts from the shifted, half-faded position and returns to the
     * original place at full alpha.
     */
    private void slideGiftIn(int offset) {
        giftShown = true;
        TranslateAnimation translateAnimation = new TranslateAnimation(offset, 0, 0, 0);
        translateAnimation.setDuration(300);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1);
        alphaAnimation.setDuration(300);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        giftIcon.startAnimation(animationSet);
    }

    /**
     * Called from onStart and after purchase or dialog actions; each call reloads the whole course
     * and overwrites the cached grade, subject, season, year, type, title, phone and activity
     * fields used by the click handlers.
     */
    private void getData() {
        showProgressBar();
        if (type == 1) {
            // The coupon path reports errors with a code, unlike the regular path whose failure
            // carries only a message.
            getApiHelper().getCouponsCourseDetail(courseId, new HttpErrorCallback<CourseDetailBean.CourseBean>() {
                @Override
                public void onSuccess(final CourseDetailBean.CourseBean bean) {


                    hideProgressBar();
                    showShareDialog(bean);
                    customServicePhone = bean.customerServicePhone;
                    phoneServiceTime = bean.phoneServiceTime;
                    if (TextUtils.isEmpty(customServicePhone)) {
                        customerPhoneIcon.setVisibility(View.GONE);
                    } else {
                        customerPhoneIcon.setVisibility(View.VISIBLE);
                    }
                    // Hidden again even though initView already hid it for type 1, so the bar
                    // stays hidden after every reload.
                    bottomLayout.setVisibility(View.GONE);
                    // true marks coupon mode in the sequence view and basic-info view.
                    seqView.setCourseData(bean, true);
                    basicInfoView.setCourse(bean, true);

                    gradeId = bean.gradeId;
                    subjectId = bean.subjectId;
                    seasonId = bean.seasonId;
                    year = bean.year;
                    // courseTitle is filled only on this path; the regular path leaves it as its
                    // previous value.
                    courseTitle = bean.gradeName + bean.subjectName;
                    courseType = bean.courseType;
                    courseName = bean.courseTitle;
                    activityUrl = bean.activityUrl;
                    updateShareVisibility(courseType, bean.isShare);

                    // The listener reads the activityUrl field at click time, so a later reload
                    // changes where the next tap leads.
                    giftIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserInfo.getInstance().isLogin()) {
                                if (!TextUtils.isEmpty(activityUrl)) {
                                    ActiveActivity.Companion.startTemplate(CourseDetailActivity.this, activityUrl, courseId, bean.isTemplateCourse == 1);
                                    MobclickAgent.onEvent(CourseDetailActivity.this, "active_course");
                                } else {
                                    showToast("暂无活动");
                                }
                            } else {
                                NewLoginActivity.start(CourseDetailActivity.this, true);
                            }
                            // Sent on every tap, logged in or not.
                            BitmapUtils.sendRequest("courseDetails-scholarshipActivityEnter");
                        }
                    });
                }


                @Override
                public void onError(int code, String desc) {
                    Logger2.e("CourseDetailActivity", "getCouponsCourseDetail():failed");
                    hideProgressBar();
                    showToast(desc);

                    // Only error code 201 closes the page; other codes leave the last shown data
                    // in place.
                    if (code == 201)
                    finish();
                }

            });
        } else {

            // Regular path: besides the course it returns the cart count and purchase flags used
            // by bindCourseDetail.
            getApiHelper().getCourseDetail(courseId, accessType, new HttpCallback<CourseDetailBean>() {
                @Override
                public void onSuccess(final CourseDetailBean courseDetailBean) {
                    hideProgressBar();
                    // Without a course body the method returns early, leaving the buttons and
                    // views as they were and courseDetailBean unchanged.
                    if (courseDetailBean == null || courseDetailBean.courseBean == null) {
                        Logger2.e("CourseDetailActivity", "(courseDetailBean ==null || courseDetailBean.courseBean==null)");
                        return;
                    }
                    showShareDialog(courseDetailBean.courseBean);
                    // Binding stores courseDetailBean, which the add and signup click handlers
                    // require to be non-null before they act.
                    bindCourseDetail(courseDetailBean);
                    gradeId = courseDetailBean.courseBean.gradeId;
                    subjectId = courseDetailBean.courseBean.subjectId;
                    seasonId = courseDetailBean.courseBean.seasonId;
                    year = courseDetailBean.courseBean.year;
                    courseType = courseDetailBean.courseBean.courseType;
                    courseName = courseDetailBean.courseBean.courseTitle;
                    customServicePhone = courseDetailBean.courseBean.customerServicePhone;
                    phoneServiceTime = courseDetailBean.courseBean.phoneServiceTime;
                    activityUrl = courseDetailBean.courseBean.activityUrl;
                    updateShareVisibility(courseType, courseDetailBean.courseBean.isShare);
                    // On this path the bottom phone text is toggled, while the coupon path toggles
                    // the header phone icon instead.
                    updatePhoneVisibility(customServicePhone);

                    giftIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserInfo.getInstance().isLogin()) {
                                if (!TextUtils.isEmpty(activityUrl)) {
                                    ActiveActivity.Companion.startTemplate(CourseDetailActivity.this, activityUrl, courseId, courseDetailBean.courseBean.isTemplateCourse == 1);
                                    MobclickAgent.onEvent(CourseDetailActivity.this, "active_course");
                                } else {
                                    showToast("暂无活动");
                                }
                            } else {
                                NewLoginActivity.start(CourseDetailActivity.this, true);
                            }
                            BitmapUtils.sendRequest("courseDetails-scholarshipActivityEnter");
                        }
                    });
                }


                // Disables both purchase buttons so a failed load cannot lead into a purchase.
                @Override
                public void onFailure(String desc) {
                    hideProgressBar();
                    showToast(desc);
                    setAddCartButton("加入选课单", false);
                    setSignupButton("立即报名", false);
                }
            });

        }
    }


    /**
     * Builds a fresh share fragment on each load, replacing the previous one; it is shown only
     * when the share button is tapped.
     */
    private void showShareDialog(final CourseDetailBean.CourseBean courseBean) {
        shareDialog = new CourseDetailShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("courseBean", courseBean);
        shareDialog.setArguments(bundle);
        shareDialog.setShareListener(new CourseDetailShareDialogFragment.OnShareActionListener() {
            @Override
            public void onShareToFriend() {
                MiniProgramShare shareHelper = new MiniProgramShare(CourseDetailActivity.this);
                shareHelper.setApi(wxApi);
                shareHelper.setType(2);
                shareHelper.setTitle(courseName);
                shareHelper.setDescription(courseName);
                shareHelper.setCourseId(courseId);
                shareHelper.shareMiniProgram();
                getApiHelper().reportShare(UserInfo.getInstance().getUserId(), courseId, "", "1", "0", "courseDetail", null);
            }

            @Override
            public void onShareToTimeline(View viewToShare) {
                Bitmap bmp = ImageUtils.getViewBitmap(viewToShare);
                Bitmap bmpScaled = Bitmap.createScaledBitmap(bmp, 100, 100, true);
                new WebShare.Builder(CourseDetailActivity.this)
                        .withApi(wxApi)
                        .build()
                        .shareImage(2, bmp, bmpScaled);
                getApiHelper().reportShare(UserInfo.getInstance().getUserId(), courseId, "", "2", "0", "courseDetail", null);
            }

            @Override
            public void onSaveImage(View viewToShare) {
                shareViewImage(viewToShare);
            }
        });
    }

    /**
     * Renders the view to a bitmap and saves it in the "shareimages" folder through ImageUtils.
     */
    private void shareViewImage(View viewToShare) {
        Bitmap bmp = ImageUtils.getViewBitmap(viewToShare);
        ImageUtils.saveBitmap(this, bmp, "shareimages");
    }

    /**
     * The share button shows only when sharing is allowed and courseType is at most 2; for example
     * isCanShare 1 with courseType 3 still hides it.
     */
    private void updateShareVisibility(int courseType, int isCanShare) {
        if (isCanShare == 0)
            shareButton.setVisibility(View.GONE);
        else if (courseType > 2)
            shareButton.setVisibility(View.GONE);
        else
            shareButton.setVisibility(View.VISIBLE);
    }

    /**
     * An empty or null phone number hides the bottom phone entry.
     */
    private void updatePhoneVisibility(String customServicePhone) {
        if (TextUtils.isEmpty(customServicePhone))
            bottomPhoneText.setVisibility(View.GONE);
        else
            bottomPhoneText.setVisibility(View.VISIBLE);
    }

    /**
     * Applies two blocks of rules in order: first shelf and stock (isShow, status), then
     * buyStatus; because the second block runs after the first, its labels win, so isShow 1,
     * status 2 and buyStatus 5 end with "已购买该课程" rather than "已售完".
     */
    private void bindCourseDetail(final CourseDetailBean courseDetailBean) {
        bottomLayout.setVisibility(View.VISIBLE);
        this.courseDetailBean = courseDetailBean;
        // Shows the cart count sent with this course response.
        updateCartCount(this.courseDetailBean.shopCartCount);


        // isShow 0, or isShow 1 with status 3 or 4, counts as off the shelf; both buttons are
        // disabled.
        if (courseDetailBean.courseBean.isShow == 0
                || (courseDetailBean.courseBean.isShow == 1 && courseDetailBean.courseBean.status == 3)
                || (courseDetailBean.courseBean.isShow == 1 && courseDetailBean.courseBean.status == 4)) {//已下架
            setAddCartButton("已下架", false);
            setSignupButton("已下架", false);
            showVerticalLine();
        } else if (courseDetailBean.courseBean.isShow == 1
                && courseDetailBean.courseBean.status == 2) {//已售完
            setAddCartButton("已售完", false);
            setSignupButton("已售完", false);
            showVerticalLine();
        }

        // Already in the list: the add button is disabled while signup stays enabled.
        if (this.courseDetailBean.courseBean.buyStatus == 3) {//已加入选课单
            setAddCartButton("已加入选课单", false);
            setSignupButton("", true);
        } else if (this.courseDetailBean.courseBean.buyStatus == 5) {//已购买该课程
            setAddCartButton("已购买该课程", false);
            setSignupButton("已购买该课程", false);
            showVerticalLine();
        } else if (this.courseDetailBean.courseBean.buyStatus == 1 || this.courseDetailBean.courseBean.buyStatus == 7) {//正常、同课程包未支付领域课程
            // With no remaining orders only the divider is shown, so the buttons keep whatever
            // state the first block or an earlier load left them in.
            if(courseDetailBean.courseBean.remainOrderCount == 0){
                showVerticalLine();
            }else {
                setAddCartButton("加入选课单", true);
                setSignupButton("立即报名", true);
            }
        } else if (this.courseDetailBean.courseBean.buyStatus == 6) {//未支付该课程
            setAddCartButton("待支付", true);
            setSignupButton("立即报名", true);
        }
        seqView.setCourseData(courseDetailBean.courseBean, false);
        basicInfoView.setCourse(courseDetailBean.courseBean, false);
        if (this.courseDetailBean.courseBean.buyAllSeq == 1) {
            buyAllSeq = true;
        } else {
            buyAllSeq = false;
        }

    }

    private void showVerticalLine() {
        verticalLine.setVisibility(View.VISIBLE);
    }


    /**
     * The boolean controls whether the button is enabled, not whether it is visible.
     */
    private void setAddCartButton(String text, boolean visible) {
        addCartButton.setText(text);
        addCartButton.setEnabled(visible);
    }

    /**
     * Only the enabled state of the signup button changes here.
     */
    private void setSignupButton(String text, boolean visible) {
        signupButton.setEnabled(visible);
    }

    /**
     * Zero or negative counts hide the badge with INVISIBLE, which keeps its space in the layout.
     */
    private void updateCartCount(int count) {
        if (count > 0) {
            cartNumText.setVisibility(View.VISIBLE);
            cartNumText.setText(String.valueOf(count));
        } else {
            cartNumText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gives up when the activity is finishing; below API 23 permissions are granted at install so
     * it dials at once, otherwise it asks for CALL_PHONE and READ_PHONE_STATE with request code 1
     * and dials only after both are granted.
     */
    @SuppressLint("MissingPermission")
    private void callServicePhone(final String phone){

        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT < 23)
            dialPhone(phone);
        else
            PermissionUtils.requestPermissions(this, 1, new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE"},
                    new PermissionUtils.PermissionCallback() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onGranted() {
                            dialPhone(phone);
                        }

                        @Override
                        public void onDenied() {
                            PermissionUtils.handlePermissionDenied(CourseDetailActivity.this);
                        }
                    });
    }


    /**
     * Forwards the result so PermissionUtils can run the onGranted or onDenied callback registered
     * in callServicePhone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * ACTION_CALL starts the call without the dialer confirmation step; any exception from the
     * check or the launch ends in a toast.
     */
    @SuppressLint("MissingPermission")
    private void dialPhone(String phone) {
        try {
            if (!ParentUtils.hasSimCard(this)) {
                showToast("请确认sim卡是否插入或者sim卡暂时不可用！");
            } else {
                Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(dialIntent);
            }
        } catch (Exception e) {
            showToast("拨打电话异常");
        }
    }

    /**
     * Left button: dismisses, and only when action is GO_CART_CODE reloads the page and logs the
     * event. Right button: dismisses and runs handleDialogAction(action), so with GO_CART_CODE
     * "去支付" opens the cart.
     */
    private void showAddCartDialog(final int action, String title, boolean isBold, String contentTxt,
                                   String leftBtnTxt, String rightBtnTxt) {
        DialogUtils.showDialog(this, title, isBold,
                contentTxt,
                0,
                leftBtnTxt,
                new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        if (action == GO_CART_CODE) {
                            getData();
                            BitmapUtils.sendRequest("courseDetails-addCart-toPay");
                        }
                    }
                },
                rightBtnTxt,
                new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        handleDialogAction(action);
                        BitmapUtils.sendRequest("courseDetails-servicesPhone-cancel");
                    }
                }, false);
    }

    /**
     * REPLACE_COURSE_CODE calls addToCourseCart; both assessment codes open the same exam screen
     * with the cached season, grade, subject, year (as text) and course type;
     * ASSESSMENT_NUMBER_LIMIT_CODE, DONOTHING_CODE and unknown codes do nothing.
     */
    private void handleDialogAction(int action) {
        switch (action) {
            case REPLACE_COURSE_CODE:
                addToCourseCart();
                break;
            case NEED_ASSESSMENT_CODE://需要测评
                ExamRedyActivity.Companion.start(this, seasonId, gradeId, subjectId, courseId,  year+ "", courseType);
                Logger2.e("year======"+year);
                break;
            case ASSESSMENT_SUBSTANDARD_CODE://测评不合格
                ExamRedyActivity.Companion.start(this, seasonId, gradeId, subjectId, courseId,  year + "", courseType);
                Logger2.e("year======"+year);
                break;
            case GO_CART_CODE:
                startActivity(new Intent(CourseDetailActivity.this, CartActivity.class));
                break;
            case DONOTHING_CODE:
                break;
            default:
                break;
        }
    }

    /**
     * The integer result is ignored: any success shows the "已加入选课单" dialog with GO_CART_CODE, and
     * any failure only shows the server message.
     */
    private void addToCourseCart() {
        showProgressBar();
        getApiHelper().checkCoursePurchase(courseId, sourceType, new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                hideProgressBar();
                showAddCartDialog(GO_CART_CODE, "已加入选课单", true, "请在选课单内完成购买", "再看看", "去支付");
            }

            @Override
            public void onFailure(String desc) {
                hideProgressBar();
                showToast(desc);
            }
        });
    }


    /**
     * The add and signup buttons both need a logged-in user and a loaded course before
     * showPurchaseDialog runs; they differ only in the bangUp flag, false for add and true for
     * signup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
            BitmapUtils.sendRequest("courseDetails-goback");
        } else if (id == R.id.tv_add) {
            // Logged before the login check, so it also counts taps by logged-out users.
            BitmapUtils.sendRequest("courseDetails-addCart");
            if (!UserInfo.getInstance().isLogin()) {
                showToast("请先登录");
                //登录页面
                NewLoginActivity.startLoginActivity(CourseDetailActivity.this, true);
                return;
            }
            if (courseDetailBean == null || courseDetailBean.courseBean == null) {
                return;
            }
            showPurchaseDialog(false);
        } else if (id == R.id.tv_signup) {
            if (!UserInfo.getInstance().isLogin()) {
                showToast("请先登录");
                //登录页面
                NewLoginActivity.startLoginActivity(CourseDetailActivity.this, true);
                return;
            }
            if (courseDetailBean == null || courseDetailBean.courseBean == null) {
                return;
            }
            showPurchaseDialog(true);
        } else if (id == R.id.iv_cart) {
            if (UserInfo.getInstance().isLogin()) {
                startActivity(new Intent(CourseDetailActivity.this, CartActivity.class));
            } else {
                showToast("请先登录");
                //登录页面
                NewLoginActivity.startLoginActivity(CourseDetailActivity.this, true);
            }
            BitmapUtils.sendRequest("courseDetails-toCart");
        } else if (id == R.id.iv_customer_phone) {
            // The header icon and the bottom phone text open the same confirmation; only the
            // bottom text logs its tap.
            showCallConfirm(customServicePhone);
        } else if (id == R.id.bottomphone) {
            showCallConfirm(customServicePhone);
            BitmapUtils.sendRequest("courseDetails-servicesPhone");
        } else if (id == R.id.sharebtn) {
            BitmapUtils.sendRequest("courseDetails-share");
            // shareDialog is null until the first successful load, so an early tap only logs the
            // event.
            if (shareDialog != null)
                shareDialog.show(getSupportFragmentManager(), "courseDetailShareDialogFragment");
        }
    }

    /**
     * The message shows the service hours under the question; confirming goes through
     * callServicePhone and its permission request.
     */
    private void showCallConfirm(final String phone) {
        new AlertDialog.Builder(this)
                .setMessage("确定拨打客服电话？" + "\n" + phoneServiceTime)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callServicePhone(phone);
                        BitmapUtils.sendRequest("courseDetails-servicesPhone-call");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BitmapUtils.sendRequest("courseDetails-servicesPhone-cancel");
                    }
                })
                .create()
                .show();
    }

    /**
     * Reloading on every onStart refreshes buy status and cart count after returning from login,
     * cart, order or coupon screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getData();
    }

    /**
     * Converts the loaded course into the purchaser's own bean and starts the purchase; it needs
     * courseDetailBean loaded, which both callers check first.
     */
    private void showPurchaseDialog(boolean bangUp) {
        NewCourseBean newCourseBean = CoursePurchaser.CourseDialogs.toCourseBean(courseDetailBean.courseBean);
        CoursePurchaser coursePurchaser = new CoursePurchaser(this, newCourseBean);
        coursePurchaser.startPurchase(new CoursePurchaser.BuyCallback() {
            @Override
            public void onBuySelected(int type, int orderStatus) {
                switch (orderStatus) {
                    case REPLACE_COURSE_CODE:
                        Logger2.e("CourseDetailActivity", "REPLACE_COURSE_CODE");
                        showAddCartDialog(GO_CART_CODE, "已加入选课单", true, "请在选课单内完成购买", "再看看", "去支付");
                        break;
                    case BUYSTATUS_COURSE_UNPAY:
                        OrderDetailActivity.start(CourseDetailActivity.this, newCourseBean.getOrderNo());
                        break;
                    case BUYSTATUS_SUCCESS:
                        // Adds one to the count from the last load for instant feedback; the
                        // getData below then replaces it with the server value.
                        updateCartCount(courseDetailBean.shopCartCount + 1);//选课单数量加一
                        // The three events notify other screens of the changed cache, selection
                        // and cart state before this page reloads.
                        EventBus.getDefault().post(new CacheEvent());
                        EventBus.getDefault().post(new CourseSelectEvent(true, courseDetailBean.courseBean.courseId));
                        EventBus.getDefault().post(new CartStatusEvent(courseDetailBean.courseBean.courseId));
                        getData();//重新获取数据，并重绘页面
                        break;
                }
            }
        }, bangUp);
    }



    /**
     * Runs at activity level, so it sees every touch before the scroll view does; the event is
     * always passed on to super so normal scrolling is unaffected.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastTouchTime is set only together with a new scrollTimer, so a value under 1000
                // ms guarantees a timer exists; e.g. a release at t and a new press at t + 300 ms
                // cancels the pending restore and the gift stays out.
                if (System.currentTimeMillis() - lastTouchTime < 1000) {
                    scrollTimer.cancel();
                }
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The 10 px threshold is measured against the previous event's Y, not the press
                // point, so only a move of more than 10 px between two events triggers.
                if (Math.abs(lastTouchY - ev.getY()) > 10) {
                    if (giftShown && scrolled) {
                        slideGiftOut(giftOffset);
                    }
                }
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A restore is scheduled only when the gift is hidden, and it fires 500 ms after
                // release.
                if (!giftShown) {
                    lastTouchTime = System.currentTimeMillis();
                    scrollTimer = new Timer();
                    scrollTimer.schedule(new RestoreGiftTask(), 500);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A new Timer, with its own background thread, is created for each release while the gift is
     * hidden.
     */
    private Timer scrollTimer;
    private long lastTouchTime;
    private float lastTouchY;
    /**
     * Written by the scroll listener and read by ACTION_MOVE in dispatchTouchEvent.
     */
    private boolean scrolled = false;
    boolean isActive = true;

    /**
     * TimerTask runs on the Timer's thread, so the slide-in is posted to the UI thread, where
     * views must be changed.
     */
    private class RestoreGiftTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    slideGiftIn(giftOffset);
                }
            });
        }
    }

}
