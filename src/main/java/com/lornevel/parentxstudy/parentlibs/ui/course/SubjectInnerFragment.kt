/*
 * Shows a paged, filterable list of courses for one subject and grade, with pull-to-refresh and
 * load-more. A refresh resets pageIndex to 1 and a load-more keeps the current page. Both call
 * getData, whose success result goes to onCourseListLoaded. That method replaces or appends the
 * adapter data, switches between the list and the empty text, and either advances the page or
 * attaches a "no more" footer. Filter choices from CourseOptionView overwrite the query fields and
 * start a refresh. A main-thread CartStatusEvent subscriber hands the adapter and course id to
 * ParentUtils.markCourseBought.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.headerfooter.songhang.library.SmartRecyclerAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.lornevel.library.http.HttpCallback
import com.lornevel.library.util.LogUtil
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment
import com.lornevel.parentxstudy.parentlibs.event.CartStatusEvent
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean
import com.lornevel.parentxstudy.parentlibs.ui.course.view.CourseOptionView
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubjectInnerFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {
    private var footerView: View? = null
    private lateinit var footer: ClassicsFooter
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var emptyView: TextView
    private lateinit var optionView: CourseOptionView
    private var courseAdapter: CourseAdapter? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var smartRecyclerAdapter: SmartRecyclerAdapter

    /**
     * Next page to request. It starts at 1 and only grows after a response reports hasMore == 1.
     */
    private var pageIndex: Int = 1
    private var pageSize: Int = 10
    /**
     * The query fields below start empty, except regionId, and are overwritten only by arguments
     * or by non-empty filter choices.
     */
    private var gradeId = ""
    private var schoolCode = ""
    private var seasonCode = ""
    private var periodCode = ""
    private var subjectId = ""
    private var classTypeCode = ""
    private var regionId = "-1"
    private var courseType = ""

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_inner_subject, null)
        // Both arguments must be present, as newInstance puts them, or the !! throws when the view
        // is created.
        subjectId = arguments!!.getString("subjectId")!!
        gradeId = arguments!!.getString("gradeId")!!
        UserInfo.getInstance().saveGradeCode(gradeId)
        LogUtil.e("selectedSubjectCode=====$subjectId" + ",selectedGradeCode->" + gradeId)
        recyclerView = view.findViewById<View>(R.id.recycler) as RecyclerView
        emptyView = view.findViewById<View>(R.id.tv_empty) as TextView
        // footerView must be inflated here before addFooterView can hand it to the wrapping
        // adapter.
        initFooterView()
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        courseAdapter = CourseAdapter(context)
        // The RecyclerView gets the wrapper so a footer can be attached, while data calls still go
        // to courseAdapter.
        smartRecyclerAdapter = SmartRecyclerAdapter(courseAdapter!!)
        recyclerView.adapter = smartRecyclerAdapter

        refreshLayout = view.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout?
        footer = ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate) as ClassicsFooter
        refreshLayout!!.setRefreshFooter(footer)
        optionView = view.findViewById<View>(R.id.optionView) as CourseOptionView
        // courseType is still its initial empty string at this point.
        optionView.setCourseParams(courseType, gradeId, subjectId)
        optionView.hideProgressBar()
        optionView.setOnFilterChooseListener(object : CourseOptionView.OnFilterChosenListener {
            // A null or empty value leaves the earlier choice in place, so a filter reporting only
            // one field keeps the others. autoRefresh then goes through onRefresh and reloads from
            // page 1.
            override fun onFilterChosen(rid: String?, schoolCode1: String?, subjectCode: String?, seasonCode1: String?, periodCode1: String?, classTypeCode1: String?) {
                if (!TextUtils.isEmpty(schoolCode1))
                    schoolCode = schoolCode1!!
                if (!TextUtils.isEmpty(seasonCode1))
                    seasonCode = seasonCode1!!
                if (!TextUtils.isEmpty(periodCode1))
                    periodCode = periodCode1!!
                if (!TextUtils.isEmpty(subjectCode))
                    subjectId = subjectCode!!
                if (!TextUtils.isEmpty(classTypeCode1))
                    classTypeCode = classTypeCode1!!
                if (!TextUtils.isEmpty(rid))
                    regionId = rid!!
                refreshLayout!!.autoRefresh()
            }
        })
        // Listeners are set before the autoRefresh below so the first load reaches onRefresh.
        refreshLayout!!.setOnRefreshListener(this as OnRefreshListener)
        refreshLayout!!.setOnLoadMoreListener(this as OnLoadMoreListener)
        refreshLayout!!.autoRefresh()
        return view
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        if (optionView != null) {
            optionView.dismissAllPopups()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs after onCreateView, so courseAdapter already exists when the listener is attached.
        courseAdapter?.setItemClickListener(object : CourseAdapter.OnCourseActionListener {
            override fun onClick(data: CourseBean) {
                CourseDetailActivity.start(context, data.courseId)
            }

            override fun onShoppingCar(view: View, bean: CourseBean) {
                // Sets the tapped bean's buyStatus to 3 and passes that same value to the adapter.
                bean.buyStatus = 3
                courseAdapter!!.setBuyStatus(bean.buyStatus)
            }
        })
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Example: on the first load pageIndex is 1 and the response has hasMore 1. The list is
     * replaced, load-more is enabled and pageIndex becomes 2. If a later page returns hasMore 0,
     * its items are appended, load-more is disabled, pageIndex stays put and the footer is
     * attached.
     */
    private fun onCourseListLoaded(bean: CourseListBean) {
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
        // A finish duration of 0 closes the footer animation without delay.
        footer.setFinishDuration(0)
        refreshLayout?.setEnableLoadMore(bean.hasMore == 1)
        if (pageIndex == 1) {
            courseAdapter?.setData(bean.list)
        } else {
            courseAdapter?.addData(bean.list)
        }
        courseAdapter?.notifyDataSetChanged()
        // Counts courseAdapter items, not the wrapper, so an attached footer does not hide the
        // empty text.
        if (courseAdapter?.itemCount == 0) {
            emptyView.setVisibility(View.VISIBLE)
            recyclerView.setVisibility(View.GONE)
        } else {
            emptyView.setVisibility(View.GONE)
            recyclerView.setVisibility(View.VISIBLE)
        }
        if (bean.hasMore == 1) {
            pageIndex = pageIndex + 1
        } else {
            addFooterView()
        }
    }

    /**
     * 初始化没有更多的footer
     */
    private fun initFooterView() {
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_view, null)
    }

    /**
     * 将没有更多的foot view 添加到adaper
     */
    private fun addFooterView() {
        smartRecyclerAdapter.setFooterView(footerView)
    }

    private fun getData() {
        // Sends the current pageIndex together with the filter fields. The positional empty
        // strings are fixed blanks for parameters this screen never sets.
        apiHelper.searchCourses(regionId, gradeId, schoolCode, seasonCode, subjectId, "", pageIndex, classTypeCode,
                periodCode, "", "", object : HttpCallback<CourseListBean> {
            // Both spinners are stopped because either kind of load may be pending. pageIndex is
            // untouched, so a retry asks for the same page.
            override fun onFailure(msg: String) {
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                footer.setFinishDuration(0)
                showToast(msg)
            }

            override fun onSuccess(bean: CourseListBean) {
                onCourseListLoaded(bean)
            }

        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes onCourseListLoaded replace the list instead of appending to it.
        pageIndex = 1
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageIndex was already advanced by the previous successful load, so this fetches the
        // following page.
        getData()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the adapter can be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCartStatus(event: CartStatusEvent) {
        LogUtil.e("SubjectInnerFragment", "courseAdapter->" + (courseAdapter == null) + "," + courseAdapter!!.itemCount + ",courseId->" + event.courseId)
        ParentUtils.markCourseBought(courseAdapter, event.courseId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Stores three strings in the arguments; onCreateView reads only subjectId and gradeId.
         */
        fun newInstance(subjectId: String, courseName: String, gradeId: String): SubjectInnerFragment {
            val subjectInnerFragment = SubjectInnerFragment()
            val bundle = Bundle()
            bundle.putString("courseName", courseName)
            bundle.putString("subjectId", subjectId)
            bundle.putString("gradeId", gradeId)
            subjectInnerFragment.setArguments(bundle)
            return subjectInnerFragment
        }


    }
}
