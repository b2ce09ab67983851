/*
 * Shows a month calendar above a list of courses for one day, starting with today's courses.
 * Tapping a date reloads the list for that date. When the calendar moves to another month, the
 * days that have courses are fetched and marked. The two buttons on each course row first send a
 * share event, then open the ranking screen or the class report for that course. The calendar, its
 * manager and the header views must exist before listeners are attached, so onCreate runs its
 * setup steps in a fixed order.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.headerfooter.songhang.library.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.DateUtils;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.DayListBean;
import com.lornevel.parentxstudy.parentlibs.ui.integral.NewIntegralActivity;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.MyCalendarView;
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.manager.CalendarManager;
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.vo.Mark;

import java.util.ArrayList;

import org.joda.time.LocalDate;

/**
 * 课程
 */
public class NewStudyActivity extends BaseActivity implements OnRefreshListener, ReportTypeAdapter.ItemClickListener, ReportTypeAdapter.ButtonClickListener {

    // 日历
    private MyCalendarView calendarView;
    // 日历管理
    private CalendarManager calendarManager;
    private ImageView imgCalendar;
    private RecyclerView recyclerStudy;
    // 头部布局
    private View headerView;
    // 头部课程记录
    private TextView tvOverClass, tvClassCount, tvRemind;
    /**
     * Holds the course rows. It is wrapped by smartRecyclerAdapter, and data changes are pushed to
     * this inner adapter rather than to the wrapper.
     */
    private ReportTypeAdapter reportTypeAdapter;
    // 日期
    private String todayDate, selectedDate, selectedMonth, selectedYear;
    // 没有课程
    private ImageView imgNoCourse;
    /**
     * Wraps reportTypeAdapter so that headerView is drawn as the first row of recyclerStudy, above
     * the course rows.
     */
    private SmartRecyclerAdapter smartRecyclerAdapter;

    /**
     * Opens the screen with a bare intent, because no extras are read.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NewStudyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: setListener registers on calendarView and calendarManager,
        // which initCalendar creates. initView hands headerView to the wrapper adapter, so
        // initHeaderView must run first. getData reads todayDate, which initCalendar sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        // 初始化日历
        initCalendar();
        // 初始化头部视图
        initHeaderView();
        // 初始化视图
        initView();
        // 添加监听
        setListener();
        getData();
        // The manager is attached only after its month listener has been registered in
        // setListener.
        calendarView.setManager(calendarManager);
        // Row clicks and button clicks on the course adapter are handled by this activity, through
        // onItemViewClick and onClick.
        reportTypeAdapter.setItemClickListener(this);
        reportTypeAdapter.setButtonClickListener(this);
    }

    /**
     * Also finds the empty-state image and computes todayDate in yyyy-MM-dd form, so it is the
     * value sent to fetchCoursesByDate on first load.
     */
    private void initCalendar() {
        imgNoCourse = findViewById(R.id.img_calendar_nocourse1);
        calendarView = findViewById(R.id.calendar1);
        calendarView.setIsSupportChangeWeek(false);
        calendarView.setIsHasCanClickDate(false);
        calendarView.setPreMonthSize(11);
        calendarView.setNextMonthSize(11);
        calendarView.setCurrentMonthSize(11);
        imgCalendar = findViewById(R.id.img_calendar1);
        LocalDate today = LocalDate.now();

        todayDate = ParentUtils.formatDate(today, "yyyy-MM-dd");

        // The calendar opens on today in month mode and can move 100 months back and 100 months
        // forward, a 200-month span centred on today.
        calendarManager = new CalendarManager(today, CalendarManager.State.MONTH, today.minusMonths(100), today.plusMonths(100));
    }

    // 初始化
    private void initHeaderView() {
        // Inflated with no parent, then given to the wrapper adapter as its header. The three text
        // views are found here so the course callbacks can update them.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_study_list, null);
        tvRemind = headerView.findViewById(R.id.tv_study_head_remind);
        tvClassCount = headerView.findViewById(R.id.tv_study_head_class);
        tvOverClass = headerView.findViewById(R.id.tv_study_head_overclass);
    }

    /**
     * Uses a vertical linear list. Because the wrapper is the adapter set on the RecyclerView, the
     * header shares the scroll with the course rows.
     */
    private void initView() {
        recyclerStudy = findViewById(R.id.recycler_study1);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerStudy.setLayoutManager(manager);
        reportTypeAdapter = new ReportTypeAdapter(this);
        smartRecyclerAdapter = new SmartRecyclerAdapter(reportTypeAdapter);
        smartRecyclerAdapter.setHeaderView(headerView);
        recyclerStudy.setAdapter(smartRecyclerAdapter);
    }

    public void setListener() {
        // 日历单击监听
        calendarView.setDateSelectListener(new MyCalendarView.OnDateSelectListener() {
            @Override
            public void onDateSelected(LocalDate date) {
                // Stored so that onRefresh can reload the same day later.
                selectedDate = ParentUtils.formatDate(date, "yyyy-MM-dd");
                showProgressBar();
                getCourseListByDay(selectedDate);
            }
        });
        // 日历滑动监听
        calendarManager.setMonthChangeListener(new CalendarManager.MonthChangeListener() {
            @Override
            public void onMonthChanged(final String date, LocalDate localDate) {
                // Spaces are removed and "1日" is appended so the month label parses with yyyy年M月d日
                // as the first day of that month. A month written as 3月 then formats to "03" with
                // the MM pattern, and the year keeps four digits.
                final String selectMonth = date.replaceAll(" ", "") + "1日";
                selectedMonth = ParentUtils.formatDate(LocalDate.fromDateFields(DateUtils.parseDate(selectMonth, "yyyy年M月d日")), "MM");
                selectedYear = ParentUtils.formatDate(LocalDate.fromDateFields(DateUtils.parseDate(selectMonth, "yyyy年M月d日")), "yyyy");
                // Both values are also kept for onRefresh, so a pull-to-refresh re-marks the month
                // currently shown.
                getCalendarCourseDays(selectedMonth, selectedYear);
            }
        });
    }

    public void getData() {
        // Loads today's courses at start-up, with the same binding rules as getCourseListByDay,
        // but without showing the progress bar first.
        getApiHelper().fetchCoursesByDate(todayDate, new HttpCallback(){
            @Override
            public void onSuccess(Object data) {
                bindCourseList((CourseListBean) data);
            }

            @Override
            public void onFailure(String message) {
                hideProgressBar();
                tvClassCount.setText("暂无当日课程");
                imgNoCourse.setVisibility(View.VISIBLE);
            }

            // A bean with a non-null item list hides the empty image, puts its classCount in the
            // header and hands the items to the adapter. Otherwise the header shows the no-course
            // text, the adapter gets the items of a fresh CourseListBean, and the empty image is
            // shown.
            public void bindCourseList(CourseListBean bean) {
                hideProgressBar();
                if (bean != null && bean.items != null) {
                    imgNoCourse.setVisibility(View.GONE);
                    tvClassCount.setText("今日共" + bean.classCount + "节课");
                    reportTypeAdapter.setData(bean.items);
                } else {
                    tvClassCount.setText("暂无当日课程");
                    reportTypeAdapter.setData(new CourseListBean().items);
                    imgNoCourse.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    // 根据日期查课程列表
    public void getCourseListByDay(final String date) {
        // Shows progress, then requests the courses for one yyyy-MM-dd date. On failure only the
        // header text and empty image change, so the list keeps whatever rows it had before.
        showProgressBar();
        getApiHelper().fetchCoursesByDate(date, new HttpCallback(){
            @Override
            public void onSuccess(Object data) {
                bindCourseList((CourseListBean) data);
            }

            @Override
            public void onFailure(String message) {
                hideProgressBar();
                tvClassCount.setText("暂无当日课程");
                imgNoCourse.setVisibility(View.VISIBLE);
            }

            public void bindCourseList(CourseListBean bean) {
                hideProgressBar();
                if (bean != null && bean.items != null) {
                    imgNoCourse.setVisibility(View.GONE);
                    tvClassCount.setText("今日共" + bean.classCount + "节课");
                    reportTypeAdapter.setData(bean.items);
                } else {
                    tvClassCount.setText("暂无当日课程");
                    reportTypeAdapter.setData(new CourseListBean().items);
                    imgNoCourse.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 根据月份和年份获取课程日期列表
    public void getCalendarCourseDays(String month, String year) {
        // month is the two-digit MM value and year the four-digit value built in onMonthChanged. A
        // failed request leaves the current marks in place.
        getApiHelper().fetchDayList(month, year, new HttpCallback(){
            @Override
            public void onSuccess(Object data) {
                bindDayList((DayListBean) data);
            }

            @Override
            public void onFailure(String message) {

            }

            public void bindDayList(DayListBean bean) {
                // All old marks are cleared first, so marks from the previously shown month do not
                // remain; each response rebuilds the full set.
                calendarView.clearMarks();
                if (bean != null && bean.getItems() != null && calendarManager != null) {
                    // The manager's selected date is re-applied to the view only when the response
                    // has an item list.
                    calendarView.notifyDateSelected(calendarManager.getSelectedDate());
                }
                ArrayList<Mark> marks = new ArrayList<>();
                if (bean != null && bean.getItems() != null) {
                    // Each returned day becomes one mark, keyed by its course date string and
                    // drawn with bg_calendar_mark. A null bean or null list gives an empty list,
                    // so after clearing, the calendar shows no marks.
                    for (int i = 0; i < bean.getItems().size(); i++) {
                        Mark mark = new Mark();
                        mark.bgResId = R.drawable.bg_calendar_mark;
                        mark.id = bean.getItems().get(i).getCourseDate();
                        marks.add(mark);
                    }
                }
                calendarView.addMarks(marks);
                // Redraws the calendar so the cleared and added marks become visible.
                calendarView.refresh();
            }
        });
    }

    // 下拉刷新
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Each reload runs only when its state has been set by the user. Before any date tap, the
        // day list is not refetched, and before any month change the marks are not refetched.
        if (!TextUtils.isEmpty(selectedDate)) {
            getCourseListByDay(selectedDate);
        }
        if (!TextUtils.isEmpty(selectedMonth) && !TextUtils.isEmpty(selectedYear)) {
            getCalendarCourseDays(selectedMonth, selectedYear);
        }
    }

    @Override
    public void onItemViewClick(CourseBean course, int code) {

    }

    @Override
    public void onClick(final CourseBean course, int type) {
        // Type 1 is the ranking button and type 2 the class report button. Other values do
        // nothing.
        switch (type) {
            case 1: // 排行榜
                // The share event is sent before checking whether a ranking exists, so it is
                // reported even when the toast says there is none. The fifth argument is "2" here
                // and "1" for the report. The callback ignores the result.
                getApiHelper().reportShareEvent(UserInfo.getInstance().getUserId(), course.seqId + "", course.courseId, course.seq + "", "2",
                    new HttpCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            onSuccess((String) data);
                        }

                        @Override
                        public void onFailure(String message) {

                        }

                        public void onSuccess(String result) {
                        }
                    });
                // A scoreRanking of 0 means the course has no ranking, so only a toast is shown.
                if (0 == course.scoreRanking) {
                    ToastUtils.showToast("该课次没有排行榜~");
                } else {
                    // c refers to the same object as course. Clearing isNew and notifying the
                    // inner adapter redraws the row before the ranking screen opens with the seqId
                    // as a string, the courseId and seq.
                    CourseBean c = course;
                    c.isNew = 0;
                    reportTypeAdapter.notifyDataSetChanged();
                    NewIntegralActivity.start(this,course.seqId+"",course.courseId,course.seq);
                }
                break;
            case 2: // 课堂报告
                getApiHelper().reportShareEvent(UserInfo.getInstance().getUserId(), course.seqId + "", course.courseId, course.seq + "", "1",
                    new HttpCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            onSuccess((String) data);
                        }

                        @Override
                        public void onFailure(String message) {

                        }

                        public void onSuccess(String result) {
                        }
                    });

                // A studyReport of 0 means the course has no class report, so only a toast is
                // shown.
                if (0 == course.studyReport) {
                    ToastUtils.showToast("该课次没有课堂报告~");
                } else {
                    // The report opens only after fetchInviteCount succeeds, and the returned page
                    // number is not used. On failure nothing opens and isNew stays set.
                    getApiHelper().fetchInviteCount(new HttpCallback(){
                        @Override
                        public void onSuccess(Object data) {
                            onReportLoaded((Integer) data);
                        }

                        @Override
                        public void onFailure(String message) {

                        }

                        // Clears isNew on the same course object and redraws the rows before
                        // opening that course's report.
                        public void onReportLoaded(Integer pageNo) {
                            CourseBean c = course;
                            c.isNew = 0;
                            reportTypeAdapter.notifyDataSetChanged();
                            ParentUtils.openLessonReport(NewStudyActivity.this, c);
                        }
                    });
                }
                break;
        }
    }
}
