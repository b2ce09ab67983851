/*
 * Calendar widget that draws a CalendarManager's current month or week as rows of WeekView cells
 * under a header with previous-month, next-month and current-month labels. refreshView is the
 * central redraw. It returns early until both a manager (from setManager) and the child views
 * (found in onFinishInflate) exist, so either order of these two calls ends in a full render. Week
 * rows are reused: rows that are no longer needed are removed into a FIFO pool and taken back when
 * more rows are needed. Each day cell's text, mark, colour and clickability depend on the active
 * month, the marks map, the optional canClickDates whitelist and the manager's selection. Touch
 * handling and a per-frame hook are delegated to CalendarGestureHandler.
 */
package com.lornevel.parentxstudy.parentlibs.widgets.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.manager.CalendarGestureHandler;
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.manager.CalendarManager;
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.manager.CalendarManager.State;
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.vo.DayData;
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.vo.Mark;
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.vo.MonthData;
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.vo.WeekData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.joda.time.LocalDate;

/**
 * 自定义日历控件
 */
@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class MyCalendarView extends LinearLayout {

    // Holds week rows removed from weeksLayout, so that later renders reuse them instead of
    // inflating new ones.
    private final ViewRecycler weekViewPool = new ViewRecycler();
    private final LayoutInflater mInflater;
    // One label for each of the seven header cells, written in child order by initWeekNames.
    private String[] weekNames = { "一", "二", "三", "四", "五", "六", "日" };

    // Set once the header labels have been written, so initWeekNames runs only on the first
    // refresh that has a manager.
    private boolean initialized;

    private CalendarManager manager;
    private LinearLayout weeksLayout;
    private TextView preMonthView;
    private TextView nextMonthView;
    private TextView currentMonthView;// 当前月份
    private LinearLayout currentDateLayout;// 当前日期的布局框
    private CalendarGestureHandler gestureHandler;
    private Animation rightInAnimation;
    private Animation leftInAnimation;
    private OnDateSelectListener dateListener;

    // Entries are compared with DayData.getShortDateString() in bindWeek, so they must use that
    // same format; the list applies only while hasCanClickDate is true.
    private ArrayList<String> canClickDates = new ArrayList<String>();// 可点击的日期集合
    // Keyed by Mark.id but looked up with DayData.getDateString(), so a mark only shows if its id
    // matches that string form.
    private Map<String, Mark> marks = new HashMap<String, Mark>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    // When true, which is the default, any day missing from canClickDates is disabled, so an empty
    // list disables every day.
    private boolean hasCanClickDate = true;// 有可点击的日期

    // The layout is inflated into this view and the gesture handler is created here, but child
    // views are looked up later, in onFinishInflate.
    @SuppressLint("NewApi")
    public MyCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mInflater = LayoutInflater.from(context);
        this.gestureHandler = new CalendarGestureHandler(this);
        inflate(context, R.layout.layout_calendar, this);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F8F8F8"));
        initAnimations();
    }

    // Building the view in code does not inflate it from XML, so onFinishInflate is called here by
    // hand to find the child views and run the first refresh.
    public MyCalendarView(Context context) {
        this(context, null);
        this.onFinishInflate();
    }

    // Uses calendarViewStyle as the default style attribute.
    public MyCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.calendarViewStyle);
    }

    private void initAnimations() {
        rightInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
        leftInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
    }

    // A null manager is ignored and the previous one is kept; a non-null manager triggers a full
    // redraw at once.
    public void setManager(CalendarManager manager) {
        if (manager == null) {
            return;
        }
        this.manager = manager;
        refreshView();
    }

    public void refresh() {
        this.refreshView();
    }

    public CalendarManager getManager() {
        return this.manager;
    }

    // The gesture handler's onDraw runs on every dispatch, before the children are drawn.
    @Override
    @SuppressLint("WrongCall")
    protected void dispatchDraw(Canvas canvas) {
        gestureHandler.onDraw();
        super.dispatchDraw(canvas);
    }

    public State getState() {
        if (manager != null)
            return manager.getState();
        return null;
    }

    public void setDateSelectListener(OnDateSelectListener listener) {
        dateListener = listener;
    }

    public interface OnDateSelectListener {
        void onDateSelected(LocalDate date);
    }

    // The gesture handler alone decides whether touches are taken from the day cells.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return gestureHandler.onInterceptTouchEvent(ev);
    }

    // The base class still sees the event, but its result is ignored; the gesture handler's return
    // value decides whether the event is consumed.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        return gestureHandler.onTouchEvent(ev);
    }

    // If no manager is set yet, the refresh below returns at once, and setManager redraws later.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        weeksLayout = (LinearLayout) findViewById(R.id.weeks);
        preMonthView = (TextView) findViewById(R.id.tvPreMonth);// 上一个月的日期
        nextMonthView = (TextView) findViewById(R.id.tvNextMonth);// 下一个月的日期
        currentMonthView = (TextView) findViewById(R.id.tvCurrentMonth);// 当前月份
        currentDateLayout = (LinearLayout) findViewById(R.id.ll_current_date);// 当前日期的布局框

        refreshView();
    }

    // Expects R.id.days to hold at least seven TextView children.
    private void initWeekNames() {
        if (!initialized && getManager() != null) {
            LinearLayout daysLayout = (LinearLayout) findViewById(R.id.days);

            for (int i = 0; i < 7; i++) {
                TextView textView = (TextView) daysLayout.getChildAt(i);
                textView.setTextSize(16);
                textView.setText(weekNames[i]);
            }

            initialized = true;
        }
    }

    // Redraws the header and the grid. The previous and next labels appear only in MONTH state and
    // only when the manager reports hasPrev or hasNext. The date header row is hidden in week
    // state. The grid is then rendered from the manager's current unit.
    public synchronized void refreshView() {
        if (manager == null) {
            return;
        }
        initWeekNames();

        // A null preMonthView means onFinishInflate has not run yet, so there are no views to
        // update.
        if (preMonthView == null) {
            return;
        }
        // Both labels are hidden first, so they stay hidden in week state or when there is no
        // adjacent month.
        preMonthView.setVisibility(View.GONE);
        nextMonthView.setVisibility(View.GONE);
        if (manager.getState() == State.MONTH) {
            currentDateLayout.setVisibility(View.VISIBLE);
            if (manager.hasPrev()) {
                preMonthView.setVisibility(View.VISIBLE);
                preMonthView.setText(manager.getPrevText());
            }
            if (manager.hasNext()) {
                nextMonthView.setVisibility(View.VISIBLE);
                nextMonthView.setText(manager.getNextText());
            }
        } else {
            currentDateLayout.setVisibility(View.GONE);
        }
        currentMonthView.setText(manager.getHeaderText());
        // In MONTH state the current unit must be a MonthData, and otherwise a WeekData, or the
        // cast fails.
        if (manager.getState() == State.MONTH) {
            renderMonth((MonthData) manager.getCurrentUnit());
        } else {
            renderWeek((WeekData) manager.getCurrentUnit());
        }
    }

    // Rows 0 to n-1 are fetched, adding rows if needed, and then bound; any rows beyond n are
    // recycled. For example, going from a six-week month to a five-week month leaves six children,
    // so row 5 is removed into the pool.
    private void renderMonth(MonthData month) {
        List<WeekData> weeks = month.getWeeks();
        int weekCount = weeks.size();
        for (int i = 0; i < weekCount; i++) {
            WeekView weekView = obtainWeekView(i);
            bindWeek(weeks.get(i), weekView);
        }
        int finalWeekCount = weeksLayout.getChildCount();
        if (weekCount < finalWeekCount) {
            // 从后往前移除，避免移除后下标错位
            for (int i = finalWeekCount - 1; i >= weekCount; i--) {
                recycleWeekAt(i);
            }
        }
    }

    // Week mode keeps only row 0. For example, coming from a six-row month, rows 5 down to 1 are
    // recycled.
    private void renderWeek(WeekData week) {
        bindWeek(week, obtainWeekView(0));
        int finalWeekCount = weeksLayout.getChildCount();
        if (finalWeekCount > 1) {
            for (int i = finalWeekCount - 1; i > 0; i--) {
                recycleWeekAt(i);
            }
        }
    }

    // Expects week.getDays() to have seven entries and each WeekView to have seven RelativeLayout
    // cells holding tvDayView and tv_day_type. Because rows are reused, every property set here
    // (text, size, colour, visibility, background, listener) is reset on each bind.
    private void bindWeek(WeekData week, WeekView weekView) {
        List<DayData> days = week.getDays();
        for (int j = 0; j < 7; j++) {
            final DayData day = days.get(j);
            RelativeLayout rlDay = (RelativeLayout) weekView.getChildAt(j);
            TextView dayView = (TextView) rlDay.findViewById(R.id.tvDayView);
            TextView tvDayType = (TextView) rlDay.findViewById(R.id.tv_day_type);// 日期上面的标记
            // 显示日期
            dayView.setText(day.getText());
            dayView.setTextSize(16);
            dayView.setTextColor(Color.parseColor("#333333"));

            boolean selectable = true;
            dayView.setVisibility(View.VISIBLE);
            // Today's cell shows the character 今 instead of its day number.
            if (day.getDate().equals(manager.getToday())) {
                dayView.setTextSize(16);
                dayView.setText("今");
            }

            String dateString = day.getDateString();
            String dateNF = day.getShortDateString();
            // Days in the active month show their mark if one exists. In WEEK state, days outside
            // that month are still shown with marks. In month mode, days outside the active month
            // are hidden and made non-selectable.
            if (day.getDate().getYear() == manager.getActiveMonth().getYear() && day.getDate().getMonthOfYear() == manager.getActiveMonth().getMonthOfYear()) {
                if (marks.containsKey(dateString)) {
                    tvDayType.setBackgroundResource(marks.get(dateString).bgResId);
                    tvDayType.setVisibility(View.VISIBLE);
                } else {
                    tvDayType.setVisibility(View.INVISIBLE);
                }
            } else if (manager.getState() == State.WEEK) {
                if (marks.containsKey(dateString)) {
                    tvDayType.setBackgroundResource(marks.get(dateString).bgResId);
                    tvDayType.setVisibility(View.VISIBLE);
                } else {
                    tvDayType.setVisibility(View.INVISIBLE);
                }
            } else {
                Logger2.e("日期不是当前月份");
                dayView.setVisibility(View.INVISIBLE);// 日期数字
                tvDayType.setVisibility(View.INVISIBLE);// 点
                selectable = false;
            }

            // The whitelist check runs after the month check, so a day can be disabled by either
            // rule. A disabled day here gets white text.
            if (hasCanClickDate) {
                if (!canClickDates.contains(dateNF)) {
                    dayView.setTextColor(Color.parseColor("#ffffff"));
                    selectable = false;
                }
            }
            // The selected style overrides the text colour set above. An unselected cell gets a
            // transparent background, so a reused cell does not keep an earlier selection's
            // background.
            rlDay.setSelected(day.isSelected());
            if (day.isSelected()) {
                dayView.setTextColor(Color.parseColor("#ffffff"));
                dayView.setBackground(getResources().getDrawable(R.drawable.bg_btn_calendar));
            } else {
                dayView.setBackgroundColor(0x00000000);
            }
            dayView.setEnabled(selectable);

            // The listener captures this cell's DayData. Non-selectable cells have their listener
            // cleared, so a reused cell cannot keep a listener from an earlier bind.
            if (selectable) {
                dayView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LocalDate selectedDate = day.getDate();

                        if (manager.getState() == State.MONTH) {
                            // 更新当前选择的月份(切换月份)
                            if (selectedDate.getYear() > manager.getActiveMonth().getYear()) {
                                next();
                            } else if (selectedDate.getYear() < manager.getActiveMonth().getYear()) {
                                showPreviousMonth();
                            } else if (selectedDate.getMonthOfYear() > manager.getActiveMonth().getMonthOfYear()) {
                                next();
                            } else if (selectedDate.getMonthOfYear() < manager.getActiveMonth().getMonthOfYear()) {
                                showPreviousMonth();
                            }
                        }
                        // The view redraws and the listener is notified only when the manager
                        // accepts the selection; otherwise nothing changes.
                        if (manager.selectDay(selectedDate)) {
                            refreshView();
                            if (dateListener != null) {
                                dateListener.onDateSelected(selectedDate);
                            }
                        }
                    }
                });
            } else {
                dayView.setOnClickListener(null);
            }
        }
    }

    // The view redraws and animates only when manager.prev() reports that it moved.
    public void showPreviousMonth() {
        if (manager.prev()) {
            refreshView();// 展现上个月
            weeksLayout.setAnimation(leftInAnimation);
            leftInAnimation.start();
        }
    }

    // The view redraws and animates only when manager.next() reports that it moved; it slides in
    // with the right-in animation.
    public void next() {
        if (manager.next()) {
            refreshView();
            weeksLayout.setAnimation(rightInAnimation);
            rightInAnimation.start();
        }
    }

    public LinearLayout getWeeksView() {
        return weeksLayout;
    }

    // Grows weeksLayout until it has weekPosition+1 rows, taking pooled rows first. For example,
    // with 4 rows, asking for index 5 adds two rows.
    private WeekView obtainWeekView(int weekPosition) {
        int currentWeekCount = weeksLayout.getChildCount();
        int requestWeekCount = weekPosition + 1;
        if (currentWeekCount < requestWeekCount) {
            for (int i = currentWeekCount; i < requestWeekCount; i++) {
                View weekView = getView();
                weeksLayout.addView(weekView);
            }
        }

        return (WeekView) weeksLayout.getChildAt(weekPosition);
    }

    // Pooled rows may have been hidden, so they are made visible again. New rows are inflated with
    // this view as the layout-params parent but are not attached to it.
    private View getView() {
        View convertView = this.weekViewPool.pollView();
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.layout_week, this, false);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    // Removes the row at the given position and pools it; a position with no child is ignored.
    private void recycleWeekAt(int position) {
        View weekView = weeksLayout.getChildAt(position);
        if (weekView != null) {
            weeksLayout.removeViewAt(position);
            weekViewPool.addView(weekView);
        }
    }

    // Requires a manager to have been set.
    public LocalDate getSelectedDate() {
        return this.manager.getSelectedDate();
    }

    // The gesture handler is recycled when the view leaves the window.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.gestureHandler.recycle();
    }

    // An unbounded FIFO queue of detached week rows.
    private class ViewRecycler {
        private final Queue<View> pool = new LinkedList<>();

        public View pollView() {
            return pool.poll();
        }

        public void addView(View view) {
            pool.add(view);
        }
    }

    /**
     * 设置可以点击的日期集合
     */
    public void setCanClickDates(ArrayList<String> canClickDates) {
        // Stores the caller's list itself, with no redraw; call refresh to apply it.
        this.canClickDates = canClickDates;
    }

    /**
     * 获取可以点击的日期集合
     */
    public ArrayList<String> getCanClickDates() {
        return canClickDates;
    }

    /**
     * 设置是否有可点击的日期
     */
    public void setIsHasCanClickDate(boolean onlyCanClickCurrentDate) {
        // Passing false turns off the whitelist, so only month membership decides whether a day is
        // clickable.
        this.hasCanClickDate = onlyCanClickCurrentDate;
    }

    /**
     * 添加标记日期
     */
    public void addMarks(ArrayList<Mark> marks) {
        // A mark with an existing id replaces the earlier one. Nothing is redrawn until the next
        // refresh.
        for (int i = 0; i < marks.size(); i++) {
            addMark(marks.get(i));
        }
    }

    public void addMark(Mark mark) {
        this.marks.put(mark.id, mark);
    }

    public void clearMarks() {
        marks.clear();
    }

    // Returns the live map, so changes made by the caller affect the next render.
    public Map getMarks() {
        return marks;
    }

    // Notifies the listener and then redraws; the manager's selection is not changed here.
    public void notifyDateSelected(LocalDate localDate) {
        Logger2.e("CalendarView", "mListener != null:" + (dateListener != null));
        if (dateListener != null) {
            dateListener.onDateSelected(localDate);
        }
        refreshView();
    }

    /**
     * 设置是否支持周切换
     */
    public void setIsSupportChangeWeek(boolean isSupportChangeWeek) {
        gestureHandler.setIsSupportChangeWeek(isSupportChangeWeek);
    }

    // Has no effect before onFinishInflate has found the label; the size is in scaled pixels, as
    // with TextView.setTextSize.
    public void setPreMonthSize(int textSize) {
        if (preMonthView != null) {
            preMonthView.setTextSize(textSize);
        }
    }

    public void setPreMonthTextColor(int color) {
        if (preMonthView != null) {
            preMonthView.setTextColor(color);
        }
    }

    public void setNextMonthSize(int textSize) {
        if (nextMonthView != null) {
            nextMonthView.setTextSize(textSize);
        }
    }

    public void setNextMonthTextColor(int color) {
        if (nextMonthView != null) {
            nextMonthView.setTextColor(color);
        }
    }

    public void setCurrentMonthSize(int textSize) {
        if (currentMonthView != null) {
            currentMonthView.setTextSize(textSize);
        }
    }

    public void setCurrentMonthTextColor(int color) {
        if (currentMonthView != null) {
            currentMonthView.setTextColor(color);
        }
    }
}
