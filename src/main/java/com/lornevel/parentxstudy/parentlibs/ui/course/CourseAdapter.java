/*
 * Binds each CourseBean to a course-list row: title, prices, enrollment label, tag strip, teacher
 * strip, period, address and a shopping-car button whose click runs a login check and then a
 * CoursePurchaser flow. Binding runs in a fixed order: price views, the action bar (shown or
 * hidden by hideActions), tags, teachers, period text, and finally bindCourseType, which can hide
 * or retext views set earlier. Row taps and cart additions go to one OnCourseActionListener. The
 * downX, upX and pressed fields are shared by every tag strip's touch listener, so only one
 * gesture is tracked at a time.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelix.widget.RelativeSizeTextView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.library.util.DensityUtils;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.TeacherOnScrollListener;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends BaseRecyclerViewAdapter<CourseBean, RecyclerView.ViewHolder> {
    /**
     * Overwritten from each item's own buyStatus during binding, so the value given to
     * setBuyStatus only triggers a full rebind and does not decide the button state.
     */
    private int buyStatus;
    /**
     * Only the value 10 is tested, in bindCourseType; any other value takes the per-courseType
     * branch.
     */
    private int type;

    /**
     * Shared by all rows: set on ACTION_DOWN and ACTION_MOVE and read on ACTION_UP by the listener
     * installed in setTouchListener.
     */
    float upX, downX;
    boolean pressed = false;

    /**
     * Calls notifyDataSetChanged so every visible row is bound again.
     */
    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
        notifyDataSetChanged();
    }

    //true 底部不显示价格，收藏按钮;
    private boolean hideActions;

    /**
     * Does not refresh the list, so rows already on screen keep their old layout until they are
     * bound again.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Does not refresh the list either; the flag is read on the next bind.
     */
    public void setHideActions(boolean hideActions) {
        this.hideActions = hideActions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCourseViewHolder(parent, viewType);
    }


    /**
     * The cast assumes every holder came from createCourseViewHolder, which is true because
     * onCreateViewHolder ignores viewType.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCourseViewHolder((VH) holder, position);
    }

    public CourseAdapter(Context context) {
        super(context);
    }

    /**
     * Every row inflates the same layout whatever the viewType.
     */
    public VH createCourseViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_course_list_item, parent, false);
        return new VH(view);
    }

    /**
     * Every view is set on each bind, in both branches, because holders are recycled and would
     * otherwise keep the previous course's text and visibility.
     */
    public void bindCourseViewHolder(VH vh, int position) {
        final CourseBean course = getItem(position);
        // The shopping-car enable check below reads this per-item value.
        buyStatus = course.buyStatus;
        vh.mTitleView.setText(
                ParentUtils.createTagSpanOnline(mContext, course.courseTitle, course.courseType, course.online));
        ParentUtils.setBoldText(vh.mTitleView, .8f);
        ParentUtils.setBoldText(vh.afterDiscountView, 1f);
        // Without a discount, only the ¥-prefixed remainAmount is shown. With one, remainAmount is
        // shown struck through and the discount is the main price: remainAmount "300" and
        // afterDiscountAmout "250" show a crossed-out "¥300" beside ¥250.
        if (TextUtils.isEmpty(course.afterDiscountAmout)) {
            vh.remainAmountView.setVisibility(View.GONE);
            vh.afterDiscountView.setStartText("¥");
            vh.afterDiscountView.setStartProportion(1.2f);
            vh.afterDiscountView.setEndProportion(1.2f);
            vh.afterDiscountView.setEndText(course.remainAmount);
        } else {
            vh.remainAmountView.setVisibility(View.VISIBLE);
            // The span covers the whole string, "¥" included.
            SpannableString ss = new SpannableString("¥" + course.remainAmount);

            StrikethroughSpan span = new StrikethroughSpan();
            ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            vh.remainAmountView.setText(ss);
            vh.afterDiscountView.setStartText("¥");
            vh.afterDiscountView.setStartProportion(1.2f);
            vh.afterDiscountView.setEndProportion(1.2f);
            vh.afterDiscountView.setEndText(course.afterDiscountAmout);

        }

        ParentUtils.showTextbookFee(course.textBookAmount, vh.materialView);
        // Hiding also skips the enrollment label, the top margin and the click listener. A
        // recycled holder therefore keeps its earlier margin and listener, but the button stays
        // hidden.
        if (hideActions) {
            vh.hotView.setVisibility(View.GONE);
            vh.priceContainer.setVisibility(View.GONE);
            vh.line.setVisibility(View.GONE);
            vh.shoppingCarView.setVisibility(View.GONE);
        } else {
            vh.shoppingCarView.setVisibility(View.VISIBLE);
            vh.priceContainer.setVisibility(View.VISIBLE);
            vh.hotView.setVisibility(View.VISIBLE);
            vh.line.setVisibility(View.VISIBLE);
            // A suite course is one whose isTemplateCourse is 1. It changes the enrollment text,
            // the top margin, the teacher strip and the period format.
            boolean isSuiteCourse = course.isTemplateCourse == 1;
            setEnrollText(isSuiteCourse, course.remainOrderCount, course.discountsDeadline, vh.hotView);
            setTopMargin(isSuiteCourse, vh.courseDetailLayout);
            // The button is enabled only when buyStatus is below 3 or exactly 4, and status and
            // isShow are both 1. For example, buyStatus 3 disables it even for a shown course with
            // status 1.
            vh.shoppingCarView.setEnabled((buyStatus < 3 || buyStatus == 4) && course.status == 1 && course.isShow == 1);
            // A new listener is created on each bind so that it captures this row's course.
            vh.shoppingCarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A user who is not logged in gets a toast and the login screen, and the
                    // purchase flow never starts.
                    if (!UserInfo.getInstance().isLogin()) {
                        ((BaseActivity) mContext).showToast("请先登录");
                        NewLoginActivity.startLoginActivity(mContext, true);
                        return;
                    }
                    // The adapter item is converted with
                    // CoursePurchaser.CourseDialogs.toCourseBean before the purchase flow starts.
                    final CoursePurchaser purchaser = new CoursePurchaser(mContext,
                            CoursePurchaser.CourseDialogs.toCourseBean(course));
                    purchaser.startPurchase(new CoursePurchaser.BuyCallback() {
                        @Override
                        public void onBuySelected(int position, int type) {
                            // When no listener is registered, the selection is dropped silently
                            // and no confirmation toast appears.
                            if (itemClickListener != null) {
                                itemClickListener.onShoppingCar(v, course);
                                purchaser.showCustomToast("已加入选课单", true);
                            }
                        }
                    }, false);
                }
            });

        }

        //标签
        List<String> tags = new ArrayList<String>();
        // Copying into a fresh list turns a null discountsPic into an empty list, which hides the
        // strip.
        if (course.discountsPic != null) {
            tags.addAll(course.discountsPic);
        }
        if (tags.size() == 0) {
            vh.tagList.setVisibility(View.GONE);
        } else {
            vh.tagList.setVisibility(View.VISIBLE);
            LinearLayoutManager tagLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager
                    .HORIZONTAL, false);
            tagLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vh.tagList.setLayoutManager(tagLayoutManager);
            // A new TagAdapter and layout manager are built on every bind rather than reused from
            // the holder.
            TagAdapter tagAdapter = new TagAdapter(mContext);
            vh.tagList.setAdapter(tagAdapter);
            tagAdapter.setData(tags);

            // A saved scroll position is restored only when its offset is positive; an offset of 0
            // leaves the strip at its start. The same scrollPosition and scrollOffset fields are
            // also applied to the teacher strip.
            if (course.scrollOffset > 0) {
                tagLayoutManager.scrollToPositionWithOffset(course.scrollPosition, course.scrollOffset);
            }

            // Clearing first keeps a recycled strip from holding a listener tied to the previous
            // course.
            vh.tagList.clearOnScrollListeners();
            vh.tagList.addOnScrollListener(new TeacherOnScrollListener(course, tagLayoutManager));

            // clickDisabled is false here, so taps on the tag strip count as row clicks.
            setTouchListener(vh.tagList, course, position, false);

        }
        //老师
        if (course.isTemplateCourse == 1) {
            // Suite courses show no teacher strip at all.
            vh.teacherList.setVisibility(View.GONE);
        } else {
            vh.teacherList.setVisibility(View.VISIBLE);
            // A null teacherList is bound as an empty list.
            List<TeacherBean> teachers = new ArrayList<TeacherBean>();
            if (course.teacherList != null) {
                teachers.addAll(course.teacherList);
            }
            LinearLayoutManager teacherLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager
                    .HORIZONTAL, false);
            vh.teacherList.setLayoutManager(teacherLayoutManager);
            TeacherAdapter teacherAdapter = new TeacherAdapter(mContext, 1);
            vh.teacherList.setAdapter(teacherAdapter);
            teacherAdapter.setData(teachers);

            // The teacher strip uses the same stored position and offset as the tag strip.
            if (course.scrollOffset > 0) {
                teacherLayoutManager.scrollToPositionWithOffset(course.scrollPosition, course.scrollOffset);
            }

            vh.teacherList.clearOnScrollListeners();
            vh.teacherList.addOnScrollListener(new TeacherOnScrollListener(course, teacherLayoutManager));
        }
        // The period text set here can be replaced by bindCourseType, which runs afterwards.
        setPeriodText(course, vh);

        vh.addressView.setText(course.address);
        // This must stay after the code above, since it overrides the visibility and text set
        // there.
        bindCourseType(vh, course);//根据课程不同类型，绑定不同的数据


        // A tap anywhere on the row reports the course only when a listener is registered.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(course);
                }
            }
        });
    }

    /**
     * Suite courses show only the date range. Other courses show periodStr, the time range and the
     * date range together.
     */
    private void setPeriodText(CourseBean course, VH vh) {
        if (course.isTemplateCourse == 1) {//套课
            vh.periodView.setText("日期 | " + course.startDate + "-" + course.endDate);
        } else {
            vh.periodView.setText(course.periodStr + " | " + course.startTime + "-" + course.endTime + " "
                    + course.startDate
                    + "-"
                    + course.endDate);
        }
    }

    /**
     * For a suite course, the label shows the discount deadline or, when that is empty, the
     * generic enrolling label. For other courses it depends on remaining seats.
     */
    private void setEnrollText(boolean isSuiteCourse, int remainOrderCount, String discountsDeadline, TextView
            hotView) {
        if (isSuiteCourse) {
            hotView.setText(TextUtils.isEmpty(discountsDeadline) ? "火热报名中" : "优惠截止：" + discountsDeadline);
        } else {
            // Seat thresholds: 10 or more shows the enrolling label, 5 to 9 the limited-seats
            // label, and 1 to 4 the exact count (3 gives "名额仅剩:3人"). 0 or a negative count shows
            // the full label.
            if (remainOrderCount >= 10) {
                hotView.setText("火热报名中");
            } else if (remainOrderCount >= 5) {
                hotView.setText("名额紧张");
            } else if (remainOrderCount > 0) {
                hotView.setText("名额仅剩:" + remainOrderCount + "人");
            } else {
                hotView.setText("已报满");
            }
        }
    }

    private void setTopMargin(boolean isSuiteCourse, RelativeLayout courseDetailLayout) {
        // The cast requires courseDetailLayout's parent to be a LinearLayout; any other parent
        // throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) courseDetailLayout.getLayoutParams();
        // The margin is converted from dp to px: 9 dp for suite courses and 30 dp for others.
        params.topMargin = DensityUtils.dp2px(mContext, isSuiteCourse ? 9 : 30);
        courseDetailLayout.setLayoutParams(params);
    }

    private void bindCourseType(VH vh, CourseBean course) {
        // When type is 10, all price views are hidden regardless of hideActions.
        if (type == 10) {
            vh.remainAmountView.setVisibility(View.GONE);
            vh.afterDiscountView.setVisibility(View.GONE);
            vh.priceContainer.setVisibility(View.GONE);
            // For course types 3 and 8, the detail block is hidden and the total-hour line is
            // shown. periodView gets text but stays GONE.
            if (course.courseType == 3 || course.courseType == 8) {
                vh.periodView.setVisibility(View.GONE);
                vh.courseDetailLayout.setVisibility(View.GONE);
                vh.courseLine.setVisibility(View.GONE);
                vh.addressView.setVisibility(View.GONE);
                vh.totalHourView.setVisibility(View.VISIBLE);
                vh.periodView.setText("日期：" + course.startDate + "-" + course.endDate);
                vh.totalHourView.setText("课时：共" + course.totalHour + "课时");

            } else {
                // The other course types show period and address, hide the total hours, and
                // rebuild the period text in the same format as setPeriodText.
                vh.periodView.setVisibility(View.VISIBLE);
                vh.totalHourView.setVisibility(View.GONE);
                vh.courseDetailLayout.setVisibility(View.VISIBLE);
                vh.courseLine.setVisibility(View.GONE);
                vh.addressView.setVisibility(View.VISIBLE);
                vh.totalHourView.setText("");
                vh.periodView.setText(course.periodStr + " | " + course.startTime + "-" + course.endTime + " "
                        + course
                        .startDate
                        + "-"
                        + course.endDate);
            }
        } else {
            // Each listed courseType sets visibility explicitly. Any courseType not listed leaves
            // these views as they were.
            switch (course.courseType) {
                case 0:
                case 2:
                case 5:
                case 6:
                case 7:
                    vh.periodView.setVisibility(View.VISIBLE);
                    vh.courseDetailLayout.setVisibility(View.VISIBLE);
                    vh.courseLine.setVisibility(View.VISIBLE);
                    vh.addressView.setVisibility(View.VISIBLE);
                    break;
                // Types 3 and 4 hide the detail block, divider, address and period.
                case 3:
                case 4:
                    vh.courseLine.setVisibility(View.GONE);
                    vh.courseDetailLayout.setVisibility(View.GONE);
                    vh.courseLine.setVisibility(View.GONE);
                    vh.addressView.setVisibility(View.GONE);

                    vh.periodView.setVisibility(View.GONE);
                    break;
                // Types 8 and 9 show a separate price layout: the unit price alone, or the
                // discount price with the unit price struck through.
                case 8:
                case 9:
                    vh.courseLine.setVisibility(View.GONE);
                    vh.courseDetailLayout.setVisibility(View.GONE);
                    vh.addressView.setVisibility(View.GONE);
                    vh.priceLayout.setVisibility(View.VISIBLE);

                    vh.periodView.setVisibility(View.GONE);
                    // With no discount, the original-price view becomes INVISIBLE rather than
                    // GONE, so it still takes up space.
                    if (TextUtils.isEmpty(course.discountPrice)) {
                        vh.nowDiscountView.setText("¥" + course.unitPrice);
                        vh.originalDiscountView.setVisibility(View.INVISIBLE);
                    } else {
                        vh.nowDiscountView.setText("¥" + course.discountPrice);
                        vh.originalDiscountView.setVisibility(View.VISIBLE);

                        SpannableString sp = new SpannableString("¥" + course.unitPrice);
                        StrikethroughSpan span = new StrikethroughSpan();
                        sp.setSpan(span, 0, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        vh.originalDiscountView.setText(sp);
                    }
                    break;

            }
        }
    }

    /**
     * @param recyclerView 布局文件中的RecyclerView
     * @param clickDisabled 控制点击事件处理（慎用）
     */
    private void setTouchListener(RecyclerView recyclerView, final CourseBean course,
                                  final int position, final boolean clickDisabled) {
        // The listener fires row clicks from the tag strip but returns false, so the strip still
        // scrolls.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        downX = event.getX();

                        pressed = true;

                        break;

                    // On ACTION_UP, a press with no ACTION_MOVE since ACTION_DOWN counts as a
                    // click.
                    case MotionEvent.ACTION_UP:

                        upX = event.getX();
                        if (pressed) {
                            if (!clickDisabled && itemClickListener != null) {
                                itemClickListener.onClick(course);
                            }
                        } else {
                            // After movement, a release still counts as a click if it lands within
                            // 35 px horizontally of the press. For example, down at x=100 and up
                            // at x=120 (distance 20) clicks, while up at x=200 (distance 100) does
                            // not.
                            if (Math.abs(upX - downX) < 35 && !clickDisabled &&
                                    itemClickListener != null) {
                                itemClickListener.onClick(course);
                            }
                        }

                        break;

                    // Any move event marks the gesture as dragged, so ACTION_UP falls back to the
                    // distance check.
                    case MotionEvent.ACTION_MOVE:

                        pressed = false;
                        break;
                    default:
                        break;

                }
                // Returning false leaves the event unconsumed, so the RecyclerView's own scrolling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Package-private and nullable; every caller checks it for null before use.
     */
    OnCourseActionListener itemClickListener;

    /**
     * Looks up every child view once per inflated row so that binding needs no findViewById calls.
     */
    public static class VH extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView mTitleView;
        TextView hotView;
        TextView totalHourView;
        RecyclerView teacherList;
        RecyclerView tagList;
        TextView addressView;
        TextView periodView;
        TextView materialView;
        View line;
        View courseLine;
        TextView remainAmountView;
        RelativeSizeTextView afterDiscountView;
        RelativeLayout priceContainer;
        ImageView shoppingCarView;
        RelativeLayout courseDetailLayout;
        TextView nowDiscountView;
        TextView originalDiscountView;
        LinearLayout priceLayout;

        public VH(View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(R.id.tv_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            totalHourView = (TextView) itemView.findViewById(R.id.tv_totalClassHour);
            teacherList = (RecyclerView) itemView.findViewById(R.id.teacherList);
            tagList = (RecyclerView) itemView.findViewById(R.id.tagRecyclerView);
            afterDiscountView = (RelativeSizeTextView) itemView.findViewById(R.id.tv_after_discount_amount);
            remainAmountView = (TextView) itemView.findViewById(R.id.tv_remain_amount);
            courseDetailLayout = (RelativeLayout) itemView.findViewById(R.id.rl_courseDetail);
            courseLine = itemView.findViewById(R.id.view_lineCourse);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.ll_price);
            nowDiscountView = (TextView) itemView.findViewById(R.id.tv_now_discount_amount);
            originalDiscountView = (TextView) itemView.findViewById(R.id.tv_original_discount_amount);

            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            periodView = (TextView) itemView.findViewById(R.id.tv_period);
            line = itemView.findViewById(R.id.line);
            hotView = (TextView) itemView.findViewById(R.id.tv_hot);
            priceContainer = (RelativeLayout) itemView.findViewById(R.id.pricelayout);
            shoppingCarView = (ImageView) itemView.findViewById(R.id.shoppingcar);

            materialView = (TextView) itemView.findViewById(R.id.tv_material);
        }
    }

    public void setItemClickListener(OnCourseActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Item touch listener that reports a tap on the whole RecyclerView through
     * RecyclerItemClickCallback.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {


        public interface RecyclerItemClickCallback {
            void onClick(View childView);
        }

        private RecyclerItemClickCallback listener;



        GestureDetector gestureDetector;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // The event is consumed only when a callback is set and gestureDetector reports it
            // handled. The callback receives the RecyclerView itself, not the tapped child.
            if (rv != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onClick(rv);
                return true;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

    }

    /**
     * onClick reports a row or tag-strip tap. onShoppingCar reports a cart addition along with the
     * tapped button.
     */
    public interface OnCourseActionListener {
        void onClick(CourseBean course);

        void onShoppingCar(View target, CourseBean course);
    }


}
