/*
 * Shows an order's courses as a vertical list. The host passes the course list to setData, which
 * hands it to the nested adapter. The adapter's getView binds each course into a recycled row
 * whose views are cached in CourseItemHolder. Each row shows the title, the price, a count label,
 * the schedule and teacher lines from bindSchedule, the buy type and the textbook fee. Course
 * types 3 and 8 get the 课时 label and have their schedule and teacher lines hidden.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseListAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.view.CoursePurchasePopup;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程信息
 */

public class OrderCourseView extends LinearLayout {

    Context mContext;

    ListView listView;
    CourseAdapter2 adapter;

    protected List<OrderDetailBean.CourseListBean> courseList = new ArrayList<>();

    public OrderCourseView(Context context) {
        super(context);
        init(context);
    }

    public OrderCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderCourseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context){
        setOrientation(VERTICAL);
        mContext = context;

        View header = inflate(context, R.layout.view_order_course, this);
        listView = (ListView) header.findViewById(R.id.listView);
        adapter = new CourseAdapter2(mContext);
        listView.setAdapter(adapter);
    }

    /**
     * A null or empty list hides this whole view and returns before the adapter is touched. Any
     * other list goes to the adapter, and the ListView is then told to redraw.
     */
    public void setData( List<OrderDetailBean.CourseListBean> list){
        if (list == null || list.size() ==0) {
            setVisibility(GONE);
            return;
        }
        adapter.setData(list);
        adapter.notifyDataSetChanged();

    }



    public static class CourseAdapter2 extends BaseListAdapter<OrderDetailBean.CourseListBean> {

        public CourseAdapter2(Context context ) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseItemHolder holder;
            // Rows are recycled. A new row is inflated and its holder stored as the tag only the
            // first time; a reused row gets its holder back from the tag. Reused rows keep the
            // previous course's visibility settings, so every branch below sets visibility
            // explicitly.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_orderdetail_course_item, null);
                holder = new CourseItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CourseItemHolder) convertView.getTag();
            }
            OrderDetailBean.CourseListBean courseBean = getItem(position);
            holder.titleView.setText(courseBean.courseTitle);
            ParentUtils.setBoldText(holder.titleView, 0.8f);


            //价格
            String remains = "¥" + courseBean.remainAmount;
            // The discounted price view is always shown; only the struck-through view toggles.
            // With afterDiscountAmout empty, remainAmount alone is shown here, e.g. "¥100".
            // Otherwise, e.g. with remainAmount 100 and afterDiscountAmout "80", the original view
            // shows "¥100" struck through and this view shows "¥80".
            holder.discountAmountView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(courseBean.afterDiscountAmout)){
                holder.originalAmountView.setVisibility(View.GONE);
                holder.discountAmountView.setText(remains);
            }else {
                SpannableString spanString = new SpannableString(remains);
                StrikethroughSpan span = new StrikethroughSpan();
                // The strikethrough covers the whole string, from index 0 to its length, including
                // the currency sign.
                spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.originalAmountView.setText(spanString);
                holder.originalAmountView.setVisibility(View.VISIBLE);

                holder.discountAmountView.setText("¥" + courseBean.afterDiscountAmout);
            }
            ParentUtils.setBoldText(holder.discountAmountView, 0.8f);

            // 课节
            if (courseBean.courseType == 8 || courseBean.courseType == 3){
                // Types 8 and 3 count in 课时 and hide the period and teacher lines. Other types
                // count in 课次 and start with both lines visible, which bindSchedule then refines.
                holder.countView.setText("共" + courseBean.seqTotalCount + "课时");
                holder.periodView.setVisibility(View.GONE);
                holder.teacherView.setVisibility(View.GONE);
            }else {
                holder.countView.setText("共" + courseBean.seqTotalCount + "课次");
                holder.periodView.setVisibility(View.VISIBLE);
                holder.teacherView.setVisibility(View.VISIBLE);
            }
            ParentUtils.setBoldText(holder.countView, 0.8f);

            // 周期、时间
            bindSchedule(courseBean, holder);

            // 购买方式
            int end_template_course_type = 1;
            // A template course, with isTemplateCourse equal to 1, is bound with buy type 0; any
            // other course uses its own buyType.
            final int buyType = courseBean.isTemplateCourse !=end_template_course_type?courseBean.buyType:0;
            CoursePurchasePopup.Companion.bindBuyType(buyType, holder.sectionView);


            // 教材

            ParentUtils.showTextbookFee(courseBean.textBookAmount, holder.textbookView);

            return convertView;
        }

        /**
         * Fills the period and teacher lines after getView has set their base visibility. Types 3
         * and 8 hide both. A template course shows "日期 | " with its start and end dates and hides
         * the teacher, while periodView stays visible from getView. Other courses show the period
         * string, time range and dates, e.g. "周六 | 09:00-10:30 " followed by the dates, and show
         * "主讲老师：" plus the name only when teacherName is non-empty.
         */
        private void bindSchedule(OrderDetailBean.CourseListBean courseBean, CourseItemHolder holder) {
            if (courseBean.courseType == 3 || courseBean.courseType == 8){
                holder.teacherView.setVisibility(View.GONE);
                holder.periodView.setVisibility(View.GONE);
            }else {
                if (courseBean.isTemplateCourse == 1) {
                    holder.periodView.setText("日期 | "+courseBean.startDate + "-"+ courseBean.endDate);
                    holder.teacherView.setVisibility(View.GONE);
                }else {
                    holder.periodView.setVisibility(View.VISIBLE);
                    holder.periodView.setText(courseBean.periodStr  + " | "+ courseBean.startTime  + "-" + courseBean.endTime+" "+ courseBean.startDate + "-"+ courseBean.endDate);
                    // 老师
                    if (TextUtils.isEmpty(courseBean.teacherName)) {
                        holder.teacherView.setVisibility(View.GONE);
                    }else {
                        holder.teacherView.setVisibility(View.VISIBLE);
                        holder.teacherView.setText("主讲老师：" + courseBean.teacherName);
                    }
                }
            }
        }

        /**
         * Caches the row's TextViews so a recycled row is bound without repeating the findViewById
         * lookups; one instance is attached to each row as its tag.
         */
        class CourseItemHolder {
            TextView titleView;
            TextView dateView;
            TextView countView;
            TextView teacherView;
            TextView discountAmountView;
            TextView originalAmountView;

            TextView periodView;
            TextView sectionView;
            TextView textbookView;

            public CourseItemHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.tv_course_title);
                dateView = (TextView)view.findViewById(R.id.tv_course_date);
                countView = (TextView) view.findViewById(R.id.tv_num);
                teacherView = (TextView)view.findViewById(R.id.tv_course_teacher);
                // The remain-amount id backs originalAmountView, the struck-through price, and the
                // after-discount id backs discountAmountView, the price that is always shown.
                originalAmountView = (TextView) view.findViewById(R.id.tv_remain_amount);
                discountAmountView = (TextView) view.findViewById(R.id.tv_after_discount_amount);

                periodView = (TextView)view.findViewById(R.id.tv_period);
                sectionView = (TextView) view.findViewById(R.id.tv_section);
                textbookView = (TextView) view.findViewById(R.id.tv_material);
            }

        }
    }




}
