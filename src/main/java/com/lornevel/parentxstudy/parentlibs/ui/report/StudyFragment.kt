/*
 * Drives a study-report screen that shows a week calendar, the course list for one day and a
 * header with a course count, a new-courseware badge and links. onCreateView builds the views and
 * adapters, registers listeners, then loads today's courses. Tapping a date reloads the list for
 * that date, and a calendar month change parses the month and year and fetches that month's marked
 * days. Pull-to-refresh and showing the fragment again both call refreshData, which reuses the
 * stored date, month and year selection. The badge is refreshed on every resume.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.headerfooter.songhang.library.SmartRecyclerAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lornevel.library.http.HttpCallback
import com.lornevel.library.util.DateUtils
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment
import com.lornevel.parentxstudy.parentlibs.request.ParentApi
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean
import com.lornevel.parentxstudy.parentlibs.request.model.DayListBean
import com.lornevel.parentxstudy.parentlibs.ui.integral.NewIntegralActivity
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.MyCalendarView
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.manager.CalendarManager
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.vo.Mark

import org.joda.time.LocalDate

/**
 * 学习报告
 */
class StudyFragment : BaseFragment(), OnRefreshListener, ReportTypeAdapter.ItemClickListener, ReportTypeAdapter.ButtonClickListener {

    lateinit var smartRefreshLayout: SmartRefreshLayout
    lateinit var calendarView: MyCalendarView
    lateinit var noCourseView: ImageView
    /**
     * Built in onCreateView from today's date, passed three times because both month offsets are
     * zero, in WEEK state; bindListeners registers the month-change listener on it.
     */
    lateinit var calendarManager: CalendarManager
    /**
     * Inflated without a parent and handed to SmartRecyclerAdapter as the list header; the
     * handlers below look up its child views each time they need them.
     */
    lateinit var headerView: View

    /**
     * yyyy-MM-dd string for the current day, set in onCreateView and again in refreshData when no
     * date is selected; other classes can read it but only this class assigns it.
     */
    var today = ""
        private set
    lateinit var reportTypeAdapter: ReportTypeAdapter

    lateinit var smartRecyclerAdapter: SmartRecyclerAdapter

    // 以下为页面内部切换日期时的逻辑 触发选取的日期 月份 年份
    var mSelectDate = ""    // yyyy-MM-dd
    /**
     * Both are filled only by the month-change listener; refreshData refetches calendar marks only
     * when both are non-empty.
     */
    var mSelectMonth = ""   // MM
    var mSelectYear = ""    // yyyy

    /**
     * The view must be inflated and the header and calendar manager created before bindListeners
     * runs, because the listeners use all three; the first data load comes last, once the adapter
     * holds its listeners.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.fragment_study, container, false)
        noCourseView = view.findViewById(R.id.img_calendar_nocourse)!!
        calendarView = view.findViewById(R.id.calender)!!
        smartRefreshLayout = view.findViewById(R.id.calendar_smar_refresh)!!
        smartRefreshLayout.setOnRefreshListener(this)
        /**************日历初始化页面setting设置 begin***************/
        calendarView.setIsSupportChangeWeek(false)
        calendarView.setIsHasCanClickDate(false) //可选定日期
        calendarView.setPreMonthSize(11)
        calendarView.setNextMonthSize(11)
        calendarView.setCurrentMonthSize(11)
        val localDate = LocalDate.now()
        today = ParentUtils.formatDate(localDate, "yyyy-MM-dd")
        headerView = layoutInflater.inflate(R.layout.header_study_list, null)
        calendarManager = CalendarManager(localDate, CalendarManager.State.WEEK, localDate.minusMonths(0), localDate.plusMonths(0))
        val layoutManager = LinearLayoutManager(context)
        // set LayoutManager 设置布局管理器
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view.findViewById<RecyclerView>(R.id.recycler_study)!!.layoutManager = layoutManager
        reportTypeAdapter = ReportTypeAdapter(context)
        smartRecyclerAdapter = SmartRecyclerAdapter(reportTypeAdapter)
        smartRecyclerAdapter.setHeaderView(headerView)
        view.findViewById<RecyclerView>(R.id.recycler_study)!!.adapter = smartRecyclerAdapter
        // Must follow the creation of headerView and calendarManager; otherwise reading those
        // lateinit fields throws.
        bindListeners(view)
        view.findViewById<MyCalendarView>(R.id.calender)!!.setManager(calendarManager)
        reportTypeAdapter.setItemClickListener(this)
        reportTypeAdapter.setButtonClickListener(this)
        getData()
        return view
    }

    private fun bindListeners(view: View) {
        calendarView.setDateSelectListener(object : MyCalendarView.OnDateSelectListener {
            // The date is stored so that a later refresh reloads the same day instead of today.
            override fun onDateSelected(clickDate: LocalDate) {
                mSelectDate = ParentUtils.formatDate(clickDate, "yyyy-MM-dd")
                getCourseListByDay(mSelectDate)
                BitmapUtils.sendRequest("report-switchDate")
            }
        })
        view.findViewById<ImageView>(R.id.img_calendar)!!.setOnClickListener {
            // 开课日历跳转
            StudyActivity.start(context!!)
            BitmapUtils.sendRequest("report-courseReportPage-switchListClose")
        }

        // the month text comes without a day, so the first day is appended before parsing
        calendarManager.setMonthChangeListener { currentUiDate, date ->
            val month = String.format("%s1日", currentUiDate.replace(" ".toRegex(), ""))
            mSelectMonth = ParentUtils.formatDate(LocalDate.fromDateFields(
                    DateUtils.parseDate(month, "yyyy年M月d日")), "MM")
            mSelectYear = ParentUtils.formatDate(LocalDate.fromDateFields(
                    DateUtils.parseDate(month, "yyyy年M月d日")), "yyyy")
            getCalendarCourseDays(mSelectMonth, mSelectYear)
        }
        headerView.findViewById<TextView>(R.id.tv_study_head_overclass)!!.setOnClickListener {
            // 已上课
            NewReportActivity.start(context!!)
            BitmapUtils.sendRequest("report-endClass")
        }
        headerView.findViewById<TextView>(R.id.tv_study_head_remind)!!.setOnClickListener {
            // Always opens with today's date, even when another day is selected in the calendar.
            TodayReportActivity.startReportActivity(context!!, false, today)
            BitmapUtils.sendRequest("report-learningReminder")
        }
    }

    /**
     * Loads today's courses once, when the view is created; it does not show the progress bar, but
     * it hides it on either result.
     */
    private fun getData() {
        getApiHelper().fetchCoursesByDate(today, object : HttpCallback<CourseListBean> {

            override fun onSuccess(result: CourseListBean?) {
                hideProgressBar()
                smartRefreshLayout.finishRefresh()
                // Here a list is shown only when classCount is positive; a null result or a zero
                // count falls through to the empty state.
                if (result != null && result.classCount > 0) {
                    noCourseView.visibility = View.GONE
                    headerView.findViewById<TextView>(R.id.tv_study_head_class)!!.text = "今日共${result.classCount}节课"
                    reportTypeAdapter.setData(result.items)
                    view?.findViewById<ImageView>(R.id.img_calendar_nocourse)?.visibility = View.GONE
                } else {
                    headerView.findViewById<TextView>(R.id.tv_study_head_class)!!.text = resources.getText(R.string.no_course)
                    noCourseView.visibility = View.VISIBLE
                    // A freshly built CourseListBean supplies its default item list, which is used
                    // to clear the adapter.
                    reportTypeAdapter.setData(CourseListBean().items)
                }
            }

            // On failure the adapter keeps its previous items; only the empty-state image and
            // header text change.
            override fun onFailure(msg: String?) {
                hideProgressBar()
                smartRefreshLayout.finishRefresh()
                // show error view
                noCourseView.visibility = View.VISIBLE
                headerView.findViewById<TextView>(R.id.tv_study_head_class)!!.text = resources.getText(R.string.no_course)
            }
        })
    }

    /**
     * Fetches the courses for a yyyy-MM-dd day string; it is used for date taps and for refreshes,
     * and the same header text format is used whatever the day.
     */
    fun getCourseListByDay(day: String) {
        showProgressBar()
        getApiHelper().fetchCoursesByDate(day, object : HttpCallback<CourseListBean> {

            override fun onSuccess(result: CourseListBean?) {
                hideProgressBar()
                smartRefreshLayout.finishRefresh()
                // Unlike getData, any non-null result is shown, even one with a zero classCount.
                if (result != null) {
                    // show list
                    headerView.findViewById<TextView>(R.id.tv_study_head_class)!!.visibility = View.VISIBLE
                    noCourseView.visibility = View.GONE
                    headerView.findViewById<TextView>(R.id.tv_study_head_class)!!.text = "今日共${result.classCount}节课"
                    reportTypeAdapter.setData(result.items)
                    view?.findViewById<ImageView>(R.id.img_calendar_nocourse)?.visibility = View.GONE
                    // The badge is only ever turned on here, when any item has isNew == 1;
                    // updateNewPoint is what hides it.
                    for (bean in result.items) {
                        if (bean.isNew == 1) {
                            // 显示新课件角标
                            headerView.findViewById<ImageView>(R.id.img_study_head_point)!!.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // show error view
                    headerView.findViewById<TextView>(R.id.tv_study_head_class)!!.text = resources.getText(R.string.no_course)
                    noCourseView.visibility = View.VISIBLE
                    reportTypeAdapter.setData(CourseListBean().items)
                }
            }

            override fun onFailure(msg: String?) {
                hideProgressBar()
                // show error view
                noCourseView.visibility = View.VISIBLE
                headerView.findViewById<TextView>(R.id.tv_study_head_class)!!.text = resources.getText(R.string.no_course)
                smartRefreshLayout.finishRefresh()
            }
        })
    }

    /**
     * Takes MM and yyyy strings and replaces the calendar marks with the days returned for that
     * month.
     */
    private fun getCalendarCourseDays(month: String, year: String) {
        // Old marks are cleared and the calendar redrawn before the request, so after a failure
        // the calendar shows no marks, not those of the previous month.
        calendarView.clearMarks()
        calendarView.refresh()
        showProgressBar()
        getApiHelper().fetchDayList(month, year, object : HttpCallback<DayListBean> {

            override fun onSuccess(result: DayListBean?) {
                hideProgressBar()
                smartRefreshLayout.finishRefresh()
                if (result != null) {
                    val markers = ArrayList<Mark>()
                    for (index in result.items.indices) {
                        val marker = Mark()
                        val bean = result.items[index]
                        // A day whose status is 1 gets the gray mark background; any other status
                        // gets the normal one.
                        marker.bgResId = if (bean.status == 1) R.drawable.bg_calendar_mark_gray else R.drawable.bg_calendar_mark
                        marker.id = bean.courseDate
                        markers.add(marker)
                    }
                    calendarView.addMarks(markers)
                    calendarView.refresh()
                }
            }

            override fun onFailure(msg: String?) {
                hideProgressBar()
                smartRefreshLayout.finishRefresh()
            }
        })
    }

    /**
     * Pull-to-refresh reloads the same selection as when the fragment is shown again.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        refreshData()
    }

    override fun onItemViewClick(bean: CourseBean?, code: Int) {

    }

    /**
     * code 1 opens the ranking and code 2 opens the class report; any other code does nothing.
     */
    override fun onClick(courseBean: CourseBean?, code: Int) {
        when (code) {
            1 -> {
                //   排行榜
                ParentApi.getInstance().reportShareEvent(UserInfo.getInstance().userId, courseBean!!.seqId.toString() + "", courseBean.courseId,
                        "" + courseBean.seq, "2", object : HttpCallback<String> {
                    override fun onSuccess(s: String) {

                    }

                    override fun onFailure(s: String) {

                    }
                })
                // A scoreRanking of zero means there is no ranking, so the toast is shown and
                // nothing opens.
                if (courseBean.scoreRanking == 0) {
                    ToastUtils.showToast("该课次没有排行榜~")
                    return
                }
                // Clearing isNew and notifying the adapter removes this course's new marker before
                // navigating.
                courseBean.isNew = 0
                reportTypeAdapter.notifyDataSetChanged()
                NewIntegralActivity.start(context, courseBean.seqId.toString(), courseBean.courseId, courseBean.seq)
            }
            2 -> {
                //   课堂报告
                ParentApi.getInstance().reportShareEvent(UserInfo.getInstance().userId, courseBean!!.seqId.toString() + "", courseBean.courseId,
                        "" + courseBean.seq, "1", object : HttpCallback<String> {
                    override fun onSuccess(s: String) {

                    }

                    override fun onFailure(s: String) {

                    }
                })
                if (courseBean.studyReport == 0) {
                    ToastUtils.showToast("该课次没有课堂报告~")
                    return
                }
                // The report opens only after fetchInviteCount succeeds, and its value is not
                // used; on failure nothing opens and isNew stays set.
                ParentApi.getInstance().fetchInviteCount(object : HttpCallback<Int> {
                    override fun onSuccess(obj: Int?) {
                        courseBean.isNew = 0
                        reportTypeAdapter.notifyDataSetChanged()
                        ParentUtils.openLessonReport(context, courseBean)
                    }

                    override fun onFailure(msg: String) {

                    }
                })
            }
        }
    }

    /**
     * Shows refreshed data each time the fragment becomes visible again after being hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshData()
        }
    }

    /**
     * Updates the badge, reloads the list for the selected date or, if none is selected, for
     * today, and reloads the calendar marks only after a month change has set the month and year.
     */
    private fun refreshData() {
        updateNewPoint()
        if (!TextUtils.isEmpty(mSelectDate)) {
            getCourseListByDay(mSelectDate)
        } else {
            // today is recomputed here, so a fragment kept alive past midnight loads the new day.
            today = ParentUtils.formatDate(LocalDate.now(), "yyyy-MM-dd")
            getCourseListByDay(today)
        }
        if (!TextUtils.isEmpty(mSelectMonth) && !TextUtils.isEmpty(mSelectYear)) {
            getCalendarCourseDays(mSelectMonth, mSelectYear)
        }
    }

    override fun onResume() {
        super.onResume()
        updateNewPoint()
    }

    /**
     * Sets the header badge from the unread count: positive shows it, zero or negative hides it.
     */
    private fun updateNewPoint() {
        getApiHelper().fetchUnreadCount(object : HttpCallback<Int> {

            override fun onSuccess(result: Int?) {
                // A null result leaves the badge as it was.
                if (result != null) {
                    if (result > 0) {
                        headerView.findViewById<ImageView>(R.id.img_study_head_point)!!.visibility = View.VISIBLE
                    } else {
                        headerView.findViewById<ImageView>(R.id.img_study_head_point)!!.visibility = View.GONE
                    }
                }
            }

            // A failed request hides the badge.
            override fun onFailure(msg: String) {
                headerView.findViewById<ImageView>(R.id.img_study_head_point)!!.visibility = View.GONE
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
