/*
 * Binds recommended-course rows. Each row shows a title, a date line, a price block and a
 * horizontally scrolling teacher list, laid out according to the type field and the course's
 * courseType. onCreateViewHolder and onBindViewHolder delegate to createItemHolder and bindItem,
 * which subclasses can override. Clicks on the row and taps on the teacher list are both reported
 * through listener. The teacher list's scroll is restored from the position and offset fields on
 * the course each time a row is bound.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;
import com.lornevel.parentxstudy.parentlibs.utils.TeacherOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐课程
 */
@Deprecated
public class RecomCourseAdapter<B extends CourseBean> extends BaseRecyclerViewAdapter<B, RecyclerView.ViewHolder> {
    /**
     * Passes null to the base constructor; being protected, instances come from subclasses or this
     * package.
     */
    protected RecomCourseAdapter() {
        super(null);
    }

    /**
     * Holds the row's views, looked up once by id from layout_recomcourse_list_item so that
     * bindItem does not search for them on every bind.
     */
    public static class VH extends RecyclerView.ViewHolder {
        TextView mTitleView;

        TextView dateView;

        TextView classHourView;

        RecyclerView teacherListView;

        TextView afterDiscountView;

        TextView remainAmountView;

        RelativeLayout courseDetailLayout;

        View lineView;

        LinearLayout priceLayout;

        TextView discountPriceView;

        TextView originalPriceView;

        public VH(View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(R.id.tv_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            classHourView = (TextView) itemView.findViewById(R.id.tv_totalClassHour);
            teacherListView = (RecyclerView) itemView.findViewById(R.id.teacherList);
            afterDiscountView = (TextView) itemView.findViewById(R.id.tv_after_discount_amount);
            remainAmountView = (TextView) itemView.findViewById(R.id.tv_remain_amount);
            courseDetailLayout = (RelativeLayout) itemView.findViewById(R.id.rl_courseDetail);
            lineView = itemView.findViewById(R.id.view_lineCourse);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.ll_price);
            discountPriceView = (TextView) itemView.findViewById(R.id.tv_now_discount_amount);
            originalPriceView = (TextView) itemView.findViewById(R.id.tv_original_discount_amount);
        }
    }

    /**
     * Receives course clicks from both the row and the teacher list; each call site checks it for
     * null first.
     */
    OnCourseClickListener listener;

    public interface OnCourseClickListener {
        void onClick(CourseBean course);
    }

    /**
     * Touch state for the teacher-list gesture; it lives on the adapter, so every row's touch
     * listener shares it.
     */
    float downX;
    float upX;
    boolean isTouchDown;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public VH createItemHolder(ViewGroup parent, int viewType) {
        return new VH(mLayoutInflater.inflate(R.layout.layout_recomcourse_list_item, parent, false));
    }

    /**
     * Layout mode for bindItem: 10 selects the schedule-only layout, and any other value selects
     * the per-courseType layout.
     */
    private int type;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are built by createItemHolder, which returns VH, so this cast holds.
        bindItem((VH) holder, position);
    }

    public void bindItem(VH vh, int position) {
        final B course = getItem(position);
        vh.mTitleView.setText(course.courseTitle);
        StringBuilder sb = new StringBuilder();

        // With no discount amount, only remainAmount shows. Otherwise remainAmount is struck
        // through beside the discounted amount; for example, remainAmount 200 and
        // afterDiscountAmout 150 give a struck ￥200 next to ￥150.
        if (TextUtils.isEmpty(course.afterDiscountAmout)) {
            vh.remainAmountView.setVisibility(View.GONE);
            vh.afterDiscountView.setText("￥" + course.remainAmount + "");
        } else {
            vh.remainAmountView.setVisibility(View.VISIBLE);
            SpannableString string = new SpannableString("￥" + course.remainAmount);
            StrikethroughSpan format = new StrikethroughSpan();
            // The span runs from 0 to the text's length, so the currency sign is struck through as
            // well.
            string.setSpan(format, 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            vh.remainAmountView.setText(string);
            vh.afterDiscountView.setText("￥" + course.afterDiscountAmout + "");
        }
        // A fresh copy that is empty when the course has no teachers, so the teacher adapter is
        // given a list rather than null.
        List<TeacherBean> list = new ArrayList<>();
        if (course.teacherList != null) {
            list.addAll(course.teacherList);
        }
        // A new horizontal manager and adapter are created on each bind, so no scroll or data
        // state carries over from the course this recycled row showed before.
        final LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        vh.teacherListView.setLayoutManager(manager);
        TeacherAdapter teacherAdapter = new TeacherAdapter(mContext, 1);
        vh.teacherListView.setAdapter(teacherAdapter);
        teacherAdapter.setData(list);
        // Restores the saved teacher-list scroll only when the offset is positive; an offset of 0
        // leaves the list at its start.
        if (course.scrollOffset > 0) {
            manager.scrollToPositionWithOffset(course.scrollPosition, course.scrollOffset);
        }
        // Removes the listener attached for the previous course before adding one for this course,
        // so scroll events reach only the listener built for the course now bound.
        vh.teacherListView.clearOnScrollListeners();
        vh.teacherListView.addOnScrollListener(new TeacherOnScrollListener(course, manager));
        // A tap (no move, or only a small horizontal move) on the teacher list counts as a click on the course
        vh.teacherListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down records x and sets the tap flag, and move clears it. Up reports a click
                // when the flag is still set, or when the finger moved less than 35 px
                // horizontally. For example, down at 100 and up at 120 after a move still clicks,
                // but up at 140 does not.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        isTouchDown = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        if (isTouchDown) {
                            if (listener != null) {
                                listener.onClick(course);
                            }
                        } else {
                            if (Math.abs(upX - downX) < 35) {
                                if (listener != null) {
                                    listener.onClick(course);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isTouchDown = false;
                        break;
                }
                // Returning false leaves the events to the RecyclerView, so it can still scroll.
                return false;
            }
        });
        // In mode 10 both amount views are hidden. Course types 4 and 9 show the lesson count in
        // its own view and hide the detail block; other types fold the count into the date line,
        // giving startDate-endDate startTime-endTime followed by 共N次课.
        if (type == 10) {
            vh.remainAmountView.setVisibility(View.GONE);
            vh.afterDiscountView.setVisibility(View.GONE);
            if (course.courseType == 4 || course.courseType == 9) {
                vh.courseDetailLayout.setVisibility(View.GONE);
                vh.lineView.setVisibility(View.GONE);
                vh.classHourView.setVisibility(View.VISIBLE);
                sb.append(course.startDate).append("-").append(course.endDate).append(" ").append(course.startTime).append("-").append(course.endTime);
                vh.dateView.setText(sb.toString());
                vh.classHourView.setText("共" + course.seqTotalCount + "次课");
            } else {
                sb.append(course.startDate).append("-").append(course.endDate).append(" ").append(course.startTime).append("-").append(course.endTime).append("  共" + course.seqTotalCount).append("次课");
                vh.dateView.setText(sb.toString());
                vh.classHourView.setVisibility(View.GONE);
                vh.courseDetailLayout.setVisibility(View.VISIBLE);
                vh.lineView.setVisibility(View.VISIBLE);
            }
        } else {
            // The default text is the full schedule with the lesson count; the courseType switch
            // below may replace it with just the date range.
            sb.append(course.startDate).append("-").append(course.endDate).append(" ").append(course.startTime).append("-").append(course.endTime).append("  共" + course.seqTotalCount).append("次课");
            vh.dateView.setText(sb.toString());
            vh.lineView.setVisibility(View.VISIBLE);
            vh.courseDetailLayout.setVisibility(View.VISIBLE);
            // Hidden by default; only course types 8 and 9 show the unit-price block.
            vh.priceLayout.setVisibility(View.GONE);
            switch (course.courseType) {
                case 0:
                    break;
                // Types 3 and 4 show only the date range and hide the detail block and the
                // divider.
                case 3:
                case 4:
                    vh.dateView.setText(course.startDate + "-" + course.endDate);
                    vh.lineView.setVisibility(View.GONE);
                    vh.courseDetailLayout.setVisibility(View.GONE);
                    vh.lineView.setVisibility(View.GONE);
                    break;
                case 8:
                case 9:
                    vh.dateView.setText(course.startDate + "-" + course.endDate);
                    vh.lineView.setVisibility(View.GONE);
                    vh.courseDetailLayout.setVisibility(View.GONE);
                    vh.priceLayout.setVisibility(View.VISIBLE);
                    // Without a discount, the unit price shows alone and the original-price view
                    // becomes INVISIBLE, so it keeps its space. With a discount, the unit price is
                    // struck through next to the discount price.
                    if (TextUtils.isEmpty(course.discountPrice)) {
                        vh.discountPriceView.setText("￥" + course.unitPrice);
                        vh.originalPriceView.setVisibility(View.INVISIBLE);
                    } else {
                        vh.discountPriceView.setText("￥" + course.discountPrice);
                        vh.originalPriceView.setVisibility(View.VISIBLE);
                        SpannableString string = new SpannableString("￥" + course.unitPrice);
                        StrikethroughSpan format = new StrikethroughSpan();
                        string.setSpan(format, 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        vh.originalPriceView.setText(string);
                    }
                    break;
                default:
                    break;

            }
        }
        // Set on every bind so that a click reports the course now in this row, not the one it
        // held before it was recycled.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(course);
                }
            }
        });
    }

}
