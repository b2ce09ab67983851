/*
 * Shows a month calendar with the list of courses for one day below it, starting with today.
 * onCreate builds the calendar manager, the list with its header and the listeners, then loads
 * today's courses. Picking a date reloads the list for that day, and a month change fetches that
 * month's course days to mark them on the calendar. Pull-to-refresh repeats both loads using the
 * last selected date and month. Button clicks on a course report a share event, then open that
 * course's ranking or lesson report.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.headerfooter.songhang.library.SmartRecyclerAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lornevel.library.http.HttpCallback
import com.lornevel.library.util.Logger2
import com.lornevel.library.util.DateUtils
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity
import com.lornevel.parentxstudy.parentlibs.request.ParentApi
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean
import com.lornevel.parentxstudy.parentlibs.request.model.CourseDayVO
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean
import com.lornevel.parentxstudy.parentlibs.request.model.DayListBean
import com.lornevel.parentxstudy.parentlibs.ui.integral.NewIntegralActivity
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.MyCalendarView
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.manager.CalendarManager
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.vo.Mark
import kotlinx.android.synthetic.main.activity_study.*
import kotlinx.android.synthetic.main.header_study_list.view.*
import org.joda.time.LocalDate

/**
 * 学习情况
 */
class StudyActivity : BaseActivity(), OnRefreshListener, ReportTypeAdapter.ItemClickListener, ReportTypeAdapter.ButtonClickListener {

    /**
     * Current date as "yyyy-MM-dd", set in onCreate and recomputed by onRefresh when no date has
     * been picked.
     */
    var today: String = ""
    var month: String = ""
    /**
     * Stays empty until the user picks a calendar date; onRefresh uses the empty case to fall back
     * to today.
     */
    var mSelectDate: String = ""
    /**
     * Must be assigned before setListener runs, because setListener registers the month listener
     * on it and a lateinit read before assignment throws.
     */
    lateinit var calendarManager: CalendarManager
    var mDatas: ArrayList<CourseDayVO.ItemsBean> = ArrayList()

    val mDatasDay: ArrayList<CourseDayVO.ItemsBean.CourseListBean> = ArrayList<CourseDayVO.ItemsBean.CourseListBean>()
    lateinit var mCalendarView: MyCalendarView
    lateinit var imgCalendar: ImageView
    /**
     * Two-digit month ("MM") and four-digit year ("yyyy"), filled only by the month-change
     * listener; until then onRefresh skips reloading the calendar marks.
     */
    var mSelectMonth: String = ""
    var mSelectYear: String = ""
    /**
     * Each request callback calls finishRefresh on it, success or failure, so the pull indicator
     * stops whichever path a response takes.
     */
    lateinit var calendar_smar_refresh1: SmartRefreshLayout
    lateinit var reportTypeAdapter: ReportTypeAdapter
    lateinit var smartRecyclerAdapter: SmartRecyclerAdapter
    /**
     * Header row above the course list; its tv_study_head_class text carries the day's course
     * count or the no-course message.
     */
    lateinit var headerView: View


    companion object {
        /**
         * Starts the screen without extras; all state is derived from the current date and user
         * input.
         */
        fun start(context: Context) {
            val intent = Intent(context, StudyActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study)
        calendar1.setIsSupportChangeWeek(false)
        calendar1.setIsHasCanClickDate(false)
        calendar1.setPreMonthSize(11)
        calendar1.setNextMonthSize(11)
        calendar1.setCurrentMonthSize(11)
        // The calendar toggle image is hidden, so the calendar cannot be collapsed from this
        // screen.
        imgCalendar = findViewById<View>(R.id.img_calendar1) as ImageView
        imgCalendar.visibility = View.GONE
        var todayMues = LocalDate.now()
        today = ParentUtils.formatDate(todayMues, "yyyy-MM-dd")
        calendar_smar_refresh1 = findViewById(R.id.calendar_smar_refresh1)!!
        calendar_smar_refresh1.setOnRefreshListener(this)
        // Inflated with no parent, because the header is attached by SmartRecyclerAdapter rather
        // than by a layout.
        headerView = getLayoutInflater().inflate(R.layout.header_study_list,null)
        var tv_study_head_remind: TextView = headerView.findViewById(R.id.tv_study_head_remind)!!
        // The remind text, over-class text and point image in the header are hidden; only the
        // course-count text is shown.
        tv_study_head_remind.visibility = View.INVISIBLE
        var tv_study_head_overclass: TextView = headerView.findViewById(R.id.tv_study_head_overclass)!!
        tv_study_head_overclass.visibility = View.INVISIBLE
        var img_study_head_point: ImageView = headerView.findViewById(R.id.img_study_head_point)!!
        img_study_head_point.visibility = View.INVISIBLE
        var todayMy: LocalDate = todayMues
        val state = CalendarManager.State.MONTH
        // The manager allows navigation from 100 months before today to 100 months after.
        var minDateMy: LocalDate = todayMy.minusMonths(100)
        var maxDateMy: LocalDate = todayMy.plusMonths(100)
        calendarManager = CalendarManager(todayMy, state, minDateMy, maxDateMy)
        var layoutManager: LinearLayoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recycler_study1.layoutManager = layoutManager
        reportTypeAdapter = ReportTypeAdapter(this)
        // Wraps reportTypeAdapter so the header sits above the course rows; data updates still go
        // through reportTypeAdapter.
        smartRecyclerAdapter = SmartRecyclerAdapter(reportTypeAdapter)
        smartRecyclerAdapter.setHeaderView(headerView)
        recycler_study1.adapter = smartRecyclerAdapter
        // Runs after calendarManager is built, since it installs the month listener on it.
        setListener()
        // Loads today's list immediately; month marks arrive only once the manager reports a month
        // change.
        getData()
        calendar1.setManager(calendarManager)
        reportTypeAdapter.setItemClickListener(this)
        reportTypeAdapter.setButtonClickListener(this)
    }

    private fun setListener() {
        // Picking a date stores it as "yyyy-MM-dd" so refresh can reload the same day, then
        // fetches that day's courses.
        calendar1.setDateSelectListener(MyCalendarView.OnDateSelectListener { date ->
            mSelectDate = ParentUtils.formatDate(date, "yyyy-MM-dd")
            showProgressBar()
            getCourseListByDay(mSelectDate)
        })
        // The month label has its spaces removed and "1日" appended, so a label of the form "Y年 M月"
        // becomes a full date on day 1 that parses with "yyyy年M月d日". The month and year are then
        // reformatted and used to request that month's course days.
        calendarManager.setMonthChangeListener(CalendarManager.MonthChangeListener { s, localDateMy ->
            var date = s.replace(" ".toRegex(), "") + "1日"

            mSelectMonth = ParentUtils.formatDate(LocalDate.fromDateFields(DateUtils.parseDate(date, "yyyy年M月d日")), "MM")
            mSelectYear = ParentUtils.formatDate(LocalDate.fromDateFields(DateUtils.parseDate(date, "yyyy年M月d日")), "yyyy")
            getCalendarCourseDays(mSelectMonth, mSelectYear)
        })
        // The back button simply closes the screen.
        iv_back.setOnClickListener(View.OnClickListener { finish() })
    }
    /**
     * 获取今日课程数据
     */
    private fun getData() {
        // Same request and handling as getCourseListByDay, but it shows no progress bar and does
        // not force the header text visible.
        getApiHelper().fetchCoursesByDate(today,object : HttpCallback<CourseListBean> {
            override fun onSuccess(obj: CourseListBean?){
                onCourseList(obj)
            }
            // On failure only the header text and the no-course image change; the adapter keeps
            // whatever rows it already had.
            override fun onFailure(message: String?) {
                hideProgressBar()
                calendar_smar_refresh1.finishRefresh()
                headerView.tv_study_head_class.text = resources.getText(R.string.no_course)
                val imgNoCourse = findViewById<ImageView>(R.id.img_calendar_nocourse1)
                imgNoCourse!!.visibility = View.VISIBLE
            }
            private fun onCourseList(res: CourseListBean?) {
                hideProgressBar()
                calendar_smar_refresh1.finishRefresh()
                // A non-null body replaces the list with its items and shows "今日共N节课", where N is
                // classCount. For example, classCount 3 gives "今日共3节课".
                if (res != null){
                    val imgNoCourse = findViewById<ImageView>(R.id.img_calendar_nocourse1)
                    imgNoCourse!!.visibility = View.GONE
                    headerView.tv_study_head_class.text = "今日共"+res.classCount+"节课"
                    reportTypeAdapter.setData(res.items)
                }else{
                    headerView.tv_study_head_class.text = resources.getText(R.string.no_course)
                    // A null body loads the items of a newly constructed CourseListBean into the
                    // list and shows the no-course image.
                    reportTypeAdapter.setData(CourseListBean().items)
                    val imgNoCourse = findViewById<ImageView>(R.id.img_calendar_nocourse1)
                    imgNoCourse!!.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Public entry used by date selection and refresh. It shows the progress bar and replaces the
     * list with the courses for the given "yyyy-MM-dd" day.
     */
    fun getCourseListByDay(day: String) {
        showProgressBar()
        getApiHelper().fetchCoursesByDate(day,object : HttpCallback<CourseListBean> {
            override fun onSuccess(obj: CourseListBean?){
                onCourseList(obj)
            }
            override fun onFailure(message: String?) {
                hideProgressBar()
                calendar_smar_refresh1.finishRefresh()
                headerView.tv_study_head_class.text = resources.getText(R.string.no_course)
                val imgNoCourse = findViewById<ImageView>(R.id.img_calendar_nocourse1)
                imgNoCourse!!.visibility = View.VISIBLE
            }
            private fun onCourseList(res: CourseListBean?) {
                hideProgressBar()
                calendar_smar_refresh1.finishRefresh()
                if (res != null){
                    // The count text is forced visible here on success but is never hidden in this
                    // file.
                    headerView.tv_study_head_class.visibility = View.VISIBLE
                    val imgNoCourse = findViewById<ImageView>(R.id.img_calendar_nocourse1)
                    imgNoCourse!!.visibility = View.GONE
                    headerView.tv_study_head_class.text = "今日共"+res.classCount+"节课"
                    reportTypeAdapter.setData(res.items)
                }else{
                    headerView.tv_study_head_class.text = resources.getText(R.string.no_course)
                    reportTypeAdapter.setData(CourseListBean().items)
                    val imgNoCourse = findViewById<ImageView>(R.id.img_calendar_nocourse1)
                    imgNoCourse!!.visibility = View.VISIBLE
                }
            }
        })
    }


    /**
     * 获取日历数据
     */
    private fun getCalendarCourseDays(selectedMonth: String, selectedYear: String){
        // Requests the days with courses in the given month and year and redraws the calendar
        // marks from them.
        showProgressBar()
        //获取所选月份的上课日期
        getApiHelper().fetchDayList(selectedMonth,selectedYear,object : HttpCallback<DayListBean> {
            override fun onSuccess(obj: DayListBean?){
                onDayList(obj)
            }
            // On failure the existing marks stay on the calendar.
            override fun onFailure(message: String?) {
                hideProgressBar()
                calendar_smar_refresh1.finishRefresh()
            }
            private fun onDayList(res: DayListBean?) {
                Logger2.e("getCalendarCourseDays=======")
                hideProgressBar()
                calendar_smar_refresh1.finishRefresh()
                // Old marks are cleared before the null check, so a null body or null items leaves
                // the month unmarked.
                calendar1.clearMarks()
                if (res != null && res.items != null){
                    val marks = ArrayList<Mark>()
                    for (i in 0 until res.items.size){
                        val mark = Mark()
                        // A day with status 1 gets the gray mark background; any other status gets
                        // the normal mark. Each mark is keyed by the item's courseDate.
                        if (res.items[i].status == 1){
                            mark.bgResId = R.drawable.bg_calendar_mark_gray
                        } else {
                            mark.bgResId = R.drawable.bg_calendar_mark
                        }
                        mark.id = res.items[i].courseDate
                        marks.add(mark)
                    }
                    Logger2.e("marks.size====="+marks.size)
                    // Marks are added in one batch and then refresh redraws the calendar so they
                    // appear.
                    calendar1.addMarks(marks)
                    calendar1.refresh()
                }
            }
        })
    }

    /**
     * Reloads the selected day, or today recomputed from the clock if none was picked. This way a
     * refresh after midnight shows the new day.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (!TextUtils.isEmpty(mSelectDate)){
            getCourseListByDay(mSelectDate)
        }else{
            today = ParentUtils.formatDate(LocalDate.now(), "yyyy-MM-dd")
            getCourseListByDay(today)
        }

        // Calendar marks reload only when a month change has already set both month and year.
        if (!TextUtils.isEmpty(mSelectMonth) && !TextUtils.isEmpty(mSelectYear)){
            getCalendarCourseDays(mSelectMonth,mSelectYear)
        }

    }

    /**
     * Here code is an action code, not a row index: 1 opens the ranking and 2 opens the class
     * report.
     */
    override fun onClick(bean: CourseBean?, code: Int) {
        when(code){
            1 -> {
                // The share event is sent with type "2" before scoreRanking is checked, so it is
                // reported even when no ranking exists. The bean!! throws if bean is null.
                ParentApi.getInstance().reportShareEvent(UserInfo.getInstance().userId, bean!!.seqId.toString() + "", bean.courseId
                        , bean.seq.toString() + "", "2", RankingCallback())
                // scoreRanking 0 means no ranking; otherwise the new flag is cleared, the list
                // redrawn and the ranking screen opened with seqId, courseId and seq.
                if (bean.scoreRanking == 0){
                    ToastUtils.showToast("该课次没有排行榜~")
                }else{
                    bean.isNew = 0
                    reportTypeAdapter.notifyDataSetChanged()
                    NewIntegralActivity.start(this,bean.seqId.toString(),bean.courseId,bean.seq)
                }
            }
            2 -> {
                // Sends the share event with type "1", again before studyReport is checked.
                ParentApi.getInstance().reportShareEvent(UserInfo.getInstance().userId, bean!!.seqId.toString() + "", bean.courseId
                        , bean.seq.toString() + "", "1", ReportCallback())
                if (bean.studyReport == 0){
                    ToastUtils.showToast("该课次没有课堂报告~")
                }else{
                    // The lesson report opens only after the invite-count request succeeds; the
                    // count value itself is not used, and a failure leaves the click with no
                    // visible effect.
                    ParentApi.getInstance().fetchInviteCount(object : HttpCallback<Int> {
                        override fun onSuccess(t: Int?){
                            onInviteCount(t)
                        }
                        override fun onFailure(code: String) {}
                        private fun onInviteCount(t: Int?) {
                            bean!!.isNew = 0
                            reportTypeAdapter.notifyDataSetChanged()
                            ParentUtils.openLessonReport(this@StudyActivity, bean)
                        }
                    })
                }
            }
        }
    }

    /**
     * Row clicks are accepted but do nothing; only button clicks, through onClick, act.
     */
    override fun onItemViewClick(bean: CourseBean?, code: Int) {
    }

    /**
     * Receives the result of the share event sent for a ranking click; both the result and any
     * failure are discarded.
     */
    class RankingCallback : HttpCallback<String> {
        override fun onSuccess(t: String?) {
            onResult(t as String)
        }
        fun onResult(t: String){

        }
        override fun onFailure(message: String) {
        }
    }
    /**
     * Same as RankingCallback, but for the share event sent for a class-report click.
     */
    class ReportCallback : HttpCallback<String> {
        override fun onSuccess(t: String?) {
            onResult(t as String)
        }
        fun onResult(t: String){

        }
        override fun onFailure(message: String) {
        }
    }
}
