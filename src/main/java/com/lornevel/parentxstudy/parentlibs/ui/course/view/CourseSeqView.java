/*
 * Shows a course detail section with two tabs: an introduction image list and a list of class
 * sessions. A horizontal strip of discount images sits alongside and reports taps. setCourseData
 * takes a course bean and fills, in order, the empty-state text, the images, the session rows and
 * the discount strip. It then switches the header between the tab bar and a bundle-sale label.
 * Selecting a tab toggles which of the session layout and image layout is visible, restyles the
 * tab text and sends a tracking request through BitmapUtils.sendRequest. The coupon touch handler
 * keeps downX, upX and tapPending across separate touch events.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseDetailBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.TagAdapter;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseSeqView extends RelativeLayout implements TabLayout.OnTabSelectedListener {

    Context mContext;
    TabLayout tabLayout;
    TextView bundleSalesText;
    View seqLayout;
    LinearLayout dataLayout, imgLayout;
    RelativeLayout discountLayout;
    TextView emptyText;

    private RecyclerView tagRecyclerView;
    /**
     * X positions of the last ACTION_DOWN and ACTION_UP on the discount strip, used to tell a tap
     * from a swipe.
     */
    float downX, upX;
    /**
     * Each title's index is stored as its tab's tag; onTabSelected reads it back to pick the
     * visible layout.
     */
    String[] tabTitles = new String[]{"课程介绍", "课程目录"};
    CourseDetailBean.CourseBean courseBean;
    private String courseId;
    /**
     * True from ACTION_DOWN until any ACTION_MOVE arrives.
     */
    boolean tapPending = false;
    /**
     * Called directly by the discount touch handler, so it has to be set before the strip can
     * receive a tap.
     */
    public OnCouponClickListener couponClickListener;

    public CourseSeqView(Context context) {
        super(context);
        initView(context);
    }

    public CourseSeqView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseSeqView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CourseSeqView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        View view = inflate(context, R.layout.view_course_seq, this);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        discountLayout = (RelativeLayout)view.findViewById(R.id.ll_discount);
        tagRecyclerView = (RecyclerView)view.findViewById(R.id.tagRecyclerView);

        // Tags are 0 and 1 in title order.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]).setTag(i));
        }

        // Tab 0 gets the selected text style and tab 1 the unselected one, matching the first tab
        // being selected on start.
        setTabDefaultView(0);
        setTabDefaultView(1);

        tabLayout.addOnTabSelectedListener(this);
        // Posted so the padding is applied after the current setup code has finished and the tab
        // views exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ParentUtils.setTabPadding(tabLayout, 40, 40);
            }
        });

        bundleSalesText = (TextView) view.findViewById(R.id.bundleSalesView);
        seqLayout = view.findViewById(R.id.layout_seq);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        dataLayout = (LinearLayout) view.findViewById(R.id.layout_data);
        imgLayout = (LinearLayout) view.findViewById(R.id.layout_img);
    }

    /**
     * 是否是打包销售
     */
    private void setTitleView(boolean isPack) {
        // When true, the bundle-sale label replaces the tab bar entirely.
        if (isPack) {
            bundleSalesText.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        } else {
            bundleSalesText.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses an existing custom view, and otherwise inflates the shared tab layout. The text view
     * is looked up by android.R.id.text1 inside that layout.
     */
    private void setTabDefaultView(int i) {
        if (tabLayout.getTabAt(i).getCustomView() == null) {
            tabLayout.getTabAt(i).setCustomView(R.layout.tab_custom_textview);
        }
        TextView textView = (TextView) tabLayout.getTabAt(i).getCustomView().findViewById(android.R.id.text1);
        textView.setTextAppearance(getContext(), i == 0 ? R.style.TabLayoutTextSize : R.style.TabLayoutTextSize_two);
    }

    /**
     * Copies the picture list so a null discountsPic becomes an empty list. An empty list hides
     * the strip, overriding the hasCoupon visibility set earlier in setCourseData.
     */
    private void showDiscount() {
        List<String> list = new ArrayList<>();
        if (courseBean.discountsPic != null)
            list.addAll(courseBean.discountsPic);
        if (list.size() == 0) {
            discountLayout.setVisibility(View.GONE);
        } else {
            discountLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagRecyclerView.setLayoutManager(manager);
            // A new adapter is built on every call, so calling setCourseData again replaces the
            // old strip contents.
            TagAdapter adapter = new TagAdapter(mContext, true);
            tagRecyclerView.setAdapter(adapter);
            adapter.setData(list);
            setDiscountTouchListener(tagRecyclerView);
        }
    }

    /**
     * Returns false so the RecyclerView still receives the events and can scroll. Example: down at
     * x=100 and up at x=120 after moves counts as a tap (20 < 35). Up at x=200 does not.
     */
    private void setDiscountTouchListener(RecyclerView couponList) {
        // 未移动或横向位移小于35时视为点击
        couponList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        tapPending = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        tapPending = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        if (tapPending) {
                            // Without any move events, ACTION_UP is treated as a tap whatever the
                            // distance.
                            couponClickListener.onCouponClick(courseId);
                            BitmapUtils.sendRequest("courseDetails-couponEnter");
                        } else{
                            if (Math.abs(upX - downX) < 35) {
                                couponClickListener.onCouponClick(courseId);
                                BitmapUtils.sendRequest("courseDetails-couponEnter");
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Stores the bean and courseId first, because the touch handler reads courseId later. Then the
     * child views are filled in order.
     */
    public void setCourseData(CourseDetailBean.CourseBean courseBean, boolean isOpenCourseWR) {
        this.courseBean = courseBean;
        courseId = courseBean.courseId;
        if (ParentUtils.isSpecialType(courseBean.courseType)){
            emptyText.setText("暂未进行排课");
        }else{
            emptyText.setText("暂无课程");
        }

        // For an open course with isOpenCourseWR set, the strip stays hidden and showDiscount is
        // skipped.
        if (isOpenCourseWR) {
            discountLayout.setVisibility(View.GONE);
        } else {
            if (courseBean.hasCoupon)
                discountLayout.setVisibility(View.VISIBLE);
            else
                discountLayout.setVisibility(View.GONE);
        }
        showIntroduceImages(courseBean);
        showSeqList(courseBean, isOpenCourseWR);
        if (!isOpenCourseWR)
            showDiscount();
        // isTemplateCourse == 1 switches the header to the bundle-sale label.
        setTitleView(courseBean.isTemplateCourse == 1 ? true : false);
    }

    private void showIntroduceImages(CourseDetailBean.CourseBean courseBean) {
        // 第三版本课程介绍图片
        if (courseBean.introduce3 == null || courseBean.introduce3.size() < 1) {

        } else {
            // Clears earlier images so a repeated call does not append duplicates. Glide loads
            // each URL into its row asynchronously.
            imgLayout.removeAllViews();
            for (String url : courseBean.introduce3) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_course_introduce_list_item, null);
                ImageView img = (ImageView) view.findViewById(R.id.img);
                imgLayout.addView(view);
                Glide.with(mContext).load(url).into(img);
            }
        }
    }

    private void showSeqList(CourseDetailBean.CourseBean courseBean, boolean isOpenCourseWR) {
        // With null or empty seqList, earlier rows stay. The empty-state text set in setCourseData
        // is not toggled here.
        if (courseBean.seqList == null || courseBean.seqList.size() < 1) {

        } else {
            dataLayout.removeAllViews();
            for (CourseDetailBean.CourseBean.SeqListBean seq : courseBean.seqList) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_course_seq_list_item, null);

                TextView seqText = (TextView) view.findViewById(R.id.tv_seq);
                TextView titleText = (TextView) view.findViewById(R.id.tv_title);
                TextView timeText = (TextView) view.findViewById(R.id.tv_time);
                TextView quotaText = (TextView) view.findViewById(R.id.tv_Quota);

                seqText.setText(String.valueOf(seq.seq));
                titleText.setText(seq.courseTitle);

                // Quota rules: purchaseType 1 or an open course gives a blank. A session with
                // status 1 on a course with isShow 1 shows the remaining count when it parses
                // above zero, e.g. "3" gives [余3名］. "0" or an empty value gives the sold-out text.
                // Any other case is blank.
                if (courseBean.purchaseType == 1 || isOpenCourseWR) {
                    quotaText.setText("");
                } else {
                    if (seq.status == 1 && courseBean.isShow == 1) {
                        //剩余名额为0和null都显示已售完或传入参数为""时
                        if (!TextUtils.isEmpty(seq.remainCount) && Integer.parseInt(seq.remainCount) > 0) {
                            quotaText.setText("[余" + seq.remainCount + "名］");
                        } else {
                            quotaText.setText("已售完");
                        }
                    } else {
                        quotaText.setText("");
                    }
                }

                // status 1 rows use the dark text color and all other rows the light grey one.
                if (seq.status == 1) {
                    seqText.setTextColor(mContext.getResources().getColor(R.color.color_3b424c));
                    titleText.setTextColor(mContext.getResources().getColor(R.color.color_3b424c));
                } else {
                    seqText.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
                    titleText.setTextColor(mContext.getResources().getColor(R.color.color_9fa2a7));
                }

                // Example: date "2-10", weekday "Mon", 9:00 and 10:30 produce "2-10 Mon
                // 9:00-10:30".
                timeText.setText(seq.courseDate + " " + seq.courseWeekDay + " " + seq.startTime + "-" + seq.endTime);
                dataLayout.addView(view);
            }
        }
    }

    /**
     * The tag set in initView is read back here; tag 0 shows the image layout and tag 1 shows the
     * session layout.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if ((Integer) tab.getTag() == 0) {
            seqLayout.setVisibility(View.GONE);
            imgLayout.setVisibility(View.VISIBLE);
            BitmapUtils.sendRequest("courseDetails-courseInfoTab");
        } else {
            seqLayout.setVisibility(View.VISIBLE);
            imgLayout.setVisibility(View.GONE);
            BitmapUtils.sendRequest("courseDetails-courseListTab");
        }
        updateTabStyle(tab, tab.getCustomView(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        updateTabStyle(tab, tab.getCustomView(), false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Inflates the custom view if the tab has none, then applies the selected or unselected text
     * style.
     */
    private void updateTabStyle(TabLayout.Tab tab, View customView, boolean isSelected) {
        if (customView == null) {
            tab.setCustomView(R.layout.tab_custom_textview);
        }
        TextView textView = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
        textView.setTextAppearance(getContext(), isSelected ? R.style.TabLayoutTextSize : R.style.TabLayoutTextSize_two);
    }

    public void setOnCouponseClickListener(OnCouponClickListener listener) {
        this.couponClickListener = listener;
    }

    /**
     * Receives the id of the course whose discount strip was tapped.
     */
    public interface OnCouponClickListener {
        void onCouponClick(String courseId);
    }
}
